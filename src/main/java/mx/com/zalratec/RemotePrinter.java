/*
 * Forwards calls to a remote AppListInterface obtained from binder 0 of the EMV binder pool. Every
 * public method passes its argument to the same-named interface method unchanged and returns that
 * method's result. There is no validation, conversion, caching or local state here, so argument
 * formats and any required call order are decided by the remote service. RemoteException is
 * declared rather than caught, so each caller sees binder failures directly.
 */
package mx.com.zalratec;

import android.content.Context;
import android.os.RemoteException;

/**
 * appListInterface and queryBinder come from EmvBinderPool, since this class declares neither.
 */
public class RemotePrinter extends EmvBinderPool{
    /**
     * Each construction makes sure the shared pool is bound, then looks up the binder at index 0
     * and wraps it.
     */
    public RemotePrinter(Context context) {
        EmvBinderPool.getInstance(context);
        // Stub.asInterface turns the raw IBinder into the typed interface, returning a local
        // object if the service lives in this process and a proxy otherwise.
        appListInterface = AppListInterface.Stub.asInterface(queryBinder(0));
    }

    /**
     * The aid text goes to the service as is; this wrapper neither checks nor trims it.
     */
    public void putAid(String aid) throws RemoteException {
        appListInterface.putAid(aid);
    }

    public void putPublicKey(String publicKey) throws RemoteException {
        appListInterface.putPublicKey(publicKey);
    }

    public void putCapk(String capk) throws RemoteException {
        appListInterface.putCapk(capk);
    }

    public void putTermParam(String termParam) throws RemoteException {
        appListInterface.putTermParam(termParam);
    }

    public void putCardData(String cardData) throws RemoteException {
        appListInterface.putCardData(cardData);
    }

    public void putPinData(String pinData) throws RemoteException {
        appListInterface.putPinData(pinData);
    }

    public void putAidParam(String aidParam) throws RemoteException {
        appListInterface.putAidParam(aidParam);
    }

    public void putKeyData(String keyData) throws RemoteException {
        appListInterface.putKeyData(keyData);
    }

    /**
     * The tlv text is forwarded whole and is not split or parsed here.
     */
    public void putTlv(String tlv) throws RemoteException {
        appListInterface.putTlv(tlv);
    }

    /**
     * Length values come straight from the service; this class neither interprets them nor guards
     * against negative results.
     */
    public int getTlvLength(String tag) throws RemoteException {
        return appListInterface.getTlvLength(tag);
    }

    public int getCardStatus(String type) throws RemoteException {
        return appListInterface.getCardStatus(type);
    }

    /**
     * putRevocation, putBlackList, putRocData and putCrlData each forward one string per call, and
     * nothing here batches or deduplicates them.
     */
    public void putRevocation(String revocation) throws RemoteException {
        appListInterface.putRevocation(revocation);
    }

    public void putBlackList(String blackList) throws RemoteException {
        appListInterface.putBlackList(blackList);
    }

    public void putRocData(String rocData) throws RemoteException {
        appListInterface.putRocData(rocData);
    }

    public void putCrlData(String crlData) throws RemoteException {
        appListInterface.putCrlData(crlData);
    }

    public int getKeyLength(String keyData) throws RemoteException {
        return appListInterface.getKeyLength(keyData);
    }

    public int readDataLength(String type) throws RemoteException {
        return appListInterface.readDataLength(type);
    }

    public void putCommand(String command) throws RemoteException {
        appListInterface.putCommand(command);
    }

    public void putDisplay(String display) throws RemoteException {
        appListInterface.putDisplay(display);
    }

    /**
     * Returns the service's array directly, and any null or empty result passes to the caller
     * unchanged.
     */
    public byte[] readSignature() throws RemoteException {
        return appListInterface.readSignature();
    }

    /**
     * cardId is forwarded without any range check; readSlot, readValue, readMask, readBalance and
     * readFlag follow the same pattern.
     */
    public int readStatusCode(int cardId) throws RemoteException {
        return appListInterface.readStatusCode(cardId);
    }

    public int readSlot(int cardId) throws RemoteException {
        return appListInterface.readSlot(cardId);
    }

    /**
     * setLong and putLong are separate remote methods that both take a long, and this class does
     * not relate one to the other.
     */
    public void setLong(long status) throws RemoteException {
        appListInterface.setLong(status);
    }

    public int readTimeoutCode(int status) throws RemoteException {
        return appListInterface.readTimeoutCode(status);
    }

    /**
     * The parameter named timeoutCode is forwarded as the writeKey argument; its name has no
     * effect on the call.
     */
    public void writeKey(byte[] timeoutCode) throws RemoteException {
        appListInterface.writeKey(timeoutCode);
    }

    public int readResultCode(int cardId) throws RemoteException {
        return appListInterface.readResultCode(cardId);
    }

    public int readLength(String field) throws RemoteException {
        return appListInterface.readLength(field);
    }

    public void setLanguage(String language) throws RemoteException {
        appListInterface.setLanguage(language);
    }

    /**
     * clearTable, loadTable and updateTable each forward the table text independently, and no
     * order between them is enforced on this side.
     */
    public void clearTable(String table) throws RemoteException {
        appListInterface.clearTable(table);
    }

    public void loadTable(String table) throws RemoteException {
        appListInterface.loadTable(table);
    }

    public void updateTable(String table) throws RemoteException {
        appListInterface.updateTable(table);
    }

    public void setParam(String param) throws RemoteException {
        appListInterface.setParam(param);
    }

    public void setFlag(String flag) throws RemoteException {
        appListInterface.setFlag(flag);
    }

    public void setDevice(String device) throws RemoteException {
        appListInterface.setDevice(device);
    }

    public void setMode(String mode) throws RemoteException {
        appListInterface.setMode(mode);
    }

    /**
     * The amount is passed as text, so any formatting or scaling is left to the service.
     */
    public void setAmount(String amount) throws RemoteException {
        appListInterface.setAmount(amount);
    }

    public void setCode(String code) throws RemoteException {
        appListInterface.setCode(code);
    }

    public void setBitmap(String bitmap) throws RemoteException {
        appListInterface.setBitmap(bitmap);
    }

    public void setName(String name) throws RemoteException {
        appListInterface.setName(name);
    }

    public void setDate(String date) throws RemoteException {
        appListInterface.setDate(date);
    }

    public void setTime(String time) throws RemoteException {
        appListInterface.setTime(time);
    }

    public void setValue(String value) throws RemoteException {
        appListInterface.setValue(value);
    }

    public void putLong(long limit) throws RemoteException {
        appListInterface.putLong(limit);
    }

    public int readValue(int cardId) throws RemoteException {
        return appListInterface.readValue(cardId);
    }

    /**
     * setInt passes the weight straight through, with no conversion to another width.
     */
    public void setInt(int weight) throws RemoteException {
        appListInterface.setInt(weight);
    }

    public void setLimit(long limit) throws RemoteException {
        appListInterface.setLimit(limit);
    }

    public void setHeader(String header) throws RemoteException {
        appListInterface.setHeader(header);
    }

    public void setTitle(String title) throws RemoteException {
        appListInterface.setTitle(title);
    }

    public void setLabel(String label) throws RemoteException {
        appListInterface.setLabel(label);
    }

    public void setPrompt(String prompt) throws RemoteException {
        appListInterface.setPrompt(prompt);
    }

    public int readMask(int cardId) throws RemoteException {
        return appListInterface.readMask(cardId);
    }

    public void setFormat(String format) throws RemoteException {
        appListInterface.setFormat(format);
    }

    public void writeHeader(byte[] header) throws RemoteException {
        appListInterface.writeHeader(header);
    }

    public void setDelay(long delay) throws RemoteException {
        appListInterface.setDelay(delay);
    }

    /**
     * Takes a long, unlike the text threshold held in AidData, and the value is only sent to the
     * service.
     */
    public void setThreshold(long limit) throws RemoteException {
        appListInterface.setThreshold(limit);
    }

    public int readBalance(int cardId) throws RemoteException {
        return appListInterface.readBalance(cardId);
    }

    public byte[] readResponse() throws RemoteException {
        return appListInterface.readResponse();
    }

    /**
     * Each write method here hands its byte array to the service in one call; nothing splits it
     * into chunks, so a large array goes across in a single transaction.
     */
    public void writeResponse(byte[] response) throws RemoteException {
        appListInterface.writeResponse(response);
    }

    public void writeData(byte[] writeData) throws RemoteException {
        appListInterface.writeData(writeData);
    }

    public void writeCert(byte[] certData) throws RemoteException {
        appListInterface.writeCert(certData);
    }

    public int readFieldMask(String field) throws RemoteException {
        return appListInterface.readFieldMask(field);
    }

    public void writeBlock(byte[] block) throws RemoteException {
        appListInterface.writeBlock(block);
    }

    public void writeKeyData(byte[] keyData) throws RemoteException {
        appListInterface.writeKeyData(keyData);
    }

    public String readVersion() throws RemoteException {
        return appListInterface.readVersion();
    }

    public void setHeaderText(String headerText) throws RemoteException {
        appListInterface.setHeaderText(headerText);
    }

    public void writeBuffer(byte[] buffer) throws RemoteException {
        appListInterface.writeBuffer(buffer);
    }

    public void setRate(long rate) throws RemoteException {
        appListInterface.setRate(rate);
    }

    public int readFlag(int cardId) throws RemoteException {
        return appListInterface.readFlag(cardId);
    }

    public void writeSignature(byte[] signature) throws RemoteException {
        appListInterface.writeSignature(signature);
    }

    public void writeHash(byte[] hash) throws RemoteException {
        appListInterface.writeHash(hash);
    }

    public void setOffset(long offset) throws RemoteException {
        appListInterface.setOffset(offset);
    }

    /**
     * The parameter named threshold is forwarded as the setTimeout value.
     */
    public void setTimeout(long threshold) throws RemoteException {
        appListInterface.setTimeout(threshold);
    }

    /**
     * enable is an int rather than a boolean and is forwarded without mapping, so the service
     * decides which values it accepts.
     */
    public void setStatusCheck(int enable) throws RemoteException {
        appListInterface.setStatusCheck(enable);
    }

    /**
     * The enable flags in this group are strings passed through without parsing, unlike
     * setStatusCheck's int.
     */
    public void setEnableAmountZeroOption(String enable) throws RemoteException {
        appListInterface.setEnableAmountZeroOption(enable);
    }

    public void setAmountZeroOption(String option) throws RemoteException {
        appListInterface.setAmountZeroOption(option);
    }

    public void setEnableFloorLimit(String enable) throws RemoteException {
        appListInterface.setEnableFloorLimit(enable);
    }

    public void setEnableTransLimit(String enable) throws RemoteException {
        appListInterface.setEnableTransLimit(enable);
    }

    public void setEnableCvmLimit(String enable) throws RemoteException {
        appListInterface.setEnableCvmLimit(enable);
    }

    /**
     * setClTransLimit is a separate remote call from setLimit and setEnableTransLimit; setting one
     * does not set the others here.
     */
    public void setClTransLimit(long limit) throws RemoteException {
        appListInterface.setClTransLimit(limit);
    }

    /**
     * The ttq text is sent unchanged; TerminalSetting keeps a field of the same name, but this
     * class never reads it.
     */
    public void setTtq(String ttq) throws RemoteException {
        appListInterface.setTtq(ttq);
    }
}
