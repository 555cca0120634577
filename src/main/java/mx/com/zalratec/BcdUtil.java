package mx.com.zalratec;

/**
 * Digits to BCD bytes, two digits a byte ("22" gives 0x22; hex digits keep their value).
 */
public class BcdUtil {
    /**
     * An odd count gets a leading 0 digit, so "1" gives 0x01.
     */
    public static byte[] toPackedBcd(String digits) {
        return ByteUtils.hexToBytes(digits);
    }

    /**
     * An odd count gets a trailing 0 digit, so "E0F8C" gives E0 F8 C0.
     */
    public static byte[] toBcd(String digits) {
        return ByteUtils.hexToBytesRightPad(digits);
    }
}
