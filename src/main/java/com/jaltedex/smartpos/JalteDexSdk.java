package com.jaltedex.smartpos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.allevel.sdk.AlleVelSdk;
import com.allevel.sdk.IInitDeviceSdkListener;
import com.allevel.sdk.errorcode.ErrorCode;
import com.jaltedex.service.aidl.IServiceManager;
import com.jaltedex.smartpos.Impl.CardReaderImpl;
import com.jaltedex.smartpos.Impl.DeviceImpl;
import com.jaltedex.smartpos.Impl.InsiderImpl;
import com.jaltedex.smartpos.Impl.KeyManagerImpl;
import com.jaltedex.smartpos.Impl.PinpadImpl;
import com.jaltedex.smartpos.Impl.PrinterImpl;
import com.jaltedex.smartpos.Impl.TransProcessImpl;
import com.jaltedex.smartpos.cardreader.CardReader;
import com.jaltedex.smartpos.device.Device;
import com.jaltedex.smartpos.insider.Insider;
import com.jaltedex.smartpos.keymanager.KeyManager;
import com.jaltedex.smartpos.pinpad.Pinpad;
import com.jaltedex.smartpos.printer.Printer;
import com.jaltedex.smartpos.transaction.TransProcess;

/**
 * SDK singleton of the P5 terminal: binds the terminal's device service and hands out the device
 * interfaces over it. Same template as com.allevel.sdk.AlleVelSdk.
 */
public class JalteDexSdk {

    /**
     * Action of the device service; AlleVelSdk.getExplicitIntent resolves it to the one service.
     */
    private static final String SERVICE_ACTION = "com.jaltedex.aidl.service";

    /**
     * Set by initDeviceSdk and reused for rebinds.
     */
    private static Context context;

    private static IServiceManager iServiceManager;

    private static IInitDeviceSdkListener initDeviceSdkListener;

    private JalteDexSdk() {
    }

    public static JalteDexSdk getInstance() {
        return JalteDexSdkHolder.sInstance;
    }

    private static final class JalteDexSdkHolder {
        private static final JalteDexSdk sInstance = new JalteDexSdk();
    }

    /**
     * Binds the device service; the listener hears onInitPosSuccess once it is connected (again
     * after each reconnection), or onInitPosFail with 7101 for a null context and 7102 when the
     * terminal has no such service.
     */
    public void initDeviceSdk(Context context, IInitDeviceSdkListener listener) {
        JalteDexSdk.context = context == null ? null : context.getApplicationContext();
        initDeviceSdkListener = listener;
        int error = context == null ? ErrorCode.ERR_SDK_INVALID_PARAMETER
                : bindPosServer() ? ErrorCode.ERR_SUCCESS : ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED;
        if (error != ErrorCode.ERR_SUCCESS && listener != null) {
            listener.onInitPosFail(error);
        }
    }

    private static final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            iServiceManager = IServiceManager.Stub.asInterface(binder);
            if (initDeviceSdkListener == null) {
                return;
            }
            if (iServiceManager == null) {
                initDeviceSdkListener.onInitPosFail(ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED);
            } else {
                initDeviceSdkListener.onInitPosSuccess();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // the service went away: bind again
            iServiceManager = null;
            bindPosServer();
        }
    };

    /**
     * Binds the device service with the stored context; false when it cannot be bound.
     */
    private static boolean bindPosServer() {
        if (context == null) {
            return false;
        }
        Intent intent = AlleVelSdk.getExplicitIntent(context, new Intent(SERVICE_ACTION));
        return intent != null && context.getApplicationContext().bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * The service manager, or null while the service is not connected (a rebind is then started).
     */
    public static IServiceManager getServiceManager() {
        synchronized (JalteDexSdk.class) {
            if (iServiceManager == null) {
                bindPosServer();
            }
            return iServiceManager;
        }
    }

    public CardReader getCardReader() {
        return CardReaderImpl.getInstance();
    }

    public TransProcess getTransProcess() {
        return TransProcessImpl.getInstance();
    }

    public Pinpad getPinpad() {
        return PinpadImpl.getInstance();
    }

    public Printer getPrinter() {
        return PrinterImpl.getInstance();
    }

    public Device getDevice() {
        return DeviceImpl.getInstance(context);
    }

    public KeyManager getKeyManager() {
        return KeyManagerImpl.getInstance();
    }

    public Insider getInsider() {
        return InsiderImpl.getInstance();
    }
}
