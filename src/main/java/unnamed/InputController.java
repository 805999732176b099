package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns the board's key presses into cursor moves, selections, promotion choices and replay
 * steps; either soft key opens the options.
 */
public final class InputController {

    public final void keyPressed(BoardCanvas canvas, int keyCode) {
        ChessGame game = (ChessGame) canvas.getEngine();
        if (canvas.message != null) {
            canvas.message = null;
            canvas.repaintAll();
        }
        if (keyCode == -6 || keyCode == -7) {
            canvas.showOptions();
            return;
        }
        int action = canvas.getGameAction(keyCode);
        if (game.isWatchingReplay()) {
            if (action == Canvas.LEFT) {
                game.stepBack();
            } else if (action == Canvas.RIGHT) {
                game.stepForward();
            } else if (action == Canvas.UP) {
                game.goToStart();
            } else if (action == Canvas.DOWN) {
                game.goToEnd();
            }
            canvas.repaintAll();
            return;
        }
        if (!canvas.inputEnabled) {
            return;
        }
        ChessBoard board = game.getChessBoard();
        if (board.isPromotionPending() && (action == Canvas.UP || action == Canvas.DOWN)) {
            // a pawn on the last rank: UP and DOWN choose the piece it becomes
            if (action == Canvas.UP) {
                board.nextPromotionPiece(game.getPlayerColor());
            } else {
                board.previousPromotionPiece(game.getPlayerColor());
            }
            canvas.repaintAll();
            return;
        }
        if (action == Canvas.FIRE) {
            game.updateBoard();
            return;
        }
        // screen directions: white has row 0 at the bottom and column 0 on the left, black the reverse
        int sign = game.getPlayerColor() == 127 ? 1 : -1;
        byte[] cursor = game.getCursor();
        int row = cursor[0];
        int column = cursor[1];
        if (action == Canvas.UP) {
            row += sign;
        } else if (action == Canvas.DOWN) {
            row -= sign;
        } else if (action == Canvas.RIGHT) {
            column += sign;
        } else if (action == Canvas.LEFT) {
            column -= sign;
        }
        if (board.isOnBoard((byte) row, (byte) column)) {
            game.moveCursor(cursor[0], cursor[1], (byte) row, (byte) column, true);
        }
    }
}
