/*
 * Binds to a remote EMV binder-pool service and hands out feature binders selected by an integer
 * code. getInstance builds a new pool whenever the static proxy is null, and the constructor then
 * blocks in connectService until onServiceConnected stores the proxy and releases the latch. The
 * feature interface fields are static, so every pool and every subclass client shares them. A
 * subclass calls getInstance and then queryBinder with its code to fill its field. When the remote
 * binder dies, the death recipient clears the proxy and binds again.
 */
package mx.com.zalratec;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public class EmvBinderPool {

  /**
   * Most recent pool. It is replaced each time getInstance finds binderProxy null.
   */
  public static EmvBinderPool instance;
  /**
   * Null before the first connection and again after the remote binder dies. getInstance treats
   * null as the signal to rebuild the pool.
   */
  public static IEmvBinderPool binderProxy;

  public Context context;
  /**
   * Count-one latch that connectService recreates on every call. onServiceConnected or getInstance
   * releases it.
   */
  public CountDownLatch connectLatch;
  public boolean connected = false;
  /**
   * Shared by all clients. Codes passed to queryBinder are 0 app list, 1 CAPK, 2 CAPK revoke, 3
   * param, 4 except-PAN, 5 core, 7 pre-processing and 8 terminal config.
   */
  public static EmvParamInterface paramInterface;
  public static EmvCoreInterface coreInterface;
  public static PayPassPreProcInterface preProcInterface;
  public static PayPassTermConfigInterface payPassConfigInterface;
  public static AppListInterface appListInterface;
  public static CapkInterface capkInterface;
  public static CapkRevokeInterface capkRevokeInterface;
  public static ExceptPanInterface exceptPanInterface;

  /**
   * Clears the static proxy before binding, so the value seen afterwards comes from this
   * connection. This constructor blocks the calling thread until connected.
   */
  public EmvBinderPool(Context context) {
    this.context = context;
    binderProxy = null;
    connectService();
  }

  /**
   * Binds nothing. Subclass clients use it and then reach the shared connection through
   * getInstance.
   */
  public EmvBinderPool() {
  }

  /**
   * Double-checked under the class lock, so concurrent callers build only one new pool per
   * disconnection.
   */
  public static EmvBinderPool getInstance(Context context) {
    SdkVersionLogger.logPackageName(context);
    if (binderProxy == null) {
      synchronized (EmvBinderPool.class) {
        if (binderProxy == null) {
          if (instance != null) {
            try {
              instance.context.unbindService(instance.serviceConnection);
            } catch (IllegalArgumentException e) {
              // Already unbound, e.g. the activity that bound it was destroyed.
            }
            // Releases any thread still waiting in the old pool's connectService, which would
            // otherwise wait on a latch nothing counts down.
            instance.connectLatch.countDown();
          }
          instance = new EmvBinderPool(context);
        }
      }
    }
    return instance;
  }

  /**
   * Returns null when not connected or when the remote call throws. Callers pass that result
   * straight to asInterface.
   */
  public IBinder queryBinder(int binderCode) {
    IBinder binder = null;
    try {
      if (binderProxy != null) {
        binder = binderProxy.getBinder(binderCode);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return binder;
  }

  /**
   * If the bind is accepted, this blocks the caller until onServiceConnected releases the latch. Android delivers that
   * callback on the main thread, so this must not run there. If the wait is interrupted, it
   * returns with binderProxy possibly still null.
   */
  public final synchronized void connectService() {
    // A fresh latch is needed because a latch cannot be reset, and a reconnect after binder death
    // must wait again.
    connectLatch = new CountDownLatch(1);
    Intent service = new Intent("jalrarix.sdk4.emv.service.BinderPoolService");
    service.setPackage("jalrarix.sdk4.emv");
    // When bindService refuses, the method returns at once with binderProxy still null.
    if (!context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE)) {
      return;
    }
    Log.e("sdk4.emv.EmvBinder", "mBinderPoolConnection connectBinderPoolService start 1 --->>>");
    try {
      Log.e("sdk4.emv.EmvBinder", "mBinderPoolConnection connectBinderPoolService start 2 --->>>");
      connectLatch.await();
      Log.e("sdk4.emv.EmvBinder", "mBinderPoolConnection connectBinderPoolService start 3 --->>>");
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
    }
  }

  public ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

      Log.e("sdk4.emv.EmvBinder", "mBinderPoolConnection onServiceConnected start 1 --->>>");
      // The proxy is stored before the latch is released, so the thread that wakes in
      // connectService sees it.
      binderProxy = IEmvBinderPool.Stub.asInterface(service);

      Log.e("sdk4.emv.EmvBinder", "mBinderPoolConnection onServiceConnected start 2 --->>>");
      try {
        Log.e("sdk4.emv.EmvBinder",
            "mBinderPoolConnection onServiceConnected start 3 --->>>");
        // Linking to death makes deathRecipient run, and so reconnect, if the service process
        // dies.
        binderProxy.asBinder().linkToDeath(deathRecipient, 0);
        Log.e("sdk4.emv.EmvBinder",
            "mBinderPoolConnection onServiceConnected start 4 --->>>");
        // Only interfaces that are already non-null are fetched again, so a reconnect refreshes
        // the ones clients obtained earlier. Interfaces never requested stay null until a client
        // constructor asks for them.
        if (capkInterface != null) {
          Log.e("sdk4.emv.EmvBinder", "mICAPKInterface");
          capkInterface = CapkInterface.Stub.asInterface(queryBinder(1));
        }
        if (capkRevokeInterface != null) {
          Log.e("sdk4.emv.EmvBinder", "mICAPKRevokeInterface");
          capkRevokeInterface = CapkRevokeInterface.Stub.asInterface(queryBinder(2));
        }
        if (appListInterface != null) {
          Log.e("sdk4.emv.EmvBinder", "mIEmvAppListInterface");
          appListInterface = AppListInterface.Stub.asInterface(queryBinder(0));
        }
        if (coreInterface != null) {
          Log.e("sdk4.emv.EmvBinder", "mIEmvCoreInterface");
          coreInterface = EmvCoreInterface.Stub.asInterface(queryBinder(5));
        }
        if (paramInterface != null) {
          Log.e("sdk4.emv.EmvBinder", "mIEmvParamInterface");
          paramInterface = EmvParamInterface.Stub.asInterface(queryBinder(3));
        }
        if (exceptPanInterface != null) {
          Log.e("sdk4.emv.EmvBinder", "mIExceptPANInterface");
          exceptPanInterface = ExceptPanInterface.Stub.asInterface(queryBinder(4));
        }
        if (preProcInterface != null) {
          Log.e("sdk4.emv.EmvBinder", "mIPayPassPreProcInterInfo");
          preProcInterface = PayPassPreProcInterface.PayPassPreProcStub
              .asInterface(queryBinder(7));
        }
        if (payPassConfigInterface != null) {
          Log.e("sdk4.emv.EmvBinder", "payPassTermConfig");
          payPassConfigInterface = PayPassTermConfigInterface.PayPassTermConfigStub
              .asInterface(queryBinder(8));
        }
      } catch (RemoteException e) {
        // The latch is still counted down after this, so the waiting thread does not hang when a
        // remote call fails.
        e.printStackTrace();
      }
      connectLatch.countDown();
      connected = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
  };

  /**
   * Unlinks from the dead binder and nulls the proxy so getInstance and queryBinder see the
   * disconnection. It then calls connectService, which binds again and waits.
   */
  public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
    @Override
    public void binderDied() {
      binderProxy.asBinder().unlinkToDeath(deathRecipient, 0);
      binderProxy = null;

      connectService();
    }
  };
}
