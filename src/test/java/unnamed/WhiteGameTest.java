/*
 * Plays one game as white, from the start menu to exit, through one shared static phone, so each
 * test relies on the state the one before it left. Moves are checked both on the board and as the
 * opponent side receives them, and the replay is stepped with keys over the same board array the
 * game used.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * One game as white, start to exit: the friend setup, moves, a fool's mate received, the replay.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WhiteGameTest {
    static Phone phone;

    @Test
    public void a_startShowsTheGameTypes() throws Exception {
        phone = new Phone();
        List menu = (List) phone.waitFor("Select game type:");
        assertEquals(3, menu.size());
        assertEquals("Play friend", menu.getString(2));
    }

    @Test
    public void b_playFriendAsksForANameThenJoinsTheServer() throws Exception {
        phone.choose("Select game type:", 2);
        phone.waitFor("Private game setup");
        phone.command("Cancel");
        phone.choose("Select game type:", 2);
        Form form = (Form) phone.waitFor("Private game setup");
        ((TextField) form.get(0)).setString("anna");
        phone.command("OK");
        phone.waitFor("Chess");
        // pair must report the name typed into the form.
        assertEquals("anna", phone.pair(127, 30));
        assertTrue(phone.game().isMyTurn());
        // The sleep gives the time bar a moment to start before its highlight is checked.
        Thread.sleep(1500);
        assertTrue("white's time bar runs", phone.board().highlighted);
    }

    @Test
    public void c_movesReachTheOpponentAndIllegalOnesShowInvalid() throws Exception {
        // Moving three rows in one step is rejected: the message shows INVALID and the turn stays
        // with white.
        phone.move(1, 5, 4, 5);
        assertEquals("INVALID", phone.board().message);
        assertTrue(phone.game().isMyTurn());
        phone.move(1, 5, 2, 5);
        assertEquals("1,5,2,5", phone.receiveMove());
        assertFalse(phone.game().isMyTurn());
        phone.send(6, 4, 4, 4);
        phone.waitForTurn();
        assertEquals(9, phone.game().getChessBoard().getBoard()[4][4]);
    }

    @Test
    public void d_aReceivedCheckmateEndsTheGame() throws Exception {
        phone.move(1, 6, 3, 6);
        assertEquals("1,6,3,6", phone.receiveMove());
        phone.send(7, 3, 3, 7);
        assertEquals("CHECKMATE", phone.messageScreenText());
        phone.command("OK");
        assertEquals("Watch game replay", phone.entries()[1]);
    }

    @Test
    public void e_replayStepsThroughTheSavedPositions() throws Exception {
        phone.choose("Choose option:", 1);
        // The replay writes into this same array, so each key below is checked through it.
        byte[][] board = phone.game().getChessBoard().getBoard();
        // UP goes to the first position and LEFT cannot go before it; each RIGHT applies one move.
        phone.keys(Phone.UP);
        assertEquals(1, board[1][5]);
        phone.keys(Phone.LEFT);
        assertEquals("the first stays", 1, board[1][5]);
        phone.keys(Phone.RIGHT);
        assertEquals(0, board[1][5]);
        assertEquals(9, board[6][4]);
        phone.keys(Phone.RIGHT);
        assertEquals(0, board[6][4]);
        // DOWN jumps to the final position; LEFT then undoes the last move, leaving 3,7 empty with
        // white's pawn still on 3,6.
        phone.keys(Phone.DOWN);
        assertEquals(13, board[3][7]);
        phone.keys(Phone.RIGHT);
        assertEquals("the last stays", 13, board[3][7]);
        phone.keys(Phone.LEFT);
        assertEquals(0, board[3][7]);
        assertEquals(1, board[3][6]);
    }

    @Test
    public void f_exitEndsTheMidlet() throws Exception {
        Object chess = MIDletBridge.getCurrentMIDlet();
        phone.keys(Phone.SOFT);
        phone.choose("Choose option:", 0);
        // After Exit the input stream reports end of stream and another MIDlet is current.
        assertEquals(-1, phone.in.read());
        assertNotSame(chess, MIDletBridge.getCurrentMIDlet());
    }
}
