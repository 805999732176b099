package unnamed;

import java.util.TimerTask;

/*
 * TimerTask that counts down and reports the remaining units to the board.
 */
public final class CountdownTask extends TimerTask
{
    /**
     * Static, so every task shares one counter.
     */
    private static byte countdown = 0;

    private BoardCanvas listener;

    public CountdownTask(BoardCanvas l)
    {
        super();

        listener = l;
    }

    public final static void reset()
    {
        countdown = 11;
    }

    /**
     * Reports 11 down to 0 over twelve runs, then the next run restarts at 11 and signals the
     * timeout.
     */
    public final void run()
    {
        if (countdown >= 0)
        {
            listener.setTimeBarUnits(countdown--);
        }
        else
        {
            countdown = 11;
            listener.handleTimeOut();
        }
    }
}
