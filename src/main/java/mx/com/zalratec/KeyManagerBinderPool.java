/*
 * Binds to a remote key-manager binder-pool service and exposes one key interface, fetched with
 * binder code -1 once the service connects. The constructor clears the static proxy and blocks in
 * connectService until onServiceConnected stores the proxy, links a death recipient, fetches
 * keyInterface and releases the latch. If the service dies, the recipient clears the proxy and
 * binds again, and the next getInstance call then builds a new pool as well. The proxy and key
 * interface are static, so every caller shares them.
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

public class KeyManagerBinderPool {

  public static KeyManagerBinderPool instance;
  /**
   * Replaced on each successful connection. It stays null if the connection fails or the code -1
   * lookup gives nothing.
   */
  public static KeyManagerService keyInterface;

  /**
   * Null before connecting and after binder death, which is what makes getInstance rebuild the
   * pool.
   */
  public static IBinderPool binderProxy;

  public Context context;
  public CountDownLatch connectLatch;
  public boolean connected = false;

  /**
   * Runs the bind on the calling thread, so that thread waits for the service.
   */
  public KeyManagerBinderPool(Context context) {
    this.context = context;
    binderProxy = null;
    connectService();
  }

  public KeyManagerBinderPool() {
  }

  public static KeyManagerBinderPool getInstance(Context context) {
    VersionLogger.logPackageName(context);
    // A new pool and bind are made whenever binderProxy is null, not only on first use. The
    // previous pool's binding is released first.
    if (binderProxy == null) {
      synchronized (KeyManagerBinderPool.class) {
        if (binderProxy == null) {
          if (instance != null) {
            try {
              instance.context.unbindService(instance.serviceConnection);
            } catch (IllegalArgumentException e) {
              // Already unbound, e.g. the activity that bound it was destroyed.
            }
            // Releases any thread still blocked in the old pool's connectService.
            instance.connectLatch.countDown();
          }
          instance = new KeyManagerBinderPool(context);
        }
      }
    }
    return instance;
  }

  /**
   * Returns null when there is no proxy or when the remote call throws.
   */
  public IBinder queryBinder(int binderCode) {
    IBinder binder = null;
    try {
      if (binderProxy != null) {
        binder = binderProxy.queryBinder(binderCode);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return binder;
  }

  /**
   * This blocks until onServiceConnected counts down, so it must not be called on the main thread.
   * An interrupt or a failed bind returns early without a connection.
   */
  public final synchronized void connectService() {
    // A new latch is made for each bind, because a counted-down latch cannot be reused for a
    // reconnect.
    connectLatch = new CountDownLatch(1);
    Intent service = new Intent("jalrarix.sdk4.keymanager.service.BinderPoolService");
    service.setPackage("jalrarix.sdk4.keymanager");
    if (!context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE)) {
      Log.e("BaseBinder", "mBinderPoolConnection bindService failed --->>>");
      return;
    }
    Log.e("BaseBinder", "mBinderPoolConnection connectBinderPoolService start 1 --->>>");
    try {
      Log.e("BaseBinder", "mBinderPoolConnection connectBinderPoolService start 2 --->>>");
      connectLatch.await();
      Log.e("BaseBinder", "mBinderPoolConnection connectBinderPoolService start 3 --->>>");
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
    }
  }

  public ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

      Log.e("BaseBinder", "mBinderPoolConnection onServiceConnected start 1 --->>>");
      // The proxy is set before the latch is released, so the waiting thread finds it non-null.
      binderProxy = IBinderPool.Stub.asInterface(service);

      Log.e("BaseBinder", "mBinderPoolConnection onServiceConnected start 2 --->>>");
      try {
        Log.e("BaseBinder",
            "mBinderPoolConnection onServiceConnected start 3 --->>>");
        binderProxy.asBinder().linkToDeath(deathRecipient, 0);
        Log.e("BaseBinder",
            "mBinderPoolConnection onServiceConnected start 4 --->>>");
        // Unlike the EMV pool, this interface is fetched again on every connection, whether or not
        // it was set before.
        keyInterface = KeyManagerService.Stub.asInterface(queryBinder(-1));
      } catch (RemoteException e) {
        e.printStackTrace();
      }
      // Released even after a RemoteException, so connectService never stays blocked once the
      // callback runs.
      connectLatch.countDown();
      connected = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
  };

  /**
   * Unlinks from the dead binder, clears the proxy and binds again.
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
