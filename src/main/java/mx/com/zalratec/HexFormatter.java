package mx.com.zalratec;

/**
 * Texts for the bytes of the contactless outcome (DF8129) and user-interface request (DF8116).
 */
public class HexFormatter {
    /**
     * The byte as two hex digits, for example 0x30 gives "30".
     */
    public static String toHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    /**
     * The message that a user-interface request's message identifier asks the reader to show.
     */
    public static String fromHex(byte b) {
        return getDf8116(b & 0xFF);
    }

    /**
     * The message for a DF8116 message identifier (EMV contactless book A), or its hex when unknown.
     */
    public static String getDf8116(int messageId) {
        switch (messageId) {
            case 0x03: return "APPROVED";
            case 0x07: return "NOT AUTHORISED";
            case 0x09: return "PLEASE ENTER YOUR PIN";
            case 0x0F: return "PROCESSING ERROR";
            case 0x10: return "REMOVE CARD";
            case 0x14: return "WELCOME";
            case 0x15: return "PRESENT CARD";
            case 0x16: return "PROCESSING";
            case 0x17: return "CARD READ OK";
            case 0x18: return "INSERT OR SWIPE CARD";
            case 0x19: return "PRESENT ONE CARD ONLY";
            case 0x1A: return "APPROVED, PLEASE SIGN";
            case 0x1B: return "AUTHORISING, PLEASE WAIT";
            case 0x1C: return "INSERT, SWIPE OR TRY ANOTHER CARD";
            case 0x1D: return "PLEASE INSERT CARD";
            case 0x20: return "SEE PHONE FOR INSTRUCTIONS";
            case 0x21: return "PRESENT CARD AGAIN";
            default: return toHex((byte) messageId);
        }
    }
}
