package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The moves of one turn, each entry (fromRow, fromColumn, toRow, toColumn) as ChessBoard.makeMove
 * takes it, control entries such as promotion (-9) and draw offer (-10) included.
 */
public final class MoveMessage implements Persistable {
    private Vector entries = new Vector();

    public final void record(byte fromRow, byte fromColumn, byte toRow, byte toColumn) {
        this.entries.addElement(new byte[]{fromRow, fromColumn, toRow, toColumn});
    }

    public final int size() {
        return this.entries.size();
    }

    public final byte[] getEntry(int index) {
        return (byte[]) this.entries.elementAt(index);
    }

    public final void clear() {
        this.entries.removeAllElements();
    }

    public final void writeState(DataOutputStream dos) throws IOException {
        dos.writeByte(this.entries.size());
        for (int i = 0; i < this.entries.size(); ++i) {
            dos.write(this.getEntry(i));
        }
    }

    public final void readState(DataInputStream dis) throws IOException {
        int count = dis.readByte();
        for (int i = 0; i < count; ++i) {
            byte[] entry = new byte[4];
            dis.readFully(entry);
            this.entries.addElement(entry);
        }
    }

    /**
     * Kind 1 marks moves apart from chat messages (-1).
     */
    public final byte getKind() {
        return 1;
    }
}
