/*
 * Sets or clears FLAG_SECURE on the window of an activity, fragment or dialog, which keeps that
 * window out of screenshots and non-secure displays.
 */
package com.rentetor.minerva.core;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

public class SecureUIUtils {

    private static final String TAG = "SecureUIUtils";

    public static void secureActivity(final Activity activity) {
        secureWindow(activity.getWindow());
    }

    public static void secureFragment(final Fragment fragment) {
        // getActivity() must not be null here: the call runs outside the try, so a detached
        // fragment throws.
        secureWindow(fragment.getActivity().getWindow());
    }

    public static void unSecureFragment(final Fragment fragment) {
      unSecureWindow(fragment.getActivity().getWindow());
    }

    private static void secureWindow(final Window window) {
        // Any exception from the window is logged under TAG and swallowed.
        try {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            Log.e(TAG, "Error!", e);
        }
    }

    private static void unSecureWindow(final Window window) {
      try {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    } catch (Exception e) {
        Log.e(TAG, "Error!", e);
    }
}

    public static void secureDialog(Dialog dialog) {
       Window wind = dialog.getWindow();
       // A dialog with no window is skipped.
       if (wind != null) {
	      secureWindow(wind);
       }
    }

}
