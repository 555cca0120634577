/*
 * Drives a Wi-Fi probe through the reader service proxy that the constructor binds. Search results
 * reach the caller through the listener passed to startSearch, not through return values.
 */
package jalrarix.sdk4.libbasebinder;

import android.content.Context;
import android.os.RemoteException;

import mx.com.zalratec.ReaderService;
import mx.com.zalratec.WifiProbeListener;

public class WifiProbe extends BaseBinder
{
	private static final String TAG = "WifiProbe";

	public WifiProbe(Context context){
		getInstance(context);
		// Wraps the binder from queryBinder(-1) in a proxy stored in mService.
		mService = ReaderService.Stub.asInterface(queryBinder(-1));
	}

	/**
	 * 启动
	 * @param listener 接收广播listener
	 * @return
	 * @throws RemoteException
	 */
	public int startSearch(WifiProbeListener listener) throws RemoteException
	{
		// The listener goes to the service unchanged.
		return mService.startWifiProbeSearch(listener);
	}
	
	/**
	 * 停止
	 * 
	 * @throws RemoteException
	 */
	public int stopSearch() throws RemoteException
	{
		return mService.stopWifiProbeSearch();
	}
	
	/**
	 * 设置速率
	 */
	public int setRate(int rate) throws RemoteException
	{
		// rate is forwarded without any check here.
		return mService.setWifiProbeRate(rate);
	}
	
	/**
	 * 打开
	 */
	public int open() throws RemoteException
	{
		return mService.openWifiProbe();
	}

	/**
	 * close
	 * @return
	 * @throws RemoteException
	 */
	public int close() throws RemoteException
	{
		return mService.closeWifiProbe();
	}
	
	/**
	 * 获取版本
	 */
	public String getVersion() throws RemoteException{
		return mService.getWifiProbeVersion();
	}
}
