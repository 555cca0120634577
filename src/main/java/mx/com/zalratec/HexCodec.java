/*
 * Table-driven hex codec: a 128-entry lookup indexed by ASCII code decodes digits, and a
 * 16-character table encodes nibbles.
 */
package mx.com.zalratec;

public class HexCodec {
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    public static final byte[] digitValues = new byte[128];

    static {
        // Fills '0'-'9' at codes 48-57, and upper- and lower-case letters from codes 65 and 97
        // with values counting up from 10; every other entry stays 0.
        for (int i = 0; i < 10; i += 1) {
            digitValues[(i + 48)] = ((byte) i);
            digitValues[(i + 65)] = ((byte) (i + 10));
            digitValues[(i + 97)] = ((byte) (i + 10));
        }
    }

    public static byte[] hexToBytes(String hexValue) {
        hexValue = hexValue.replace("\n", "").replace(" ", "");
        char[] hexChars = hexValue.toUpperCase().toCharArray();
        // Spaces and newlines are removed first, an odd trailing character is dropped because the
        // length is halved downward, and masking with 0x7F keeps each index inside the table.
        byte[] data = new byte[hexChars.length / 2];
        for (int i = 0, offset = 0; i < data.length; i++) {
            data[i] = ((byte) ((digitValues[(hexChars[(offset++)] & 0x7F)] << 4) + digitValues[(hexChars[(offset++)] & 0x7F)]));
        }

        return data;
    }

    public static String bytesToHex(byte[] bytes, int offset, int length) {
        char[] hexChars = new char[length * 2];

        for (int i = 0, bufferOffset = 0; i < length; i++) {
            int value = bytes[(i + offset)];
            hexChars[(bufferOffset++)] = hexDigits[((value & 0xF0) >>> 4)];
            hexChars[(bufferOffset++)] = hexDigits[(value & 0xF)];
        }
        return new String(hexChars);
    }
}
