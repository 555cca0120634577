/*
 * Builds hex and track strings from card data. padToBlock pads hex-decoded data to a multiple of 8
 * bytes, with each pad byte holding the pad count, then re-encodes it through hexToBytes and
 * bytesToHex. buildTrackData cleans track 2 and pairs it with track 1, with a built Amex track 1,
 * or with itself.
 */
package mx.com.zalratec;

public class TrackDataUtil {
    public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String padToBlock(String data) {
        byte[] bytes = hexToBytes(data);
        int count = bytes.length;
        // E.g. 5 bytes give pad 3 and a total of 8, ending in 03 03 03; 8 bytes get a whole extra
        // block of eight 08 bytes, for a total of 16.
        int pad = (count % 8);
        int blocks = count / 8;
        byte[] result;
        int total;
        if (pad > 0) {
            total = (blocks + 1) * 8;
            pad = 8 - pad; // Pad with count of pads
            result = new byte[total];
        } else {
            total = (blocks + 1) * 8;
            pad = 8; // Pad with pads of full block size
            result = new byte[total];
        }
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        for (int i = 0; i < pad; i++)
            result[total - i - 1] = (byte) pad;
        return bytesToHex(result, total);
    }

    /**
     * Decodes two hex digits per byte and ignores a trailing odd digit. Fewer than two characters
     * gives null, and a non-hex pair makes parseInt throw NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() < 2) {
            return null;
        }
        byte[] result = new byte[(hex.length() / 2)];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, (i * 2) + 2), 16);
        }
        return result;
    }

    public static String bytesToHex(byte[] bytes, int length) {
        StringBuffer hex = new StringBuffer();
        for (int index = 0; index < length; index++) {
            if (bytes.length > index) {
                // Output uses the lowercase digits of Integer.toHexString, with each byte as two
                // characters (0x0A becomes 0a); indices past the array end are skipped.
                String sTemp = Integer.toHexString(255 & bytes[index]);
                int len = sTemp.length();
                while (len < 2) {
                    hex.append("0");
                    len++;
                }
                hex.append(sTemp);
            }
        }
        return hex.toString();
    }

    public static String buildTrackData(String track1, String track2, String aid, String entryMode, String cardHolder, String accountNo) {

            {
                // D becomes '=' and every F, ';' and '?' is removed; e.g. ;1234567890D2512F?
                // becomes 1234567890=2512.
                track2 = track2.replace("D","=");
                track2 = track2.replace("F","");
                track2 = track2.replace(";","");
                track2 = track2.replace("?","");
            }

            boolean isAmex;
            // accountNo is read whenever the AID test fails, so it must then be non-null.
            isAmex = (aid != null && aid.startsWith("A000000025")) || accountNo.startsWith("3");
            if (isAmex && track2.length() > 37) {
                track2 = track2.substring(0, 37);
            }
            String[] fld2 = track2.trim().split("=");

            boolean isPava = (track1 != null && track1.contains("^"));
            if (isPava) {
                // For entry modes starting with 02, track 1 is normalised to B...? and wrapped.
                // E.g. 123^NAME^25 with track 2 1=2 gives %B123^NAME^25?;1=2?.
                if (entryMode.startsWith("02")) {
                    if (track1.startsWith("%")) track1 = track1.replaceFirst("%", "");
                    if (!track1.startsWith("B")) track1 = "B" + track1;
                    if (!track1.endsWith("?")) track1 = track1 + "?";
                    track2 = "%" + track1 + ";" + track2 + "?";
                } else {
                    track2 = String.format("%s;%s?", track1, track2);
                }
            } else if (isAmex && entryMode.equals("911") && fld2.length == 2) {
                String pinCard;
                int len;

                pinCard = fld2[1].trim();
                if (cardHolder==null || cardHolder.isEmpty())
                    cardHolder = "                          ";
                len = cardHolder.length();
                while (len < 26) {
                    cardHolder += " ";
                    len++;
                }
                if (len > 26)
                    cardHolder = cardHolder.substring(0, 26);

                len = pinCard.length();
                // Only padding is applied: an fld2[1] shorter than 21 characters is zero-filled to
                // 21, and a longer one is kept whole.
                if (len < 21) {
                    while (len < 21) {
                        pinCard += "0";
                        len++;
                    }
                }
                track2 = "%B" + fld2[0] + "^" + cardHolder + "^" + pinCard + "?;" + track2 + "?";
            } else {
                // With no usable track 1 the track 2 text is repeated; e.g. 1=2 gives 1=2;1=2?.
                track2 = String.format("%s;%s?", track2, track2);
            }
        return track2;
    }

}
