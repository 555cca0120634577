/*
 * Client for the EMV core interface at binder code 5, which forwards each call to the shared
 * static coreInterface and returns its result unchanged. The constructor makes sure the pool is
 * connected and fetches that interface. Because the field is static, every client and the pool's
 * reconnect logic use the same reference. Methods that take a byte array pass the array's full
 * length as a separate count. Methods that take a CardData serialise it with toBytes before
 * sending it.
 */
package mx.com.zalratec;

import android.content.Context;
import android.os.RemoteException;

import java.util.Map;

public class EmvCoreClient extends EmvBinderPool {

  /**
   * The implicit no-arg super constructor binds nothing. getInstance may block until the service
   * connects, and this constructor then replaces coreInterface for every user.
   */
  public EmvCoreClient(Context context) {
    EmvBinderPool.getInstance(context);
    coreInterface = EmvCoreInterface.Stub.asInterface(queryBinder(5));
  }

  /**
   * A null array returns -1 without a remote call. Otherwise the whole array is sent with
   * data.length as the count.
   */
  public int transmitData(byte[] data) throws RemoteException {
    if (data == null) {
      return -1;
    }
    return coreInterface.transmitData(data, data.length);
  }

  /**
   * The caller supplies the array, and its full length is passed as the count. A null array
   * returns -1.
   */
  public int receiveData(byte[] data) throws RemoteException {
    if (data == null) {
      return -1;
    }
    return coreInterface.receiveData(data, data.length);
  }

  /**
   * Unlike transmitData, a null array is skipped silently and nothing is returned.
   */
  public void sendBytes(byte[] data) throws RemoteException {
    if (data != null) {
      coreInterface.sendBytes(data, data.length);
    }
  }

  public int getCardState() throws RemoteException {
    return coreInterface.getCardState();
  }

  public int getErrorCode() throws RemoteException {
    return coreInterface.getErrorCode();
  }

  public String getSerialNumber() throws RemoteException {
    return coreInterface.getSerialNumber();
  }

  public String getVersionString() throws RemoteException {
    return coreInterface.getVersionString();
  }

  public int getSlotCount() throws RemoteException {
    return coreInterface.getSlotCount();
  }

  public int getMode() throws RemoteException {
    return coreInterface.getMode();
  }

  public void reset() throws RemoteException {
    coreInterface.reset();
  }

  public int applyParam(EmvCallbackListener listener) throws RemoteException {
    return coreInterface.applyParam(listener);
  }

  public int queryParam(EmvCallbackListener listener) throws RemoteException {
    return coreInterface.queryParam(listener);
  }

  /**
   * The offset passes through unchanged, the count is always data.length, and a null array returns
   * -1.
   */
  public int writeChunk(int offset, byte[] data) throws RemoteException {
    if (data == null) {
      return -1;
    }
    return coreInterface.writeChunk(offset, data, data.length);
  }

  /**
   * No null check here, unlike writeChunk. Both arrays are passed to the remote call as given.
   */
  public int readChunk(int offset, byte[] data, int[] length) throws RemoteException {
    return coreInterface.readChunk(offset, data, length);
  }

  public int getCapacity() throws RemoteException {
    return coreInterface.getCapacity();
  }

  public int loadParam(EmvCallbackListener listener) throws RemoteException {
    return coreInterface.loadParam(listener);
  }

  public int saveParam(EmvCallbackListener listener) throws RemoteException {
    return coreInterface.saveParam(listener);
  }

  public int setParamAt(int index, int offset, EmvCallbackListener listener)
      throws RemoteException {
    return coreInterface.setParamAt(index, offset, listener);
  }

  /**
   * response must not be null. It is serialised once, and that byte array and its length are sent.
   * processRecordAlt and processRecordMode follow the same steps and differ only in the remote
   * method they call.
   */
  public int processRecord(CardData response, EmvCallbackListener listener) throws RemoteException {
    byte[] data = response.toBytes();
    return coreInterface.processRecord(data, data.length, listener);
  }

  public int processRecordAlt(CardData response, EmvCallbackListener listener)
      throws RemoteException {
    byte[] data = response.toBytes();
    return coreInterface.processRecordAlt(data, data.length, listener);
  }

  public int processRecordMode(CardData response, EmvCallbackListener listener)
      throws RemoteException {
    byte[] data = response.toBytes();
    return coreInterface.processRecordMode(data, data.length, listener);
  }

  public void enableOption(boolean isEnable) throws RemoteException {
    coreInterface.enableOption(isEnable);
  }

  /**
   * Takes a boolean, like enableOption, and passes it through as given.
   */
  public void disableOption(boolean isEnable) throws RemoteException {
    coreInterface.disableOption(isEnable);
  }

  /**
   * Only data is checked for null. signature is passed on as given, even when it is null.
   */
  public int verifyData(byte[] data, byte[] signature) throws RemoteException {
    if (data == null) {
      return -1;
    }
    return coreInterface.verifyData(data, data.length, signature);
  }

  /**
   * Both arrays go to the remote call without checks or copying on this side.
   */
  public int computeLength(byte[] data, int[] length) throws RemoteException {
    return coreInterface.computeLength(data, length);
  }

  public int fetchBlock(int index, byte[] data, int[] length) throws RemoteException {
    return coreInterface.fetchBlock(index, data, length);
  }

  public int commitParam(EmvCallbackListener listener) throws RemoteException {
    return coreInterface.commitParam(listener);
  }

  public int encodeWithIndex(byte[] data, int transType) throws RemoteException {
    return coreInterface.encodeWithIndex(data, transType);
  }

  public int setFlag(boolean flag) throws RemoteException {
    return coreInterface.setFlag(flag);
  }

  public int submitTypeE(TypeEData typeEData) throws RemoteException {
    return coreInterface.submitTypeE(typeEData);
  }

  public int submitTypeH(TransactionData typeHData) throws RemoteException {
    return coreInterface.submitTypeH(typeHData);
  }

  public int submitTypeG(AmountData typeGData) throws RemoteException {
    return coreInterface.submitTypeG(typeGData);
  }

  public int submitTypeF(TypeFData typeFData) throws RemoteException {
    return coreInterface.submitTypeF(typeFData);
  }

  public String queryString(String key, boolean flag) throws RemoteException {
    return coreInterface.queryString(key, flag);
  }

  /**
   * LimitController is configured before the remote call, so local state changes even if the call
   * throws. Each cast keeps only the low 8 bits, so 300 (0x12C) is sent as 0x2C.
   */
  public void sendThreeBytes(int first, int second, int third) throws RemoteException {
    LimitController.getInstance().configure(first, second, third);
    coreInterface.sendThreeBytes(new byte[]{(byte) first, (byte) second, (byte) third});
  }

  public int init() throws RemoteException {
    return coreInterface.init();
  }

  public void setDebugMode(boolean enable) throws RemoteException {
    coreInterface.setDebugMode(enable);
  }

  public int readAppData(EmvCallbackListener listener) throws RemoteException {
    return coreInterface.readAppData(listener);
  }

  public int cardAuth() throws RemoteException {
    return coreInterface.cardAuth();
  }

  public int procContactTransNoBlock(EmvCallbackListener listener) throws RemoteException {
    return coreInterface.procContactTransNoBlock(listener);
  }

  /**
   * Same pattern as processRecord: serialise the response, then send the bytes with their length
   * and the listener.
   */
  public int processOnlineResults(CardData response, EmvCallbackListener listener) throws RemoteException {
    byte[] data = response.toBytes();
    return coreInterface.processOnlineResults(data, data.length, listener);
  }

  public int preProcessForContactless(EmvCallbackListener listener) throws RemoteException {
    return coreInterface.preProcessForContactless(listener);
  }

  public int getKernelType() throws RemoteException {
    return coreInterface.getKernelType();
  }

  public int procContactlessTransNoBlock(EmvCallbackListener listener) throws RemoteException {
    return coreInterface.procContactlessTransNoBlock(listener);
  }

  /**
   * Uses the same serialise-and-send pattern, aimed at the remote procTransOnlineResults.
   */
  public int procTransOnlineResults(CardData response, EmvCallbackListener listener) throws RemoteException {
    byte[] data = response.toBytes();
    return coreInterface.procTransOnlineResults(data, data.length, listener);
  }

  public int processAmex(EmvCallbackListener listener) throws RemoteException {
    return coreInterface.processAmex(listener);
  }

  public int processClOnlineResults(CardData response, EmvCallbackListener listener) throws RemoteException {
    byte[] data = response.toBytes();
    return coreInterface.processClOnlineResults(data, data.length, listener);
  }

  public String getTlvData() throws RemoteException {
    return coreInterface.getTlvData();
  }

  /**
   * The terminal parameter block (KeyManagerClient.getKeyData) for the next transaction.
   */
  public int saveParam(byte[] data) throws RemoteException {
    return coreInterface.saveParamData(data);
  }

  public int deleteAllCapks() throws RemoteException {
    return coreInterface.deleteAllCapks();
  }

  public int deleteAllAids() throws RemoteException {
    return coreInterface.deleteAllAids();
  }

  /**
   * The map goes to the remote interface as given, with no checks on this side.
   */
  public int setAmexTermParams(Map<String, String> params) throws RemoteException {
    return coreInterface.setAmexTermParams(params);
  }

  /**
   * All four limit strings go to the remote interface unchanged, with no parsing or validation
   * here.
   */
  public int addAmexDrl(String limitSet, String floorLimit, String cvmLimit, String transLimit) throws RemoteException {
    return coreInterface.addAmexDrl(limitSet, floorLimit, cvmLimit, transLimit);
  }
}
