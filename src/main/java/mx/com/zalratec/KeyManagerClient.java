/*
 * Exposes key-style operations that each pass one argument to the shared EMV parameter interface
 * at binder code 3 and return its result unchanged. The wrapper names and the remote method names
 * differ, so check each body to see which remote call runs. The client reuses the EMV binder-pool
 * connection rather than the key-manager pool.
 */
package mx.com.zalratec;

import android.content.Context;
import android.os.RemoteException;

public class KeyManagerClient extends EmvBinderPool {
  /**
   * getInstance may block until the EMV service connects. paramInterface is static, so assigning
   * it here changes it for every client. Because it is then non-null, onServiceConnected refreshes
   * it after a reconnect.
   */
  public KeyManagerClient(Context context) {
    super();
    EmvBinderPool.getInstance(context);
    paramInterface = EmvParamInterface.Stub.asInterface(queryBinder(3));
  }

  public int loadKeyByName(String zmkName) throws RemoteException {
    return paramInterface.hasParam(zmkName);
  }

  public int getKeyState(int index) throws RemoteException {
    return paramInterface.testParam(index);
  }

  public int checkKey(String keyName) throws RemoteException {
    return paramInterface.loadParam(keyName);
  }

  public String getKeyVersion() throws RemoteException {
    return paramInterface.getSerialNumber();
  }

  /**
   * Returns the bytes from the remote getRawData. EmvCoreClient.saveParam(byte[]) documents this
   * block as its input.
   */
  public byte[] getKeyData() throws RemoteException {
    return paramInterface.getRawData();
  }

  public int removeKey(String name) throws RemoteException {
    return paramInterface.validateParam(name);
  }

  public int setKeyIndex(int index) throws RemoteException {
    return paramInterface.getIntParam(index);
  }

  public int getKeyLength(int keyIndex) throws RemoteException {
    return paramInterface.setIntParamById(keyIndex);
  }

  public int encryptWithKey(String keyName) throws RemoteException {
    return paramInterface.checkKey(keyName);
  }

  public int decryptWithKey(String keyName) throws RemoteException {
    return paramInterface.removeKey(keyName);
  }

  public int verifyKey(String keyName) throws RemoteException {
    return paramInterface.isSupported(keyName);
  }

  public int signData(String keyName) throws RemoteException {
    return paramInterface.resetParam(keyName);
  }

  public int exportKey(String keyName) throws RemoteException {
    return paramInterface.prepareParam(keyName);
  }

  /**
   * The long passes unchanged to the remote setLongParam.
   */
  public int setTimestamp(long timestamp) throws RemoteException {
    return paramInterface.setLongParam(timestamp);
  }

  /**
   * The remote call here returns nothing, so no status comes back to the caller.
   */
  public void updateKey(String keyName) throws RemoteException {
    paramInterface.commitParam(keyName);
  }

  public int resetKeySlot(int keySlotIndex) throws RemoteException {
    return paramInterface.getStatusCode(keySlotIndex);
  }

  public int createKey(String keyName) throws RemoteException {
    return paramInterface.deleteParam(keyName);
  }

  public int activateKey(String keyName) throws RemoteException {
    return paramInterface.checkTag(keyName);
  }

  public int lockKeySlot(int keySlotIndex) throws RemoteException {
    return paramInterface.clearLimit(keySlotIndex);
  }

  public int getKeyCheck(String keyName) throws RemoteException {
    return paramInterface.updateKey(keyName);
  }

  public int getKeyInfo(String key) throws RemoteException {
    return paramInterface.setFlagByName(key);
  }

  public int countKeys(int index) throws RemoteException {
    return paramInterface.getLimitById(index);
  }

  public String getKeyStatusText() throws RemoteException {
    return paramInterface.getFirmwareVersion();
  }

  public int deactivateKey(int index) throws RemoteException {
    return paramInterface.getFlag(index);
  }

  public int queryKeySlot(int index) throws RemoteException {
    return paramInterface.queryItem(index);
  }

  /**
   * This is the only wrapper whose name matches the remote method it calls.
   */
  public int setUcDataCaptureFlag(int flag) throws RemoteException {
    return paramInterface.setUcDataCaptureFlag(flag);
  }
}
