package mx.com.zalratec;

/**
 * Forms of the terminal setting values that the EMV parameter service takes.
 */
public class ParamCodec {
    /**
     * BCD digits in whole bytes: an odd count gets a leading 0 ("484" gives "0484"); null gives "".
     */
    public static String bcd(String value) {
        if (value == null) {
            return "";
        }
        return value.length() % 2 == 1 ? "0" + value : value;
    }

    /**
     * A yes/no setting as "1" or "0": "1", "true", "Y" and "S" (any case) give "1".
     */
    public static String toFlag(String value) {
        if (value == null) {
            return "0";
        }
        String v = value.trim();
        return v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("S") ? "1" : "0";
    }
}
