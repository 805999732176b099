/*
 * Contract for objects that write and read their own state through data streams and report a byte
 * kind.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Persistable
{
    void    writeState (DataOutputStream dos) throws IOException;
    void    readState  (DataInputStream dis)  throws IOException;

    byte    getKind    ();
}
