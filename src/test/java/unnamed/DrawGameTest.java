/*
 * Plays white against the robot in name order with one shared phone: white offers a draw that
 * leaves with its next move, gives check, then accepts black's offer.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * White against the robot: white's draw offer leaves with its next move and is declined, a check
 * shows on the mover's board, then black's offer is accepted.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DrawGameTest {
    static Phone phone;

    @Test
    public void a_anOfferLeavesWithTheNextMove() throws Exception {
        // Game type 1 pairs this player as white (127) against the opponent named robot.
        phone = Phone.paired(1, "robot", 127, 60);
        String[] options = phone.options();
        assertArrayEquals(new String[]{"Show chat", "Send message", "Exit", "Offer Draw"}, options);
        phone.choose("Choose option:", 3);
        assertEquals("DRAW OFFERED", phone.board().message);
        // Offering a draw does not end white's turn.
        assertTrue(phone.board().inputEnabled);
        phone.move(1, 4, 3, 4);
        assertEquals("1,4,3,4 0,0,0,-10", phone.receiveMove());
    }

    @Test
    public void b_aCheckingMoveShowsCheck() throws Exception {
        phone.send(6, 3, 5, 3);
        phone.waitForTurn();
        assertEquals("Offer Draw", phone.options()[3]);
        phone.leaveOptions();
        // Bf1-b5 checks the king on e8 along the diagonal that black's d7-d6 opened.
        phone.move(0, 5, 4, 1);
        assertEquals("CHECK", phone.board().message);
        assertEquals("0,5,4,1", phone.receiveMove());
    }

    @Test
    public void c_anAcceptedOfferEndsInADraw() throws Exception {
        // c7-c6 with a draw-offer entry after it; the fourth option then becomes Accept Draw,
        // which sends -11.
        phone.send(6, 2, 5, 2, 0, 0, 0, -10);
        phone.waitForTurn();
        assertEquals("DRAW OFFERED", phone.board().message);
        assertEquals("Accept Draw", phone.options()[3]);
        phone.choose("Choose option:", 3);
        assertEquals("0,0,0,-11", phone.receiveMove());
        assertEquals("DRAW", phone.messageScreenText());
    }
}
