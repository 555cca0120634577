/*
 * Converts between byte arrays and uppercase hex text and tolerates null: a null array gives an
 * empty string and a null string gives null.
 */
package mx.com.zalratec;

public class HexConverter {

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte aData : data) {
            // The 0xff mask maps negative bytes to 0..255, and single digits get a leading zero.
            String hex = Integer.toHexString(aData & 0xff);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }

    public static byte[] hexToBytes(String strValue) {
        if (strValue == null) {
            return null;
        }
        // Odd-length input gets a trailing zero after the array is sized, so "F" decodes to the
        // single byte 0xF0.
        byte[] arrayOfByte = new byte[(1 + strValue.length()) / 2];

        if ((0x1 & strValue.length()) == 1) {
            strValue += "0";
        }

        for (int i = 0; i < arrayOfByte.length; i++) {
            arrayOfByte[i] = (byte) (hexCharValue(strValue.charAt(1 + i * 2)) | hexCharValue(strValue.charAt(i * 2)) << 4);
        }

        return arrayOfByte;
    }

    public static byte hexCharValue(char ch) {
        if ((ch <= 'f') && (ch >= 'a')) {
            return (byte) (10 + (ch - 'a'));
        }

        if ((ch <= 'F') && (ch >= 'A')) {
            return (byte) (10 + (ch - 'A'));
        }

        if ((ch <= '9') && (ch >= '0')) {
            return (byte) (ch - '0');
        }
        // Any non-hex character silently counts as 0.
        return 0;
    }
}
