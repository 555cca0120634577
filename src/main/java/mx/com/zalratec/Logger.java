/*
 * Static log wrapper that tags each Android log entry with the caller's file and line and prefixes
 * the message with the caller's method name. Each log call captures its own stack, stores the
 * caller in the shared static fields and then formats from them, so the capture must come before
 * formatting.
 */
package mx.com.zalratec;

import android.util.Log;

public class Logger {
    /**
     * When false, every log method returns before it builds a stack trace.
     */
    public static boolean enabled = true;
    public static String callerLocation;
    public static String callerMethod;
    public static int callerLine;

    public static void logDebug(String paramString) {
        if (!isEnabled())
            return;
        captureCaller(new Throwable().getStackTrace());
        Log.d(callerLocation, formatMessage(paramString));
    }

    public static void logError(String paramString) {
        if (!isEnabled())
            return;
        captureCaller(new Throwable().getStackTrace());
        Log.e(callerLocation, formatMessage(paramString));
    }

    public static void logInfo(String paramString) {
        if (!isEnabled())
            return;
        captureCaller(new Throwable().getStackTrace());
        Log.i(callerLocation, formatMessage(paramString));
    }

    public static String formatMessage(String paramString) {
        // Output looks like "===methodName:message".
        return new StringBuffer("===").append(callerMethod).append(":").append(paramString).toString();
    }

    // Element 1 is the method that called the logging method
    public static void captureCaller(StackTraceElement[] paramArrayOfStackTraceElement) {
        callerLocation = paramArrayOfStackTraceElement[1].getFileName() + ":" + paramArrayOfStackTraceElement[1].getLineNumber();
        callerMethod = paramArrayOfStackTraceElement[1].getMethodName();
        callerLine = paramArrayOfStackTraceElement[1].getLineNumber();
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
