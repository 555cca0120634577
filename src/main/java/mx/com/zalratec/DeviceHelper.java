package mx.com.zalratec;

import android.content.Context;
import android.os.RemoteException;

/**
 * The terminal's key manager service (KeyManagerBinderPool), under the names that the driver uses
 * for its DUKPT keys: each key, and its KSN, is kept under a name.
 */
public class DeviceHelper {
    public DeviceHelper(Context context) {
        KeyManagerBinderPool.getInstance(context);
    }

    private KeyManagerService keys() {
        return KeyManagerBinderPool.keyInterface;
    }

    /** A key in clear (an IPEK for key type 4); kcv, when used, is checked by the service. */
    public int updateKeyWithAlgorithm(int keyType, int algorithm, int usage, byte[] input, byte[] key, boolean kcvUsed,
            int kcvLength, byte[] kcv, String keyIndex, int mode) throws RemoteException {
        return keys().processTransaction(keyType, algorithm, usage, input, key, kcvUsed, kcvLength, kcv, keyIndex, mode);
    }

    /** An IPEK encrypted under the name's key-encryption key. */
    public int injectIpekByKek(int algorithm, int keyLength, byte[] key, int kcvLength, byte[] kcv, String keyIndex)
            throws RemoteException {
        return keys().processData(algorithm, keyLength, key, kcvLength, kcv, keyIndex);
    }

    /** The initial KSN of the name's IPEK. */
    public int injectIksn(String keyIndex, int length, byte[] ksn) throws RemoteException {
        return keys().loadKey(keyIndex, length, ksn);
    }

    public int updateIpekWithAlgorithm(int keyType, int usage, int algorithm, byte[] input, byte[] key, boolean kcvUsed,
            int kcvLength, byte[] kcv, String keyIndex, int mode, int format) throws RemoteException {
        return keys().processTransactionExt(keyType, usage, algorithm, input, key, kcvUsed, kcvLength, kcv, keyIndex, mode, format);
    }

    /** Forgets the KSNs, so that a new IPEK starts from its own. */
    public int resetKsn() throws RemoteException {
        return keys().getStatus();
    }

    /** The next transaction's KSN for the name's key; 0 when the name has one. */
    public int increaseKsn(String name) throws RemoteException {
        return keys().checkKey(name);
    }
}
