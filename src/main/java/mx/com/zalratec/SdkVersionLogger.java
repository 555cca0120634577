package mx.com.zalratec;

import android.content.Context;
import android.util.Log;

/**
 * Same as the other package-name logger but with a fixed tag. A null context logs nothing.
 */
public class SdkVersionLogger {

    /**
     * Print out the package name
     *
     * @param context Context
     */
    public static void logPackageName(Context context) {
        if (context != null) {
            Log.i("sdk4.emv.Version", "package name = " + context.getPackageName());
        }
    }

}
