/*
 * Routes debug, error, info and warning messages to Android's Log under one fixed tag, gated by a
 * shared flag.
 */
package mx.com.fennovo;

import android.util.Log;

public class MdbLogger {
    /**
     * Defaults to false, so nothing is logged until it is set.
     */
    public static boolean enabled;

    public static void debug(String msg) {
        if (enabled) {
            Log.d("MdbManager", msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e("MdbManager", msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i("MdbManager", msg);
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w("MdbManager", msg);
        }
    }
}
