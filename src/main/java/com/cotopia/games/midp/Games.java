package com.cotopia.games.midp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.Persistable;
import unnamed.SetupMenu;

/**
 * Base of the game MIDlets: runs the game's setup menu, joins the game server named by the
 * Game-Server attribute and hands the paired session to the game.
 */
public abstract class Games extends MIDlet {
    private String name;
    private byte id;
    private String help;
    private GameSession session;
    private StreamConnection connection;
    private DataOutputStream out;

    public Games(String name, byte id, String help) {
        this.name = name;
        this.id = id;
        this.help = help;
    }

    public final Display getDisplay() {
        return Display.getDisplay(this);
    }

    public final GameSession getSession() {
        return this.session;
    }

    protected abstract SetupMenu createSetupMenu();

    protected abstract void startGame(GameSession session);

    protected void startApp() {
        if (this.session == null) {
            this.session = new GameSession();
            this.createSetupMenu().start(this.session);
        }
    }

    protected void pauseApp() {
    }

    /**
     * Leaves the game server; public, so that the game can end itself before notifyDestroyed.
     */
    public void destroyApp(boolean unconditional) {
        try {
            if (this.connection != null) {
                this.out.close();
                this.connection.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Shows the help text while the server pairs this player, then starts the game with the
     * colour and time limit that the server gives.
     */
    public final void customGameSetupFinished() {
        final Form waiting = new Form(this.name);
        waiting.append(this.help);
        this.getDisplay().setCurrent(waiting);
        new Thread() {
            public void run() {
                DataInputStream in;
                try {
                    connection = (StreamConnection) Connector.open(getAppProperty("Game-Server"));
                    in = connection.openDataInputStream();
                    out = connection.openDataOutputStream();
                    String opponent = session.getOpponentName();
                    out.writeByte(id);
                    out.writeUTF(opponent == null ? "" : opponent);
                    out.flush();
                    session.setPlayerColor(in.readByte());
                    session.setTimeLimit(in.readInt());
                } catch (Exception e) {
                    waiting.append("\nThe game server can't be reached.");
                    return;
                }
                startGame(session);
                session.receive(in);
            }
        }.start();
    }

    public final synchronized void sendTransferableToOponent(Persistable message) {
        try {
            this.out.writeByte(message.getKind());
            message.writeState(this.out);
            this.out.flush();
        } catch (IOException e) {
        }
    }
}
