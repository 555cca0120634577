/*
 * Forwards dock operations to the ReaderService binder held in the static mService, which is
 * shared with other BaseBinder subclasses. These cover device close, raw data read and write,
 * timeout and port configuration, USB support checks, version and status queries, update and
 * picture transfer, a self-test and the flash LED. Each method is a single call that returns the
 * service's result, with caller-supplied arrays as buffers, and throws RemoteException when the
 * binder call fails.
 */
package jalrarix.sdk4.libbasebinder;

import android.content.Context;
import android.os.RemoteException;

import mx.com.zalratec.ReaderService;

public class Dock extends BaseBinder {

	public final static String TAG = "Dock";
	public final static int INIT                 = 0x01;

	public Dock(Context context) {

		// This follows the same setup as BankCard: the static getInstance ensures the shared pool
		// exists. The next line then replaces the shared mService, so constructing a Dock also
		// changes the binder a BankCard uses.
		super.getInstance(context);
		mService = ReaderService.Stub.asInterface(queryBinder(BINDER_NONE));
	}

	public void CloseDevice_Dock()throws RemoteException {
		mService.closeDockDevice();
	}

	public int ReadData_Dock(byte[] pReadData, int imsTimeOut)throws RemoteException {
		return mService.readDockData(pReadData,imsTimeOut);
	}
	public int WriteData_Dock(byte[] pData, int length)throws RemoteException {
		return mService.writeDockData(pData,length) ;
	}
	public boolean UsbFeatureSupported_Dock()throws RemoteException {
		return mService.isDockUsbFeatureSupported();
	}
	public void SetTimeOut_Dock(int nTimeOut, int n1)throws RemoteException{
      mService.setDockTimeout( nTimeOut,  n1);
	}

	public boolean ResumeUsbList_Dock()throws RemoteException{
    return mService.resumeDockUsbList();
	}

    public boolean SetConfig_Dock(int ndevIdx, int baudrate, int w, int nflag)throws RemoteException{
	return mService.setDockConfig(ndevIdx,baudrate,w,nflag);
    }


	public int version(byte[] version, int[] version_length) throws RemoteException {
		return mService.getDockVersion( version, version_length );
	}
	public int status(byte[] status, int[] status_length) throws RemoteException {
		return mService.getDockStatus( status, status_length );
	}
	public int updateStart(byte[] update_request, int update_request_length) throws RemoteException {
		return mService.startUpdate( update_request, update_request_length );
	}
	public int pictureSend(byte[] picture, int picture_length) throws RemoteException {
		return mService.sendPicture( picture, picture_length );
	}
	public int updateResult(byte[] update_result, int[] update_result_length) throws RemoteException {
		return mService.getUpdateResult( update_result, update_result_length );
	}
	public int test()throws RemoteException {
		return mService.dockTest();

	}
	public void openFlashLED() throws RemoteException {
		mService.openFlashLed();
	}
	public void closeFlashLED() throws RemoteException {
		mService.closeFlashLed();
	}
	public boolean isConnected_Dock() throws RemoteException
	{
		return mService.isDockConnected();
	}
}
