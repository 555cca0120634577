/*
 * Static string checks, used by QpbocAidData for AID validation.
 */
package mx.com.zalratec;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Needs at least one ASCII letter or digit, so "" returns false, and null throws
     * NullPointerException from Pattern.matcher.
     */
    public static boolean isAlphanumeric(final String pszStr) {
        final Pattern pattern = Pattern.compile("^[0-9a-zA-Z]+$");
        final Matcher matcher = pattern.matcher(pszStr);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(String input) {
        if (input != null && input.length() != 0)
            return false;
        return true;
    }
}
