/*
 * Reads one BER length header from a stream and returns how many header bytes it consumed. The
 * decoded length is left in lengthByte for the caller to read afterwards. A caller therefore calls
 * readLength and then reads lengthByte, and each call overwrites the value left by the previous
 * call.
 */
package mx.com.zalratec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class BerLengthReader implements Serializable {

  /**
   * Decoded length from the last readLength call. It is 0 to 127 for the short form, -1 for the
   * 0x80 indefinite form, and otherwise the big-endian value of the following bytes.
   */
  public int lengthByte;

  /**
   * Read length according to stream data
   *
   * @param inputStream inputStream
   * @return int
   * @throws IOException IOException
   */
  public int readLength(InputStream inputStream) throws IOException {
    lengthByte = inputStream.read();
    if (lengthByte == -1) {
      throw new EOFException("Unexpected end of input stream.");
    }
    // Bit 7 clear is the short form: the byte itself is the length, for example 0x2C gives 44, and
    // only one byte is consumed.
    if ((lengthByte & 0x80) == 0) {
      return 1;
    }

    int numberOfLengthBytes = lengthByte & 0x7F;
    // A header byte of exactly 0x80 has no length bytes after it, so -1 is stored to mark the
    // indefinite form.
    if (numberOfLengthBytes == 0) {
      lengthByte = -1;
      return 1;
    }

    if (numberOfLengthBytes > 4) {
      throw new IOException("Length is out of bound!");
    }

    lengthByte = 0;
    for (int i = 0; i < numberOfLengthBytes; i++) {
      int b = inputStream.read();
      if (b != -1) {
        // Shift binds tighter than OR, so each byte lands at its big-endian position. For example,
        // 0x82 0x01 0x2C gives 0x01<<8 | 0x2C = 300 and returns 3.
        lengthByte = b
            << (numberOfLengthBytes - i - 1) * 8 | lengthByte;
      } else {
        throw new EOFException("Unexpected end of input stream.");
      }
    }

    return numberOfLengthBytes + 1;
  }
}
