/*
 * Forwards scanner requests to the reader service proxy that the constructor binds, returning the
 * service's result unchanged.
 */
package jalrarix.sdk4.libbasebinder;

import android.content.Context;
import android.os.RemoteException;

import mx.com.zalratec.ReaderService;

/**
 * 
 * 扫码器操作接口，可以扫描条码，获取扫码模组版本等
 *
 */
public class Scaner extends BaseBinder
{
	private static final String TAG = "Scaner";

	public Scaner(Context context){
		getInstance(context);
		// Builds the proxy from the binder that queryBinder(-1) returns; every method below calls
		// through it.
		mService = ReaderService.Stub.asInterface(queryBinder(-1));
	}

	/**
	 * 单次扫码
	 */
	public int scanSingle(byte[] ret, int[] status) throws RemoteException
	{
		// The caller supplies both arrays, and they are passed to the service as-is.
		return mService.scanSingle(ret, status);
	}
	
	/**
	 * 获取扫码模组版本
	 */
	public int getScanModuleVersion(byte[] retCode, int[] pdwLen)throws RemoteException
	{
		return mService.getScanModuleVersion(retCode, pdwLen);
	}
	
	/**
	 * 停止单次扫码
	 */
	public int stopScanSingle() throws RemoteException{
		return mService.stopScanSingle();
	}
}
