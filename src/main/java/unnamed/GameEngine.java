package unnamed;

import com.cotopia.games.midp.Games;

import java.util.Date;

/**
 * Base of the player engines: the options lists, chat, received moves and the end of the game.
 */
public abstract class GameEngine {
    protected Games games;
    protected ChessBoard chessBoard;
    protected BoardCanvas canvas;

    public GameEngine(Games games, ChessBoard board) {
        this.games = games;
        this.chessBoard = board;
    }

    public final void setCanvas(BoardCanvas canvas) {
        this.canvas = canvas;
    }

    public final ChessBoard getChessBoard() {
        return this.chessBoard;
    }

    /**
     * Nothing to prepare at this level; LocalPlayer starts the countdown on the player's turn.
     */
    public void startTurn() {
    }

    /**
     * Ends the game's life: the canvas and board are let go and the MIDlet closes.
     */
    public void exitGame() {
        this.canvas.dispose();
        this.chessBoard.release();
        this.games.destroyApp(true);
        this.games.notifyDestroyed();
    }

    public void setInputEnabled(boolean enabled) {
        this.canvas.inputEnabled = enabled;
    }

    /**
     * Shows the outcome; its OK leads to the replay options.
     */
    public void finishGame(String result) {
        this.canvas.showMessage(result);
    }

    public abstract void setDrawOffered(boolean offered);

    /**
     * Applies each entry of a received move message and returns the status of the last one; a
     * chat message is shown in the chat screen.
     */
    public byte handleMessage(Persistable ps) {
        if (!(ps instanceof MoveMessage)) {
            this.canvas.showChatMessage((ChatMessage) ps);
            return 1;
        }
        MoveMessage moves = (MoveMessage) ps;
        byte status = 1;
        for (int i = 0; i < moves.size(); ++i) {
            byte[] entry = moves.getEntry(i);
            try {
                status = this.chessBoard.makeMove(entry[0], entry[1], entry[2], entry[3]);
            } catch (IllegalMoveException e) {
            }
        }
        // the board logged the applied entries too; the next message sent holds the next turn only
        ((MoveMessage) this.chessBoard.getMoveLog()).clear();
        this.setDrawOffered(status == -10);
        if (status >= 3 && status <= 6) {
            this.finishGame(this.canvas.getStatusText(status));
        } else {
            this.canvas.setStatus(status, true);
        }
        return status;
    }

    public void sendChatMessage(String text) {
        String opponent = this.games.getSession().getOpponentName();
        String sender = this.games.getSession().getPlayerColor() == 127 ? "White" : "Black";
        this.games.sendTransferableToOponent(new ChatMessage(sender, opponent == null ? "" : opponent, text, new Date()));
    }

    public String[] getOptions() {
        return new String[]{"Show chat", "Send message", "Exit"};
    }

    public Object[] getOptionImages() {
        return null;
    }

    /**
     * Acts on the chosen entry of getOptions and returns the index of the last one.
     */
    public int selectOption(int selection) {
        if (selection == 0) {
            this.canvas.showChatMessage(null);
        } else if (selection == 1) {
            this.canvas.showSendMessage();
        } else if (selection == 2) {
            this.exitGame();
        }
        return 2;
    }

    public String[] getReplayOptions() {
        return new String[]{"Exit"};
    }

    public Object[] getReplayOptionImages() {
        return null;
    }

    public int selectReplayOption(int selection) {
        if (selection == 0) {
            this.exitGame();
        }
        return 0;
    }
}
