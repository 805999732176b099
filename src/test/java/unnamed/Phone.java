package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import com.cotopia.games.midp.MessageScreen;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the Chess MIDlet headless in this JVM (one a JVM) and plays the game server and the
 * opponent on a loopback socket; it presses keys and commands on the phone as a user would.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -6;
    final ServerSocket server;
    DataInputStream in;
    DataOutputStream out;
    int color;

    Phone() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        File jad = File.createTempFile("chess", ".jad");
        jad.deleteOnExit();
        FileWriter w = new FileWriter(jad);
        w.write("Game-Server: socket://localhost:" + server.getLocalPort() + "\n");
        w.close();
        Headless.main(new String[]{"--appclassloader", "system", "--propertiesjad", jad.getPath(), "unnamed.Chess"});
        // this thread acts for the MIDlet, as the emulator's event thread does
        MIDletBridge.setThreadMIDletContext(MIDletBridge.getMIDletContext(MIDletBridge.getCurrentMIDlet()));
    }

    /** Picks one of the game types, then pairs the player as the given colour. */
    static Phone paired(int gameType, String opponent, int color, int seconds) throws Exception {
        Phone phone = new Phone();
        phone.choose("Select game type:", gameType);
        assertEquals(opponent, phone.pair(color, seconds));
        return phone;
    }

    /** The entries of the options list that a soft key opens. */
    String[] options() throws InterruptedException {
        keys(SOFT);
        return entries();
    }

    String[] entries() throws InterruptedException {
        List list = (List) waitFor("Choose option:");
        String[] entries = new String[list.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = list.getString(i);
        }
        return entries;
    }

    /** Back from the options to the board, through the chat screen: the list has no Back. */
    void leaveOptions() throws InterruptedException {
        choose("Choose option:", 0);
        command("OK");
    }

    Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits up to ten seconds for a screen of that kind, or with that title. */
    Displayable waitFor(Object kindOrTitle) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (d != null && (kindOrTitle.equals(d.getTitle()) || kindOrTitle.equals(d.getClass()))) {
                return d;
            }
            Thread.sleep(50);
        }
        fail("no " + kindOrTitle + " screen; showing " + current());
        return null;
    }

    BoardView board() throws InterruptedException {
        return (BoardView) waitFor(BoardView.class);
    }

    ChessGame game() throws InterruptedException {
        return (ChessGame) board().getEngine();
    }

    /** Selects an entry of the list with that title, as FIRE on it does. */
    void choose(String title, int index) throws InterruptedException {
        List list = (List) waitFor(title);
        list.setSelectedIndex(index, true);
        access().commandAction(List.SELECT_COMMAND, list);
    }

    /** Presses the soft key labelled so, once the current screen shows it. */
    void command(String label) throws InterruptedException {
        for (int wait = 0; wait < 200; wait++) {
            Vector commands = access().getCurrentUI().getCommandsUI();
            for (int i = 0; i < commands.size(); i++) {
                CommandUI ui = (CommandUI) commands.elementAt(i);
                if (ui.getCommand().getLabel().equals(label)) {
                    access().commandAction(ui.getCommand(), current());
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("no " + label + " command on " + current());
    }

    /** Presses keys on the board, as the emulator hands them to it. */
    void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            board().keyPressed(code);
        }
    }

    /** Accepts the MIDlet's connection as the game server and returns the opponent it asked for. */
    String pair(int color, int seconds) throws IOException {
        Socket socket = server.accept();
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        assertEquals(1, in.readByte());
        String opponent = in.readUTF();
        out.writeByte(color);
        out.writeInt(seconds);
        out.flush();
        this.color = color;
        return opponent;
    }

    /** Moves the cursor to a square and presses FIRE, with the arrows in screen directions. */
    void fireAt(int row, int column) throws InterruptedException {
        byte[] cursor = game().getCursor();
        int sign = color == 127 ? 1 : -1;
        for (int r = cursor[0]; r != row; r += r < row ? 1 : -1) {
            keys(r < row == (sign > 0) ? UP : DOWN);
        }
        for (int c = cursor[1]; c != column; c += c < column ? 1 : -1) {
            keys(c < column == (sign > 0) ? RIGHT : LEFT);
        }
        keys(FIRE);
    }

    void move(int fromRow, int fromColumn, int toRow, int toColumn) throws InterruptedException {
        fireAt(fromRow, fromColumn);
        fireAt(toRow, toColumn);
    }

    /** Sends the opponent's moves, each entry four numbers. */
    void send(int... entries) throws IOException {
        MoveMessage message = new MoveMessage();
        for (int i = 0; i < entries.length; i += 4) {
            message.record((byte) entries[i], (byte) entries[i + 1], (byte) entries[i + 2], (byte) entries[i + 3]);
        }
        send(message);
    }

    void send(Persistable message) throws IOException {
        out.writeByte(message.getKind());
        message.writeState(out);
        out.flush();
    }

    /** Reads the next message the MIDlet sends to its opponent. */
    Persistable receive() throws IOException {
        Persistable message = in.readByte() == -1 ? (Persistable) new ChatMessage() : new MoveMessage();
        message.readState(in);
        return message;
    }

    /** Reads the next move message as its entries. */
    String receiveMove() throws IOException {
        return describe((MoveMessage) receive());
    }

    /** A move message's entries, four numbers each, as "1,4,3,4 0,0,0,-10". */
    static String describe(MoveMessage message) {
        StringBuffer entries = new StringBuffer();
        for (int i = 0; i < message.size(); i++) {
            byte[] e = message.getEntry(i);
            entries.append(i == 0 ? "" : " ").append(e[0]).append(',').append(e[1]).append(',').append(e[2]).append(',').append(e[3]);
        }
        return entries.toString();
    }

    /** A private field of the program's, as the screen shows it. */
    static Object field(Object owner, Class type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Waits for the message screen and returns its text. */
    String messageScreenText() throws Exception {
        return (String) field(waitFor(MessageScreen.class), MessageScreen.class, "text");
    }

    /** Waits until the opponent's move has been applied and the turn is the player's. */
    void waitForTurn() throws InterruptedException {
        for (int i = 0; i < 200 && !game().isMyTurn(); i++) {
            Thread.sleep(50);
        }
        assertTrue(game().isMyTurn());
        // the turn's countdown starts just after; a player's first key comes later than that too
        Thread.sleep(200);
    }
}
