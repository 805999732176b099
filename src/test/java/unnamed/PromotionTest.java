/*
 * Drives one paired game as white through a shared static phone; a_ creates the pairing and each
 * later test continues from the position the previous one left, so the tests depend on JUnit's
 * name ordering.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * White is checked, declines a draw by moving, and promotes its g-pawn to a knight on h8.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PromotionTest {
    static Phone phone;

    /** Plays white's move and answers with black's. */
    static void play(int[] white, int... black) throws Exception {
        phone.move(white[0], white[1], white[2], white[3]);
        // The opponent side must see the move as its four values joined by commas.
        assertEquals(white[0] + "," + white[1] + "," + white[2] + "," + white[3], phone.receiveMove());
        phone.send(black);
        phone.waitForTurn();
    }

    @Test
    public void a_aReceivedCheckShowsCheck() throws Exception {
        phone = Phone.paired(0, "", 127, 60);
        play(new int[]{1, 3, 3, 3}, 6, 4, 5, 4);
        play(new int[]{1, 6, 3, 6}, 7, 5, 3, 1);
        assertEquals("CHECK", phone.board().message);
    }

    @Test
    public void b_movingDeclinesADrawOffer() throws Exception {
        // The four values after black's move are what add "Accept Draw" as the fourth option.
        play(new int[]{1, 2, 2, 2}, 6, 7, 4, 7, 0, 0, 0, -10);
        assertEquals("Accept Draw", phone.options()[3]);
        phone.leaveOptions();
        // Moving instead of choosing that option must withdraw the offer.
        phone.move(3, 6, 4, 7);
        assertEquals("3,6,4,7", phone.receiveMove());
        assertArrayEquals("the offer is gone", new String[]{"Show chat", "Send message", "Exit"}, phone.options());
        phone.leaveOptions();
        phone.send(6, 6, 5, 6);
        phone.waitForTurn();
    }

    @Test
    public void c_aPawnOnTheLastRankBecomesTheChosenPiece() throws Exception {
        play(new int[]{4, 7, 5, 6}, 7, 6, 5, 5);
        play(new int[]{5, 6, 6, 6}, 6, 0, 5, 0);
        phone.move(6, 6, 7, 7);
        assertEquals(5, phone.game().getChessBoard().currentPromotionPiece(127));
        phone.keys(Phone.UP);
        assertEquals(4, phone.game().getChessBoard().currentPromotionPiece(127));
        phone.keys(Phone.FIRE);
        // The move arrives with a second group carrying the chosen piece, 4 after one UP from 5,
        // on the target square.
        assertEquals("6,6,7,7 7,7,4,-9", phone.receiveMove());
        assertEquals(4, phone.game().getChessBoard().getBoard()[7][7]);
    }
}
