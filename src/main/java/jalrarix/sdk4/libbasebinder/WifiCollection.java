/*
 * Forwards Wi-Fi information collection requests to the reader service proxy that the constructor
 * binds. Each method passes its arguments straight through and returns what the service returns.
 */
package jalrarix.sdk4.libbasebinder;

import android.content.Context;
import android.os.RemoteException;

import mx.com.zalratec.ReaderService;

public class WifiCollection extends BaseBinder{
	private static final String TAG = "WifiCollection";
	
	 public WifiCollection(Context context){
		 getInstance(context);
		 // The proxy comes from the binder returned by queryBinder(-1) and is stored in mService.
		 mService = ReaderService.Stub.asInterface(queryBinder(-1));
	 }

	 /**
	  * 采集的wifi信息
	  * @param data 返回值
	  * @param len   返回的长度
	  * @return RspCode 
	 * @throws RemoteException 
	  */
	 public int CollectionWIFIInfo(byte[] data,int[] len) throws RemoteException{
		 // The caller allocates data and len; both go to the service unchanged.
		 return mService.collectWifiInfo(data, len);
	 }

	 /**
	  *  设置采集wifi信息周期
	  * @param time 采集时间(单位s)
	  */
	 public int SetCollectionCycleTime(int time) throws RemoteException{
		 return mService.setCollectionCycleTime(time);
	 } 

	 /**
	  *  停止采集wifi信息
	  */
	 public int StopCollection() throws RemoteException{
		 return mService.stopCollection();
	 } 

	/**
	 * 读取模块版本号
	 * @return String
	 */
	 public String GetAtVersion() throws RemoteException{
		 return mService.getAtVersion();
	 }
}
