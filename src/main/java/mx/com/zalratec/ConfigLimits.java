/*
 * Holds two process-wide static bounds, 4 and 11, which any code can read or reassign.
 */
package mx.com.zalratec;

public class ConfigLimits {
    public static int minLength = 4;

    public static int maxLength = 11;
}
