/*
 * Forwards scanner calls to the remote scanner of the bound device service. Each method fetches
 * the current manager from AlleVelSdk, wraps its scanner binder in the AIDL interface and returns
 * the service's result. It returns ERR_SDK_SERVICE_NOT_CONNECTED when no manager or scanner is
 * available, and -1 when the remote call throws RemoteException. Nothing remote is cached between
 * calls, so a reconnected service is picked up on the next call.
 */
package com.allevel.sdk.Impl;

import android.os.Bundle;
import android.os.RemoteException;

import com.allevel.sdk.AlleVelSdk;
import com.allevel.sdk.errorcode.ErrorCode;
import com.allevel.sdk.scanner.IScanner;
import com.allevel.sdk.scanner.ScanConfig;
import com.allevel.sdk.scanner.ScannerListener;
import com.allevel.service.aidl.IDeviceServiceManager;
import com.allevel.service.aidl.scanner.IScannerListener;

public class ScannerImpl implements IScanner {

    private static ScannerImpl instance;
    private static IDeviceServiceManager iServiceManager;

    public static ScannerImpl getInstance() {
        synchronized (ScannerImpl.class) {
            if (instance == null) {
                instance = new ScannerImpl();
            }
            iServiceManager = AlleVelSdk.getServiceManager();
        }
        return instance;
    }

    @Override
    public int initScanner(int scannerID, ScanConfig config) {
        // The -1 survives only on the RemoteException path; both null checks return 7102 directly.
        int rs = -1;

        try {
            IDeviceServiceManager iDeviceServiceManager = AlleVelSdk.getServiceManager();
            if (iDeviceServiceManager == null) {
                return ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED;
            }
            // Stub.asInterface returns null for a null binder, so a service that hands out no
            // scanner lands in the check below.
            com.allevel.service.aidl.scanner.IScanner iScanner =
                    com.allevel.service.aidl.scanner.IScanner.Stub
                    .asInterface(iDeviceServiceManager.getScanner());

            if (iScanner == null) {
                return ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED;
            }
            rs = iScanner.initScanner(scannerID, new Bundle());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return rs;
    }

    @Override
    public int startScanning(int timeoutSeconds, final ScannerListener listener) {
        int rs = -1;

        try {
            IDeviceServiceManager iDeviceServiceManager = AlleVelSdk.getServiceManager();
            if (iDeviceServiceManager == null) {
                return ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED;
            }
            com.allevel.service.aidl.scanner.IScanner iScanner =
                    com.allevel.service.aidl.scanner.IScanner.Stub.asInterface(iDeviceServiceManager.getScanner());

            if (iScanner == null) {
                return ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED;
            }
            // The listener is checked after the connection, so with no service a null listener
            // yields ERR_SDK_SERVICE_NOT_CONNECTED (7102), not ERR_SDK_INVALID_PARAMETER (7101).
            if(listener == null){
                return ErrorCode.ERR_SDK_INVALID_PARAMETER;
            }

            // The service calls back through this anonymous stub; cross-process calls arrive on a
            // binder thread, so the caller's listener runs there and not on the main thread.
            rs = iScanner.startScanning(timeoutSeconds, new IScannerListener.Stub() {
                @Override
                public void onExceptionError(int error) throws RemoteException {
                    listener.onExceptionError(error);
                }

                @Override
                public void onResult(int result, String bardata) throws RemoteException {
                    listener.onResult(result, bardata);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return rs;
    }

    @Override
    public int stopScanning(){
        int rs = -1;

        try {
            IDeviceServiceManager iDeviceServiceManager = AlleVelSdk.getServiceManager();
            if (iDeviceServiceManager == null) {
                return ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED;
            }
            com.allevel.service.aidl.scanner.IScanner iScanner =
                    com.allevel.service.aidl.scanner.IScanner.Stub.asInterface(iDeviceServiceManager.getScanner());

            if (iScanner == null) {
                return ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED;
            }
            // The service's own return code is passed through unchanged.
            rs = iScanner.stopScanning();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return rs;
    }
}
