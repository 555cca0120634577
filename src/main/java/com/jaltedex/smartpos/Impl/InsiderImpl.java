/*
 * Gives apps an Insider API whose calls are each carried out by a remote IInsider service for a
 * chosen machine id. Each method fetches the current service manager from JalteDexSdk, asks it for
 * that machine's binder, wraps the binder with IInsider.Stub.asInterface and passes its other
 * arguments on unchanged, returning the remote int result. Nothing is cached between calls, so
 * each call uses whatever manager the SDK holds at that moment. A missing manager or insider gives
 * 7102, a RemoteException gives -1 after its stack trace is printed, and any other exception
 * reaches the caller.
 */
package com.jaltedex.smartpos.Impl;

import android.os.RemoteException;

import com.jaltedex.service.aidl.IServiceManager;
import com.jaltedex.service.aidl.insider.IInsider;
import com.jaltedex.smartpos.JalteDexSdk;
import com.jaltedex.smartpos.insider.Insider;

/**
 * The instance keeps no per-call state, so one shared object from getInstance can serve any
 * machine id.
 */
public class InsiderImpl implements Insider{
    /**
     * Created on the first getInstance call and then kept for the life of the class.
     */
    private static InsiderImpl instance = null;
    static private IServiceManager iServiceManager;

    /**
     * Both the null check and the creation run under the class lock, so two threads calling this
     * at the same time still get the same object.
     */
    public static InsiderImpl getInstance(){
        synchronized(InsiderImpl.class){
            if (instance == null){
                instance = new InsiderImpl();
            }
            // Reassigned on every call, even when the instance already exists. The methods below
            // read the manager from JalteDexSdk themselves on each call instead of using this
            // field.
            iServiceManager = JalteDexSdk.getServiceManager();
            return instance;
        }
    }

    @Override
    public int enableLog(String machineId, int path,int enable) {
        int ret = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            // Read fresh on each call; when the SDK has no manager, the method returns 7102 before
            // any remote work.
            if(serviceManager == null){
                return 7102;
            }
            // getInsider is itself a remote call, so a RemoteException from it lands in the catch
            // below just like one from the operation; asInterface gives null for a null binder,
            // which the next check turns into 7102.
            IInsider insider = IInsider.Stub.asInterface(serviceManager.getInsider(machineId));
            if (insider == null) {
                return 7102;
            }
            // path and enable are forwarded as given, with no range check on this side.
            ret = insider.enableLog(path , enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Reached after a successful call or a caught RemoteException; both 7102 paths return
        // before this point.
        return ret;
    }

    @Override
    public int getLog(String machineId, int line) {
        int ret = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if(serviceManager == null){
                return 7102;
            }
            IInsider insider = IInsider.Stub.asInterface(serviceManager.getInsider(machineId));
            if (insider == null) {
                return 7102;
            }
            // line is forwarded as given; the caller gets back only the int the service returns,
            // with no log content in the return value.
            ret = insider.getLog(line);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int printData(String machineId, byte[] datas) {
        // Starts at -1, like enableLog and getLog, so if the remote call throws,
        // this method returns -1. readFlash, writeFlash and testAllSpGpio also start
        // at -1.
        int ret = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if(serviceManager == null){
                return 7102;
            }
            IInsider insider = IInsider.Stub.asInterface(serviceManager.getInsider(machineId));
            if (insider == null) {
                return 7102;
            }
            // datas is handed over without a null or length check on this side.
            ret = insider.printData(datas);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int readFlash(String machineId, int offset, byte[] datas, int len) {
        int ret = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if(serviceManager == null){
                return 7102;
            }
            IInsider insider = IInsider.Stub.asInterface(serviceManager.getInsider(machineId));
            if (insider == null) {
                return 7102;
            }
            // offset, datas and len are forwarded unchecked, so nothing here ensures that len fits
            // within datas or that offset is in range.
            ret = insider.readFlash(offset, datas, len);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int writeFlash(String machineId, int offset, byte[] datas, int len) {
        int ret = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if(serviceManager == null){
                return 7102;
            }
            IInsider insider = IInsider.Stub.asInterface(serviceManager.getInsider(machineId));
            if (insider == null) {
                return 7102;
            }
            // Same unchecked forwarding as readFlash, with the caller's datas array passed as it
            // stands.
            ret = insider.writeFlash(offset, datas, len);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int transmitCmd(String machineId, byte[] cmd, int cmdLen, byte[] response, int[] responseLen, int timeOut) {
        int ret = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if(serviceManager == null){
                return 7102;
            }
            IInsider insider = IInsider.Stub.asInterface(serviceManager.getInsider(machineId));
            if (insider == null) {
                return 7102;
            }
            // response and responseLen are passed to the service and not read here afterwards;
            // timeOut is forwarded without any unit conversion.
            ret = insider.transmitCmd(cmd, cmdLen, response, responseLen, timeOut);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int testAllSpGpio(String machineId) {
        int ret = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if(serviceManager == null){
                return 7102;
            }
            IInsider insider = IInsider.Stub.asInterface(serviceManager.getInsider(machineId));
            if (insider == null) {
                return 7102;
            }
            // Takes no input besides the machine id; the whole outcome is the int the service
            // returns.
            ret = insider.testAllSpGpio();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int genRsaKeyPairForWise(String machineId, int keyIndex, int bits, int keySet, byte[] mod, int[] expLen) {
        int ret = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if(serviceManager == null){
                return 7102;
            }
            IInsider insider = IInsider.Stub.asInterface(serviceManager.getInsider(machineId));
            if (insider == null) {
                return 7102;
            }
            // keyIndex, bits and keySet go through as given; mod and expLen are the caller's
            // arrays, passed on without being sized or checked here.
            ret = insider.genRsaKeyPairForWise(keyIndex, bits, keySet, mod, expLen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int rsaEncryptByIndex(String machineId, int keyIndex, int keyNum, byte[] inData, int inLen, byte[] retData, int[] retLen, int trailer) {
        int ret = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if(serviceManager == null){
                return 7102;
            }
            IInsider insider = IInsider.Stub.asInterface(serviceManager.getInsider(machineId));
            if (insider == null) {
                return 7102;
            }
            // Routes to the service's rsaEncryptByIndexForWise rather than a method of the same
            // name, keeping the argument order unchanged.
            ret = insider.rsaEncryptByIndexForWise(keyIndex, keyNum, inData, inLen, retData, retLen, trailer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int rsaDecryptByIndex(String machineId, int keyIndex, int keyNum, byte[] inData, int inLen, byte[] retData, int[] retLen, int trailer) {
        int ret = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if(serviceManager == null){
                return 7102;
            }
            IInsider insider = IInsider.Stub.asInterface(serviceManager.getInsider(machineId));
            if (insider == null) {
                return 7102;
            }
            // Mirrors rsaEncryptByIndex but calls rsaDecryptByIndexForWise, with the same argument
            // order and the same 7102 and -1 outcomes.
            ret = insider.rsaDecryptByIndexForWise(keyIndex, keyNum, inData, inLen, retData, retLen, trailer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int enumKey(String machineId, int keyId, int num, byte[] keyInfo, int[] keyInfoLen) {
        int ret = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if(serviceManager == null){
                return 7102;
            }
            IInsider insider = IInsider.Stub.asInterface(serviceManager.getInsider(machineId));
            if (insider == null) {
                return 7102;
            }
            // keyId and num are forwarded unchecked; keyInfo and keyInfoLen are handed over as
            // they stand.
            ret = insider.enumKey(keyId, num, keyInfo, keyInfoLen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int getRsaPairKey(String machineId, int keyId,
                             int[] modulusLen, byte[] modulus,
                             byte[] exponent, int[] privateLen,
                             byte[] coefficient, byte[] exponent1,
                             byte[] exponent2, byte[] Prime1,
                             byte[] Prime2, byte[] modulus2) {
        int ret = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if(serviceManager == null){
                return 7102;
            }
            IInsider insider = IInsider.Stub.asInterface(serviceManager.getInsider(machineId));
            if (insider == null) {
                return 7102;
            }
            // The eleven arguments after machineId are passed in their declared order, and many
            // share the byte[] or int[] type, so a reordering here or on IInsider would still
            // compile while sending data to the wrong parameter.
            ret = insider.getRsaPairKey(keyId, modulusLen, modulus,
                    exponent,privateLen,coefficient,
                    exponent1,exponent2, Prime1, Prime2,modulus2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int loadRsaEncryptedSymKey(String machineId, int MDKeyInx, int RSAKeyInx, int SymKeyType, int SymKeyLen, byte[] enSymKey, int enSymKeyLen, byte[] SymKeyInx, int SymKeyInxLen, int padding, byte[] iv, int keyCheckValType, int keyUsage) {
        int ret = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if(serviceManager == null){
                return 7102;
            }
            IInsider insider = IInsider.Stub.asInterface(serviceManager.getInsider(machineId));
            if (insider == null) {
                return 7102;
            }
            // Twelve arguments follow machineId in declared order; several share int or byte[]
            // types, so the two parameter lists must be kept aligned by hand whenever either one
            // changes.
            ret = insider.loadRsaEncryptedSymKey(MDKeyInx, RSAKeyInx, SymKeyType, SymKeyLen, enSymKey, enSymKeyLen,SymKeyInx,SymKeyInxLen,padding, iv, keyCheckValType, keyUsage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
