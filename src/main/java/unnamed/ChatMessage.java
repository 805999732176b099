/*
 * A chat line holding a sender, recipient, text and time, which can be written to and read back
 * from a data stream as four fields in a fixed order. The read flag and messageId are not in that
 * stream, so readState leaves them as they were.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public final class ChatMessage implements Persistable {
    public String sender = "";
    public String recipient = "";
    public String text = "";
    public boolean read;
    public Date timestamp = new Date();
    public int messageId;

    public ChatMessage() {
    }

    public ChatMessage(String sender, String recipient, String body, Date timestamp) {
        this.sender = sender;
        this.recipient = recipient;
        this.text = body;
        this.timestamp = timestamp;
    }

    /**
     * writeUTF cannot write null, so sender, recipient and text must be non-null here.
     */
    public final void writeState(DataOutputStream dos) throws IOException {
        dos.writeUTF(this.sender);
        dos.writeUTF(this.recipient);
        dos.writeUTF(this.text);
        dos.writeLong(this.timestamp.getTime());
    }

    /**
     * Reads in exactly writeState's order; changing one order without the other misreads every
     * later field.
     */
    public final void readState(DataInputStream dis) throws IOException {
        this.sender = dis.readUTF();
        this.recipient = dis.readUTF();
        this.text = dis.readUTF();
        this.timestamp = new Date(dis.readLong());
    }

    public final byte getKind() {
        return -1;
    }

    public final String toString() {
        return "[" + this.timestamp + "] " + this.sender + " -> " + this.recipient + ": " + this.text;
    }
}
