/*
 * Engine for the player on this device, tracking its colour, the cursor and the selected square.
 * While it is this player's turn, a countdown timer feeds the canvas. The timer starts when an own
 * turn begins or an opponent move arrives, and stops on finishing the turn, disabling input,
 * finishing or exiting. Finishing a turn hands the board to the opponent colour and sends the move
 * log through the midlet.
 */
package unnamed;

import com.cotopia.games.midp.Games;

import java.util.Timer;

public abstract class LocalPlayer extends GameEngine {
    private int playerColor;
    private int opponentColor;
    private int timeLimitSeconds;
    private byte[] cursor = new byte[2];
    /**
     * Stays null until the first proposeMove, after which the same array is reused, so
     * getProposedMove callers see later changes.
     */
    private byte[] proposedMove = null;
    private Timer timer;

    public LocalPlayer(Games midlet, int color, ChessBoard board, int timeLimit) {
        super(midlet, board);
        this.playerColor = color;
        // 127 maps to 1, and any other value maps to 127.
        this.opponentColor = color == 127 ? 1 : 127;
        this.timeLimitSeconds = timeLimit;
    }

    public void startTurn() {
        super.startTurn();
        int turn = this.chessBoard.getTurn();
        if (turn == this.playerColor) {
            this.timer = new Timer();
            CountdownTask.reset();
            // Ticks every timeLimit*1000/11 ms after a one-second delay, for example 5454 ms for
            // 60 seconds; timeLimit must be at least 1, since Timer rejects a zero period.
            this.timer.scheduleAtFixedRate(new CountdownTask(this.canvas), 1000L,
                    this.timeLimitSeconds * 1000 / 11);
        }

    }

    public void exitGame() {
        if (this.timer != null) {
            this.timer.cancel();
        }

        super.exitGame();
    }

    public final byte[] getCursor() {
        return this.cursor;
    }

    /**
     * Only the target square is stored as the cursor; the source coordinates serve just for
     * the repaint region.
     */
    public final void moveCursor(byte x1, byte y1, byte x2, byte y2, boolean refresh) {
        this.cursor[0] = x2;
        this.cursor[1] = y2;
        if (refresh) {
            this.canvas.refreshMove(x1, y1, x2, y2);
        } else {
            this.canvas.repaintAll();
        }

    }

    public final void proposeMove(byte x, byte y) {
        if (this.proposedMove == null) {
            this.proposedMove = new byte[2];
        }

        this.proposedMove[0] = x;
        this.proposedMove[1] = y;
        this.canvas.repaintAll();
    }

    public final void selectCursorSquare() {
        this.proposeMove(this.cursor[0], this.cursor[1]);
    }

    public final byte[] getProposedMove() {
        return this.proposedMove;
    }

    /**
     * Cancels the timer without a null check, so a countdown must already have been started for
     * this turn.
     */
    public void finishTurn() {
        this.chessBoard.setTurn(this.opponentColor);
        this.timer.cancel();
        this.canvas.clearHighlight();
        this.games.sendTransferableToOponent(this.chessBoard.getMoveLog());
    }

    public final int getPlayerColor() {
        return this.playerColor;
    }

    public final boolean isMyTurn() {
        return this.playerColor == this.chessBoard.getTurn();
    }

    public final void setInputEnabled(boolean enabled) {
        if (this.timer != null) {
            this.timer.cancel();
        }

        super.setInputEnabled(enabled);
    }

    public final void finishGame(String result) {
        if (this.timer != null) {
            this.timer.cancel();
        }

        super.finishGame(result);
    }

    public byte handleMessage(Persistable ps) {
        byte gameStatus = super.handleMessage(ps);
        if (!(ps instanceof MoveMessage)) {
            return gameStatus;
        } else {
            this.canvas.inputEnabled = true;
            // Statuses 3 to 6 leave the turn and timer alone. Any other status gives this player
            // the turn and starts ticking at once every timeLimit*1000/10 ms, for example 6000 ms
            // for 60 seconds.
            if (gameStatus != 3 && gameStatus != 4 && gameStatus != 5 && gameStatus != 6) {
                CountdownTask.reset();
                this.chessBoard.setTurn(this.playerColor);
                this.canvas.refresh();
                this.timer = new Timer();
                this.timer.scheduleAtFixedRate(new CountdownTask(this.canvas), 0L,
                        this.timeLimitSeconds * 1000 / 10);
            }

            return gameStatus;
        }
    }

    public final int getCurrentTurn() {
        return this.chessBoard.getTurn();
    }

    public Object[] getOptionImages() {
        return super.getOptionImages();
    }
}
