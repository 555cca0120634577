package mx.com.zalratec;

import android.content.Context;
import android.util.Log;

public class VersionLogger {

    public static String tag = "Version";

    /**
     * Print out the package name
     *
     * @param context Context
     */
    public static void logPackageName(Context context) {
        // A null context logs nothing instead of throwing.
        if (context != null)
            Log.i(tag, "PachageName = " + context.getPackageName());
    }

}
