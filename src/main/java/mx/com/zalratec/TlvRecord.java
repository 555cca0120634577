/*
 * Reads a length-prefixed value from a stream into data, optionally decoding a leading field with
 * lengthCodec first.
 */
package mx.com.zalratec;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class TlvRecord implements Serializable {
    public byte[] data;
    public static final Tag2 lengthCodec = new Tag2(0, 0, 26);

    // Returns the number of bytes consumed from the stream
    public int readFrom(InputStream paramInputStream, boolean paramBoolean) throws IOException {
        // The count starts with what lengthCodec.decode returns, then adds what the length reader
        // reports and the number of value bytes.
        int i = 0;
        if (paramBoolean)
            i = lengthCodec.decode(paramInputStream);
        BerLengthReader localBerLengthReader = new BerLengthReader();
        i += localBerLengthReader.readLength(paramInputStream);
        this.data = new byte[localBerLengthReader.lengthByte];
        // A zero length leaves data as an empty array and reads nothing more.
        if (this.data.length != 0) {
            StreamUtils.readFully(paramInputStream, this.data);
            i += localBerLengthReader.lengthByte;
        }
        return i;
    }

    @Override
    public String toString() {
        // Decodes data with the platform default charset.
        return new String(this.data);
    }
}
