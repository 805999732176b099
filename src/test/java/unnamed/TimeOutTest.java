/*
 * Pairs with 2 as the turn limit, then polls the board's private time bar until the screen
 * changes, checking that the bar only shrinks and that the game ends in a time-out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeOutTest {

    @Test
    public void theTimeBarRunsDownToATimeOut() throws Exception {
        Phone phone = Phone.paired(0, "", 127, 2);
        BoardCanvas board = phone.board();
        int last = 12;
        int ticks = 0;
        // Runs at most 500 polls of 20 ms, about ten seconds; zero readings are skipped and ticks
        // counts each decrease seen.
        for (int wait = 0; wait < 500 && phone.current() == board; wait++) {
            int units = (Integer) Phone.field(board, BoardCanvas.class, "timeBarUnits");
            if (units != 0 && units != last) {
                assertTrue("the bar shrinks", units < last);
                last = units;
                ticks++;
            }
            Thread.sleep(20);
        }
        assertTrue(ticks > 5);
        assertEquals("Time out..", phone.messageScreenText());
        phone.command("OK");
        assertEquals("Watch game replay", phone.entries()[1]);
    }
}
