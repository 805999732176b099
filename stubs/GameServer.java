/*
 * Stand-in for the game server, not the real one: it pairs waiting players in order of arrival,
 * whatever opponent they asked for (it has no robot and matches no names), and relays their bytes.
 * Listens on loopback only. Run: java stubs/GameServer.java [port] [seconds per turn]
 *
 * Each player sends its game id (byte) and the opponent it asked for (UTF); once paired, the first
 * gets colour 127 (white), the second colour 1 (black), each followed by the time limit (int).
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7070;
        int seconds = args.length > 1 ? Integer.parseInt(args[1]) : 60;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("game server on " + server.getLocalSocketAddress() + ", " + seconds + " s a turn");
            while (true) {
                Socket white = join(server);
                Socket black = join(server);
                start(white, 127, seconds);
                start(black, 1, seconds);
                relay(white, black);
                relay(black, white);
                System.out.println("paired " + white.getPort() + " and " + black.getPort());
            }
        }
    }

    private static Socket join(ServerSocket server) throws IOException {
        Socket player = server.accept();
        DataInputStream in = new DataInputStream(player.getInputStream());
        int game = in.readByte();
        String opponent = in.readUTF();
        System.out.println("player " + player.getPort() + " waits: game " + game + ", opponent '" + opponent + "'");
        return player;
    }

    private static void start(Socket player, int color, int seconds) throws IOException {
        DataOutputStream out = new DataOutputStream(player.getOutputStream());
        out.writeByte(color);
        out.writeInt(seconds);
        out.flush();
    }

    /** Copies from one player to the other until one leaves, then closes both. */
    private static void relay(Socket from, Socket to) {
        new Thread(() -> {
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                in.transferTo(out);
            } catch (IOException e) {
            }
            try {
                from.close();
                to.close();
            } catch (IOException e) {
            }
        }).start();
    }
}
