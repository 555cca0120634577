/*
 * Creates the shared device objects from one Context and keeps them in public static fields for
 * other code to use. initialize must run first, since every field is null until then, and a later
 * call replaces every object.
 */
package mx.com.zalratec;

import android.content.Context;
import android.os.RemoteException;

import jalrarix.sdk4.libbasebinder.BankCard;
import jalrarix.sdk4.libbasebinder.Core;
import jalrarix.sdk4.libbasebinder.Printer;

public class DeviceManager {
    public static BankCard bankCard;
    public static EmvCoreClient cardService;
    public static Context context;
    public static Core core;
    public static DeviceHelper deviceHelper;
    public static Printer printer;

    public static void initialize(Context context) {
        DeviceManager.context = context;
        core = new Core(context);
        LedController.Companion.getInstance().setCore(core);
        bankCard = new BankCard(context);
        deviceHelper = new DeviceHelper(context);
        cardService = new EmvCoreClient(context);
        printer = new Printer(context);
        // A RemoteException from either call is only printed, so initialize still returns normally
        // with every field already set.
        try {
            cardService.disableOption(false);
            bankCard.isMitec();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
