/*
 * Left-pads a string with the leading characters of a template: padLeft("7", "000") gives "007",
 * while input at least as long as the template, or any exception, returns src unchanged.
 */
package mx.com.zalratec;

public class StringPadder {
    public static String padLeft(String src, String obj) {
        try {
            Integer paramInt = Integer.valueOf(obj.length());
            if (src.length() >= paramInt.intValue())
                return src;
            src = obj.substring(0, obj.length() - src.length()) + src;
        } catch (Exception localException) {
        }
        return src;
    }
}
