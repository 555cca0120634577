/*
 * Static helpers that convert between hex text, raw bytes and strings. The two hex decoders differ
 * on odd-length input: hexToBytes adds a leading zero and hexToBytesRightPad adds a trailing one.
 * Both rely on hexCharValue, which maps any non-hex character to 0. stringToHexBytes sends a
 * string through hex and back to bytes with the right-padding decoder.
 */
package mx.com.zalratec;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class ByteUtils {
    public static byte[] hexToBytes(String strValue) {
        if (strValue == null) {
            return null;
        }

        // Odd-length input gets a leading zero, so "ABC" becomes "0ABC" and decodes to 0x0A, 0xBC.
        if ((strValue.length() & 0x1) == 1) {
            strValue = "0" + strValue;
        }

        byte[] stringBytes = strValue.getBytes();
        byte[] value = new byte[strValue.length() >> 1];

        for (int index = 0; index < value.length; ++index) {
            value[index] = (byte) ((hexCharValue((char) stringBytes[2 * index]) << 4) | hexCharValue((char) stringBytes[2 * index + 1]));
        }

        return value;
    }

    public static String stringToHex(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        // Each byte becomes two uppercase digits, high nibble first, so "A" (byte 0x41) gives
        // "41"; null or empty input returns an empty string.
        char[] HEX = "0123456789ABCDEF".toCharArray();

        StringBuilder sb = new StringBuilder();

        byte[] bs = value.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(HEX[bit]);
            bit = bs[i] & 0x0f;
            sb.append(HEX[bit]);

        }

        return sb.toString().trim();
    }

    public static byte[] stringToHexBytes(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        char[] HEX = "0123456789ABCDEF".toCharArray();

        StringBuilder sb = new StringBuilder();

        byte[] bs = value.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(HEX[bit]);
            bit = bs[i] & 0x0f;
            sb.append(HEX[bit]);

        }

        // The hex text always has even length here, so decoding gives back exactly the bytes from
        // getBytes; empty input returns null instead.
        return hexToBytesRightPad(sb.toString().trim());
    }

    public static String shortToHex(int num) {

        /* convert to big-endian */

        byte[] b = new byte[2];

        // Big-endian split: 300 gives 300/256 = 1 and 300 % 256 = 44, formatted as "012C".
        b[0] = (byte) (num / 256);

        b[1] = (byte) (num % 256);

        return String.format("%02X%02X", b[0], b[1]);

    }

    public static byte[] hexToBytesRightPad(String paramString) {
        if (paramString == null) {
            return null;
        }
        // The length is rounded up before padding, so "ABC" allocates two bytes and, padded to
        // "ABC0", decodes to 0xAB, 0xC0.
        byte[] arrayOfByte = new byte[(1 + paramString.length()) / 2];
        if ((0x1 & paramString.length()) == 1) {
            paramString = paramString + "0";
        }

        for (int i = 0; i < arrayOfByte.length; i++) {
            arrayOfByte[i] = ((byte) (hexCharValue(paramString.charAt(1 + i * 2)) | hexCharValue(paramString.charAt(i * 2)) << 4));
        }

        return arrayOfByte;
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte aData : data) {
            // Masking with 0xff maps negative bytes to 0..255, and single digits get a leading
            // zero so every byte takes two characters.
            String hex = Integer.toHexString(aData & 0xff);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }


    public static String bytesToUtf8(byte[] paramArrayOfByte) {
        return bytesToString(paramArrayOfByte, "UTF-8");
    }


    public static String bytesToString(byte[] paramArrayOfByte, String paramString) {
        try {
            String str = new String(paramArrayOfByte, paramString);
            return str;
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
        }
        // An unsupported charset name yields null rather than an exception.
        return null;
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
        // Characters outside 0-9, a-f and A-F decode as 0 without any error.
        return 0;
    }

    public static byte[] intToBytes(int n) {
        // Little-endian: byte 0 holds the lowest eight bits, so 0x01020304 becomes 04 03 02 01.
        byte[] b = new byte[4];
        b[3] = (byte) (n >> 24 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[0] = (byte) (n & 0xff);
        return b;
    }

}
