/*
 * Connects the app to a separate device service over Android binding and hands out its
 * IDeviceServiceManager handle to the scanner and device wrappers. initDeviceSdk stores the
 * application context and listener, resolves the service action to one concrete component and
 * starts an asynchronous bind. The shared ServiceConnection then fills the static handle,
 * registers with the service and reports success. When the service process dies, the handle is
 * cleared and a new bind starts from the stored context, and getServiceManager also starts a bind
 * whenever it finds no handle.
 */
package com.allevel.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.allevel.sdk.Impl.DeviceImpl;
import com.allevel.sdk.Impl.ScannerImpl;
import com.allevel.sdk.errorcode.ErrorCode;
import com.allevel.sdk.scanner.IScanner;
import com.allevel.sdk.version.Device;
import com.allevel.service.aidl.IDeviceServiceManager;

import java.util.List;

/**
 * POS SDK singleton.
 */
public class AlleVelSdk {

    /**
     * Intent action used to find the service; it must resolve to exactly one service on the
     * device, or binding is not attempted.
     */
    private static final String USDK_SERVICE = "com.allevel.aidl.service";

    /**
     * Application context kept from initDeviceSdk; bindPosServer does nothing while it is null, so
     * no rebind can happen before a first initDeviceSdk call.
     */
    private static Context context;

    /**
     * Handle to the remote service manager.
     */
    private static IDeviceServiceManager iDeviceServiceManager;

    private AlleVelSdk() {
    }

    /**
     * Returns the SDK singleton.
     */
    public static AlleVelSdk getInstance() {
        // The holder class is initialized on first access here, which creates the single instance
        // lazily without explicit locking.
        return JalteDexSdkHolder.sInstance;
    }

    public static final class JalteDexSdkHolder {
        private static AlleVelSdk sInstance = new AlleVelSdk();
    }

    public Device getDevice(){
        return DeviceImpl.getInstance();
    }

    /**
     * Binds the POS service.
     *
     * @param context context
     * @param initDeviceSdkListener receives the result of the initialization
     */
    public void initDeviceSdk(final Context context, final IInitDeviceSdkListener initDeviceSdkListener) {
        Log.d("AlleVelSDK", "bindPosServer ......");

        // The application context is stored instead of the caller's, so a static field does not
        // keep an Activity alive.
        this.context = context == null ? null : context.getApplicationContext();
        this.initDeviceSdkListener = initDeviceSdkListener;
        if (context == null) {
            if (initDeviceSdkListener != null) {
                initDeviceSdkListener.onInitPosFail(ErrorCode.ERR_SDK_INVALID_PARAMETER);
            }
            return;
        }
        Intent intent = new Intent(USDK_SERVICE);
        Intent explicitIntent = getExplicitIntent(context, intent);
        if (explicitIntent == null) {
            if (initDeviceSdkListener != null) {
                initDeviceSdkListener.onInitPosFail(ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED);
            }
            return;
        }
        // Success or failure of the connection is reported later from serviceConnection, not from
        // this method.
        context.getApplicationContext().bindService(explicitIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Tracks the state of the service connection.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.e("AlleVelSDK", "posserver is connected!!!!!!!!!!!!!!");
            iDeviceServiceManager = IDeviceServiceManager.Stub.asInterface(binder);
            try {
                if (iDeviceServiceManager == null) {
                    if (initDeviceSdkListener != null) {
                        initDeviceSdkListener.onInitPosFail(ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED);
                    }
                } else {
                    Binder callback_ = new Binder();
                    // Registration happens before onInitPosSuccess, so the listener hears of
                    // success only after register returns; if register throws, the exception is
                    // printed and neither listener method is called.
                    iDeviceServiceManager.register(null, callback_);
                    if (initDeviceSdkListener != null) {
                        initDeviceSdkListener.onInitPosSuccess();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // the remote process went away, bind again
            Log.e("AlleVelSDK", "posserver is Disconnected!!!!!!!!!!!!!!");
            iDeviceServiceManager = null;

            // When this new bind connects, onServiceConnected runs again and calls
            // onInitPosSuccess on the stored listener a second time.
            bindPosServer();
        }
    };

    /**
     * Binds the POS service with the stored context.
     */
    public static void bindPosServer() {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(USDK_SERVICE);
        Intent explicitIntent = getExplicitIntent(context, intent);
        if (explicitIntent == null) {
            return;
        }
        context.getApplicationContext().bindService(explicitIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns the service manager handle.
     *
     * @return service manager handle
     */
    public static IDeviceServiceManager getServiceManager() {
        synchronized (AlleVelSdk.class) {
            if (iDeviceServiceManager == null) {
                // bindService is asynchronous, so this call still returns null; the handle appears
                // only after onServiceConnected runs, and until then callers such as ScannerImpl
                // report ERR_SDK_SERVICE_NOT_CONNECTED.
                bindPosServer();// rebind if the service has gone away
            }
            return iDeviceServiceManager;
        }
    }

    /**
     * Scanner
     *
     * @return scanner interface
     */
    public IScanner getScanner() {
        return ScannerImpl.getInstance();
    }

    /**
     * Initialization listener.
     */
    private static IInitDeviceSdkListener initDeviceSdkListener;

    /**
     * Turns an implicit service intent into an explicit one.
     *
     * @param context
     * @param implicitIntent implicit intent
     * @return explicit intent, or null unless exactly one service matches
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // Zero matches and two or more matches both give null, because binding needs a single
        // explicit component.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }
}
