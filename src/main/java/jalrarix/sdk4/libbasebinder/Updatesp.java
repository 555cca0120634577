package jalrarix.sdk4.libbasebinder;

import android.content.Context;
import android.os.RemoteException;

import mx.com.zalratec.ReaderService;

 /**
 * Updatesp 升级
 */
 
public class Updatesp extends BaseBinder
{
	public static final String TAG = "Updatesp";
	public Updatesp(Context context){
			getInstance(context);
			mService = ReaderService.Stub.asInterface(queryBinder(-1));
	}

	/**
	 * <p> 函数名称:updatesp
	 * <p> 功能描述:升级 
	 * @param filename	文件名称
	 * @return RspCode
	 */
	public int updatesp(String filename) throws RemoteException{
		// filename is passed as given, with no check here that the file exists.
		return mService.updateSp(filename);
	} 

	/** 
	 * <p> 函数名称:getStatus
	 * <p> 功能描述:查看状态
	 * @return String[]	状态信息
	 */
	public String[] getStatus() throws RemoteException{
		// Returns the service's array as is, with no copy or null check here.
		return mService.getUpdateStatus();
	} 
}
