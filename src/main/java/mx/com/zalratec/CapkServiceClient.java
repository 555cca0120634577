/*
 * Gives typed access to the CAPK service. The constructor asks the binder pool for binder code 1
 * and wraps it as a CapkInterface. Each method then forwards one call, returns the service's int
 * status or bytes unchanged and lets RemoteException propagate.
 */
package mx.com.zalratec;

import android.content.Context;
import android.os.RemoteException;

public class CapkServiceClient extends EmvBinderPool {
    public CapkServiceClient(Context context) {
        // Called before queryBinder, and its return value is discarded.
        EmvBinderPool.getInstance(context);
        // Binder code 1 is the CAPK service of the binder pool
        capkInterface = CapkInterface.Stub.asInterface(queryBinder(1));
    }

    /**
     * capkInterface is the inherited field set in the constructor; if the pool returns a null
     * binder, asInterface leaves it null.
     */
    public int setAlgorithm(String capkPublicKeyAlgorithm) throws RemoteException {
        return capkInterface.setAlgorithm(capkPublicKeyAlgorithm);
    }

    public int setCheckValue(String capkCheckValue) throws RemoteException {
        return capkInterface.setCheckValue(capkCheckValue);
    }

    /**
     * Through a Proxy, a null array from the service arrives as null.
     */
    public byte[] getCapkBytes() throws RemoteException {
        return capkInterface.getCapkBytes();
    }

    public int setExpiryDate(String capkPublicKeyExpirationDate) throws RemoteException {
        return capkInterface.setExpiryDate(capkPublicKeyExpirationDate);
    }

    public int setExponent(String capkPublicKeyExponent) throws RemoteException {
        return capkInterface.setExponent(capkPublicKeyExponent);
    }

    public int setHashAlgorithm(String capkPublicKeyHashAlgorithm) throws RemoteException {
        return capkInterface.setHashAlgorithm(capkPublicKeyHashAlgorithm);
    }

    public int setKeyIndex(String capkPublicKeyIndex) throws RemoteException {
        return capkInterface.setKeyIndex(capkPublicKeyIndex);
    }

    public int setModulus(String capkPublicKeyModulus) throws RemoteException {
        return capkInterface.setModulus(capkPublicKeyModulus);
    }

    public int setRid(String capkRid) throws RemoteException {
        return capkInterface.setRid(capkRid);
    }
}
