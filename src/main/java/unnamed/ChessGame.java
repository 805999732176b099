/*
 * Local chess player that turns cursor presses into board moves and keeps a saved history of board
 * positions. It adds draw offers and a replay mode on top of LocalPlayer's option menus. Each
 * finished own turn and each received move is saved to the history, and stepBack, stepForward,
 * goToStart and goToEnd load positions back into the board. Once replay is chosen, the normal
 * option methods route to the replay ones.
 */
package unnamed;

import com.cotopia.games.midp.Games;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

public final class ChessGame extends LocalPlayer {
    private boolean drawOffered = false;
    private boolean watchingReplay = false;
    private ChessHistory history;

    public ChessGame(Games midlet, int playerColor, ChessBoard board, int timeLimit) {
        super(midlet, playerColor, board, timeLimit);

        try {
            // Builds an 8x8 history and starts it with the initial position; a store or write
            // error is swallowed.
            this.history = new ChessHistory((byte) 8, (byte) 8);
            this.history.save(board.board);
        } catch (RecordStoreException e) {
        } catch (IOException e) {
        }

    }

    public final void startTurn() {
        super.startTurn();
        // Colour 1 starts with the cursor on square (6, 4) and any other colour on (1, 4), with a
        // full repaint.
        if (this.getPlayerColor() == 1) {
            this.moveCursor((byte) 6, (byte) 4, (byte) 6, (byte) 4, false);
        } else {
            this.moveCursor((byte) 1, (byte) 4, (byte) 1, (byte) 4, false);
        }

    }

    /**
     * A press either completes a move from the selected square to the cursor or makes the cursor
     * square the new selection.
     */
    public final void updateBoard() {
        byte[] move;
        if (this.getChessBoard().isPromotionPending()) {
            move = this.getProposedMove();
            // The promotion branch moves from the selection using the board's chosen piece for
            // this colour with a fixed target column of -9.
            this.makeMove(move[0], move[1],
                    this.getChessBoard().currentPromotionPiece(this.getPlayerColor()), (byte) -9);
        } else {
            // If getPiece fails, targetPiece stays 0 and the square counts as empty.
            move = this.getCursor();
            byte targetPiece = 0;

            try {
                targetPiece = this.getChessBoard().getPiece(move[0], move[1]);
            } catch (IllegalMoveException e) {
            }

            byte[] proposedMove;
            if ((proposedMove = this.getProposedMove()) != null) {
                // An empty target completes the move at once.
                if (targetPiece == 0) {
                    this.makeMove(proposedMove[0], proposedMove[1], move[0], move[1]);
                    return;
                }

                // bit 8 of a piece tells its colour
                boolean ownPiece;
                if (this.getPlayerColor() == 1) {
                    ownPiece = (targetPiece & 8) == 8;
                } else {
                    ownPiece = (targetPiece & 8) == 0;
                }

                // Capturing an opponent piece completes the move; another own piece falls through
                // to reselect. For colour 1, a piece value of 9 has the 8 bit set, so it counts as
                // own and gets selected.
                if (!ownPiece) {
                    this.makeMove(proposedMove[0], proposedMove[1], move[0], move[1]);
                    return;
                }
            }

            // Also the path when nothing is selected yet.
            this.selectCursorSquare();
        }

    }

    /**
     * Acts only on this player's turn; the target square becomes the new selection before the
     * status is examined.
     */
    private void makeMove(byte x1, byte y1, byte x2, byte y2) {
        if (this.getChessBoard().getTurn() == this.getPlayerColor()) {
            try {
                byte statusMove = this.getChessBoard().makeMove(x1, y1, x2, y2);
                this.proposeMove(x2, y2);
                // Status 0 keeps the turn quietly and 2 shows its status and keeps the turn. 101
                // shows its status and ends the turn, while 1, 3, 4 and 5 end the turn and 3 to 5
                // also end the game. Other codes change nothing more.
                switch (statusMove) {
                    case 0:
                        return;
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                        break;
                    case 2:
                        this.canvas.setStatus(statusMove, true);
                        return;
                    case 101:
                        this.canvas.setStatus(statusMove, true);
                        break;
                    default:
                        return;
                }

                this.finishTurn();
                if (statusMove >= 3 && statusMove <= 5) {
                    this.finishGame(this.canvas.getStatusText(statusMove));
                }
            } catch (IllegalMoveException e) {
            }

        }
    }

    /**
     * Saving before the base class hands over the turn records the position this player just made.
     */
    public final void finishTurn() {
        this.saveBoard();
        // moving instead of accepting declines a draw offer
        this.drawOffered = false;
        super.finishTurn();
    }

    public final byte handleMessage(Persistable p) {
        byte statusMove = super.handleMessage(p);
        if (!(p instanceof MoveMessage)) {
            return statusMove;
        } else {
            // Only moves are saved, after the base class has handled them, so the history gains
            // the opponent's position.
            this.saveBoard();
            return statusMove;
        }
    }

    private void saveBoard() {
        try {
            this.history.save(this.chessBoard.board);
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        } catch (Exception e) {
        }

    }

    public final void setDrawOffered(boolean offered) {
        this.drawOffered = offered;
    }

    public final String[] getOptions() {
        if (this.watchingReplay) {
            return this.getReplayOptions();
        } else {
            String[] options = super.getOptions();
            // Adds one entry when a draw is offered or it is this player's turn; three base
            // options on an own turn with no offer give four, with "Offer Draw" last.
            String[] retOpts = new String[options.length + (this.drawOffered || this.isMyTurn() ? 1 : 0)];

            int i;
            for (i = 0; i < options.length; ++i) {
                retOpts[i] = options[i];
            }

            if (this.drawOffered) {
                retOpts[i] = "Accept Draw";
            } else if (this.isMyTurn()) {
                retOpts[i] = "Offer Draw";
            }

            return retOpts;
        }
    }

    public final Object[] getOptionImages() {
        return this.watchingReplay ? super.getReplayOptionImages() : super.getOptionImages();
    }

    public final int selectOption(int selection) {
        if (this.watchingReplay) {
            return this.selectReplayOption(selection);
        } else {
            int index = super.selectOption(selection);
            // The extra entry is taken to sit one past the index the base class returns, so the
            // incremented index is compared with the selection and returned.
            if (selection == ++index) {
                if (this.drawOffered) {
                    this.canvas.returnToGame();
                    // Accepting goes through makeMove, so it needs this player's turn and uses the
                    // same status handling.
                    this.makeMove((byte) 0, (byte) 0, (byte) 0, (byte) -11);
                } else {
                    // Offering a draw flags the board, so the offer leaves with the next move; input
                    // stays on to make that move.
                    this.chessBoard.drawOfferPending = true;
                    this.canvas.returnToGame();
                    this.canvas.setStatus((byte) 107, true);
                }
            }

            return index;
        }
    }

    /**
     * Adds the replay choice after the base entries; with two base entries it lands at index 2.
     */
    public final String[] getReplayOptions() {
        String[] options = super.getReplayOptions();
        String[] retOpts = new String[options.length + 1];

        int i;
        for (i = 0; i < options.length; ++i) {
            retOpts[i] = options[i];
        }

        retOpts[i] = "Watch game replay";
        return retOpts;
    }

    public final Object[] getReplayOptionImages() {
        return super.getReplayOptionImages();
    }

    public final int selectReplayOption(int selection) {
        int index = super.selectReplayOption(selection);
        // Choosing it switches the option menus to the replay ones and returns to the board.
        if (selection == ++index) {
            this.watchingReplay = true;
            this.canvas.returnToGame();
        }

        return index;
    }

    public final boolean isWatchingReplay() {
        return this.watchingReplay;
    }

    /**
     * Replaces the board with the position the history returns; a store error leaves the board as
     * it was.
     */
    public final void stepBack() {
        try {
            this.chessBoard.setBoard(this.history.back());
        } catch (RecordStoreException e) {
        }

    }

    public final void stepForward() {
        try {
            this.chessBoard.setBoard(this.history.forward());
        } catch (RecordStoreException e) {
        }

    }

    public final void goToStart() {
        try {
            this.chessBoard.setBoard(this.history.goToFirst());
        } catch (RecordStoreException e) {
        }

    }

    public final void goToEnd() {
        try {
            this.chessBoard.setBoard(this.history.goToLast());
        } catch (RecordStoreException e) {
        }

    }

    /**
     * The base exit runs first, which cancels the countdown; then the stored history is cleared
     * and dropped.
     */
    public final void exitGame() {
        super.exitGame();
        this.history.clearStore();
        this.history = null;
    }
}
