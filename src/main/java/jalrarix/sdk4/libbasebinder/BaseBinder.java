package jalrarix.sdk4.libbasebinder;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import mx.com.zalratec.BinderPool;
import mx.com.zalratec.ReaderService;

/**
 * Holds one connection to the binder pool service per process. mBinderPool and mService are
 * static, so all subclasses share them.
 */
public class BaseBinder {

	private static final String TAG = "BaseBinder";

	private Context mContext;
	private static BinderPool mBinderPool;
	public static  ReaderService mService;

	private CountDownLatch mCountDownLatch; // 同步锁

	public static final int BINDER_NONE = -1;

	private static BaseBinder mInstance = null;

	/**
	 * The check runs on mBinderPool, not on mInstance, so a new instance is built whenever the
	 * pool is null, including after binderDied. Building one blocks the calling thread until
	 * onServiceConnected runs.
	 */
	public static BaseBinder getInstance(Context ctx) {
		Version.showPackageName(ctx);
		if (mBinderPool == null) {
			synchronized (BaseBinder.class) {
				if (mBinderPool == null) {
					if (mInstance != null) {
						try {
							mInstance.mContext.unbindService(mInstance.mBinderPoolConnection);
						} catch (IllegalArgumentException e) {
							// Already unbound, e.g. the activity that bound it was destroyed.
						}
						mInstance.mCountDownLatch.countDown();
					}
					mInstance = new BaseBinder(ctx);
				}
			}
		}

		return mInstance;
	}

	private ServiceConnection mBinderPoolConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "mBinderPoolConnection onServiceConnected start 1 --->>>");

			mBinderPool = BinderPool.Stub.asInterface(service);
			Log.e(TAG, "mBinderPoolConnection onServiceConnected start 2 --->>>");
			try {
				Log.e(TAG, "mBinderPoolConnection onServiceConnected start 3 --->>>");
				// Registers for service death so that binderDied can reconnect.
				mBinderPool.asBinder().linkToDeath(mBinderPoolDeathRecipient, 0);
				Log.e(TAG, "mBinderPoolConnection onServiceConnected start 4 --->>>");
				mService = ReaderService.Stub.asInterface(queryBinder(BINDER_NONE));
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// Released only after mService is set, so the thread waiting in
			// connectBinderPoolService sees the new proxy. It is also released after a
			// RemoteException, in which case mService may not have been refreshed.
			mCountDownLatch.countDown();
			mBinderConnected = true;

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// If the service is still listed as running, rebind at once; otherwise wait 2 s first
			// to give it time to restart. The rebind waits for onServiceConnected, which arrives
			// on the main thread this callback runs on, so it waits on a thread of its own.
			new Thread() {
				@Override
				public void run() {
					if (isServiceWork(mContext, "jalrarix.sdk4.base.service.BinderPoolService")) {
						connectBinderPoolService();
					} else {
						try {
							Thread.sleep(2000);
							connectBinderPoolService();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();

		}
	};

	// 服务进程死亡后，自动重新连接服务
	private IBinder.DeathRecipient mBinderPoolDeathRecipient = new IBinder.DeathRecipient() {

		@Override
		public void binderDied() {
			// Clearing mBinderPool makes queryBinder return null, and the next getInstance builds
			// a new connection.
			mBinderPool.asBinder().unlinkToDeath(mBinderPoolDeathRecipient, 0);
			mBinderPool = null;
			connectBinderPoolService();
		}
	};

	private BaseBinder(Context ctx) {
		mContext = ctx;
		mBinderPool = null;
		connectBinderPoolService();
	}

	/**
	 * A fresh latch is created on every call; synchronized keeps two reconnects from replacing
	 * each other's latch. await has no timeout, so the caller waits until the connection callback
	 * runs or the thread is interrupted. A refused bind returns at once.
	 */
	private synchronized void connectBinderPoolService() {
		mCountDownLatch = new CountDownLatch(1);
		Intent service = new Intent("jalrarix.sdk4.base.service.BinderPoolService");
		service.setPackage("jalrarix.sdk4.base");
		if (!mContext.bindService(service, mBinderPoolConnection, Context.BIND_AUTO_CREATE)) {
			return;
		}
		Log.e(TAG, "mBinderPoolConnection connectBinderPoolService start 1 --->>>");
		try {
			Log.e(TAG, "mBinderPoolConnection connectBinderPoolService start 2 --->>>");
			mCountDownLatch.await(); // 当前线程处于阻塞状态直到计数值变为0
			Log.e(TAG, "mBinderPoolConnection connectBinderPoolService start 3 --->>>");
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}

	// 判断指定服务是否正在运行
	public boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;

		ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

		// Only the first 40 running services are examined; a service beyond that count reads as
		// not running.
		int max = 40;
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(max);

		if (runningService.size() <= 0) {
			return isWork;
		} else {
			for (int i = 0; i < runningService.size(); i++) {
				if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
					isWork = true;
					break;
				}
			}
		}
		return isWork;
	}

	// 从BinderPool获取Binder
	public IBinder queryBinder(int binderCode) {
		IBinder binder = null;
		try {
			if (mBinderPool != null) {
				binder = mBinderPool.getBinder(binderCode);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return binder;
	}

	/**
	 * Set to true on connect; the code shown here never sets it back to false.
	 */
	public boolean mBinderConnected = false;

	/**
	 * Does not connect. Subclasses reach the shared connection through getInstance instead.
	 */
	public BaseBinder() {
	}
}
