/*
 * Game entry point that gives the game's name and time-bar help text. When a session starts, it
 * wires a board, a ChessGame, a BoardView canvas and an InputController together.
 */
package unnamed;

import com.cotopia.games.midp.GameSession;
import com.cotopia.games.midp.Games;

import javax.microedition.lcdui.Display;

public class Chess extends Games {
    public Chess() {
        super("Chess",
                (byte) 1,
                "The current player will see a time-bar on the bottom of the screen and must execute a move before the time-bar disappears. ");
    }

    protected final SetupMenu createSetupMenu() {
        return new SetupMenu(this);
    }

    /**
     * The canvas and engine are linked before startTurn, because starting the turn repaints
     * through the canvas and may start a countdown that drives it.
     */
    protected final void startGame(GameSession session) {
        ChessBoard board = new ChessBoard(false);
        ChessGame game = new ChessGame(this, session.getPlayerColor(), board, session.getTimeLimit());
        BoardView canvas = new BoardView(super.getDisplay(), game.isMyTurn(), game);
        InputController controller = new InputController();
        board.setRecordHistory(false);
        game.setCanvas(canvas);
        canvas.setEngine(game);
        session.setEngine(game);
        canvas.setInputController(controller);
        game.startTurn();
        Display.getDisplay(this).setCurrent(canvas);
    }
}
