/*
 * Keeps a sequence of 8x8 byte board snapshots in an MIDP record store, one record per saved
 * position, and moves a cursor through them. The constructor wipes and recreates the store. save
 * appends a flattened board and advances the cursor. forward, back, goToFirst and goToLast set the
 * cursor, then read that record back into a new grid. The index and size counters live only in
 * memory.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class ChessHistory
{
    /**
     * The cursor is used directly as the record ID to read, and record IDs in a record store start
     * at 1.
     */
    private int      index = 1;
    private int      size = 0;
    private String   storeName = "";
    private int      rows;
    private int      cols;

    public ChessHistory(byte rows, byte cols) throws RecordStoreException
    {
        super();

        storeName = "ChessSaveGame";

        //  Delete any old save
        try
        {
            RecordStore.deleteRecordStore(storeName);
        }
        catch (RecordStoreException e)
        {/* record group doesn't exist */}

        // Opening with create set to true and closing at once leaves an empty store in place,
        // which save needs because it opens without create.
        RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
        recordStore.closeRecordStore();

        this.rows = 8;
        this.cols = 8;
    }

    public final synchronized byte[][] forward() throws RecordStoreException
    {
        index++;

        if (index > size)
        {
            index = size;
        }

        return loadCurrent();
    }

    public final synchronized byte[][] back() throws RecordStoreException
    {
        index--;

        if (index < 1)
        {
            index = 1;
        }

        return loadCurrent();
    }

    public final synchronized byte[][] goToFirst() throws RecordStoreException
    {
        index = 1;

        return loadCurrent();
    }

    public final synchronized byte[][] goToLast() throws RecordStoreException
    {
        index = size;

        return loadCurrent();
    }

    private synchronized byte[][] loadCurrent() throws RecordStoreException
    {
        byte[] store = null;
        byte[][] grid = new byte[rows][cols];
        int i = 0, row = 0, col = 0;
        RecordStore rs = null;

        try
        {
            rs = RecordStore.openRecordStore(storeName, true);

            if (rs.getNumRecords() == 0)
            {
                //  No records have been stored so far. Adding an empty record
                rs.addRecord(null, 0, 0);
            }
            else if ((store = rs.getRecord(index)) != null)
            {
                // Bytes fill the grid row by row, so byte i lands at row i/8, column i%8; for
                // example, byte 10 goes to row 1, column 2.
                while (i < store.length)
                {
                    grid[row][col] = store[i++];
                    col++;
                    if (col == cols)
                    {
                        col = 0;
                        row++;
                        if (row > rows)
                        {
                            break;
                        }
                    }
                }
            }
        }
        finally
        {
            // Closing in finally keeps the store from staying open when a read throws; failures
            // while closing are ignored.
            try
            {
                if (rs != null)
                {
                    rs.closeRecordStore();
                }
            }
            catch (Exception e) { }
        }

        return grid;
    }

    /**
     * Flattens the first 8 rows and 8 columns of grid, row by row, into a 64-byte record and
     * appends it, so grid must be at least 8 by 8.
     */
    public final synchronized void save(byte[][] grid) throws RecordStoreException, IOException
    {
        int x = 0;
        byte [] currentState = new byte[8 * 8];

        for (int row = 0; row < 8; row++)
        {
             for (int col = 0; col < 8; col++)
             {
                  currentState[x++] = grid[row][col];
             }
        }

        //  Saving the new state
        RecordStore rs = null;

        try
        {
            rs = RecordStore.openRecordStore(storeName, false);
            rs.addRecord(currentState, 0, currentState.length);
            // The counters move only after addRecord succeeds, so a failed write leaves them
            // unchanged.
            size++;
            index++;
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.closeRecordStore();
                }
            }
            catch (Exception e) { }
        }
    }

    /**
     * Failures while deleting are swallowed; save then fails until loadCurrent or a new instance
     * recreates the store.
     */
    public final void clearStore()
    {
        try
        {
            RecordStore.deleteRecordStore(storeName);
        }
        catch (RecordStoreNotFoundException e)
        {/* record group doesn't exist */}
        catch (RecordStoreException e)
        {}
    }
}
