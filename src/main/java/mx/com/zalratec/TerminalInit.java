/*
 * Prepares the terminal by pushing the current local time to the device core and then initialising
 * the card service, returning 0 on success or a distinct nonzero code for the step that failed.
 */
package mx.com.zalratec;

import android.os.RemoteException;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TerminalInit {

    public static int initTerminal(boolean enableDebugLog) {

        String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // A year before 1970 is treated as an invalid clock and stops initialisation before
        // anything is sent.
        if (Integer.parseInt(dateTime.substring(0, 4)) < 1970) {
            Logger.logInfo("system time error");
            return android.R.attr.label;
        } else {
            // failCode follows the step in progress, so a RemoteException returns the code of the
            // step that threw.
            int failCode = android.R.attr.icon;
            try {
                int result = DeviceManager.core.setDateTime(dateTime.getBytes("UTF-8"));
                if (result != 0) {
                    Logger.logInfo("setDateTime Failed result = " + result);
                    return android.R.attr.icon;
                }

                failCode = android.R.attr.name;
                int initResult = DeviceManager.cardService.init();
                if (initResult != 0) {
                    Logger.logInfo("EmvCore init failed result = " + initResult);
                    return android.R.attr.name;
                }

            } catch (RemoteException e) {
                e.printStackTrace();
                return failCode;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public static void setDebugMode(boolean enable) {
        // Logger is switched first, so local logging changes even if the remote call fails.
        Logger.enabled = enable;
        try {
            DeviceManager.cardService.setDebugMode(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
