/*
 * Converts hexadecimal text to bytes, two digits per byte, with the first digit of each pair as
 * the high nibble. The text is left-padded with '0' to at least n digits and to an even count. For
 * example, "ABC" becomes "0ABC", which gives {0x0A, 0xBC}, and ("1", 4) becomes "0001", which
 * gives {0x00, 0x01}.
 */
package mx.com.zalratec;

public class HexUtil {

  public static byte[] hexToBytes(String s) {
    // Passing the text's own length means padding only happens when the digit count is odd.
    return hexToBytesPadded(s, s.length());
  }

  public static byte[] hexToBytesPadded(String s, int n) {
    // n can only raise the width: a value below the text length is ignored, so the text is never
    // cut.
    n = Math.max(n, s.length());
    if (n % 2 != 0) {
      n += 1;
    }
    while (s.length() < n) {
      s = '0' + s;
    }

    byte[] result = new byte[(s.length() / 2)];
    char[] chars = s.toCharArray();
    int j = 0;
    for (int i = 0; i < chars.length; i += 2) {
      int high;
      if (chars[i] <= '9' && chars[i] >= '0') {
        high = chars[i] - '0';
      } else {
        // lower-case letters are turned into upper case before conversion
        if (chars[i] <= 'f' && chars[i] >= 'a') {
          chars[i] -= 32;
        }
        // Subtracting 55 maps 'A' (65) to 10 and 'F' to 15. Characters that are not hex digits are
        // not rejected and give values outside 0 to 15.
        high = chars[i] - 55;
      }
      int low;
      if (chars[i + 1] <= '9' && chars[i + 1] >= '0') {
        low = chars[i + 1] - '0';
      } else {
        if (chars[i + 1] <= 'f' && chars[i + 1] >= 'a') {
          chars[i + 1] -= 32;
        }
        low = chars[i + 1] - 55;
      }
      // The sum is narrowed to a byte, so "FF" gives 255, which is stored as -1.
      result[j] = (byte) ((high << 4) + low);
      j++;
    }
    return result;
  }
}
