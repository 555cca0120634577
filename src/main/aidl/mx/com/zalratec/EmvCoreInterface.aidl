package mx.com.zalratec;

import mx.com.zalratec.AmountData;
import mx.com.zalratec.EmvCallbackListener;
import mx.com.zalratec.TransactionData;
import mx.com.zalratec.TypeEData;
import mx.com.zalratec.TypeFData;

/**
 * The EMV kernel (binder code 5 of the EMV binder pool). The kernel calls the app back through
 * EmvCallbackListener.process: 2817 application choice, 2818 PIN (1 prepare, 2 digit count,
 * 3 quit), 2819 amount, 2821 online, 0x0B18 contactless outcome.
 */
interface EmvCoreInterface {
    int transmitData(in byte[] data, int length);
    int receiveData(inout byte[] data, int length);
    void sendBytes(in byte[] data, int length);
    int getCardState();
    int getErrorCode();
    /** The card's PAN. */
    String getSerialNumber();
    String getVersionString();
    int getSlotCount();
    int getMode();
    /** Forgets the last transaction's data. */
    void reset();
    int applyParam(EmvCallbackListener listener);
    int queryParam(EmvCallbackListener listener);
    /** Sets the value of an EMV tag (offset is the tag) in the transaction's data. */
    int writeChunk(int offset, in byte[] data, int length);
    /** Reads the value of an EMV tag; non-zero when the transaction has no such tag. */
    int readChunk(int offset, inout byte[] data, inout int[] length);
    int getCapacity();
    int loadParam(EmvCallbackListener listener);
    int saveParam(EmvCallbackListener listener);
    /** Application selection: index 1 contact, 2 contactless; offset is the transaction number. */
    int setParamAt(int index, int offset, EmvCallbackListener listener);
    int processRecord(in byte[] data, int length, EmvCallbackListener listener);
    int processRecordAlt(in byte[] data, int length, EmvCallbackListener listener);
    int processRecordMode(in byte[] data, int length, EmvCallbackListener listener);
    void enableOption(boolean isEnable);
    void disableOption(boolean isEnable);
    int verifyData(in byte[] data, int length, in byte[] signature);
    int computeLength(in byte[] data, inout int[] length);
    int fetchBlock(int index, inout byte[] data, inout int[] length);
    int commitParam(EmvCallbackListener listener);
    int encodeWithIndex(in byte[] data, int transType);
    int setFlag(boolean flag);
    int submitTypeE(in TypeEData typeEData);
    int submitTypeH(in TransactionData typeHData);
    int submitTypeG(in AmountData typeGData);
    int submitTypeF(in TypeFData typeFData);
    /** The card's data as TLV hex, PAN masked and tracks encrypted under the key of that name. */
    String queryString(String key, boolean flag);
    void sendThreeBytes(in byte[] data);

    // The kernel steps that WposTransProcess, TerminalInit and WposReader call on EmvCoreClient
    // under the same names (CardData.toBytes() for the online results).
    int init();
    void setDebugMode(boolean enable);
    int readAppData(EmvCallbackListener listener);
    /** Offline data authentication with the loaded CAPKs; -0x18 when it fails. */
    int cardAuth();
    /** CVM, then the first GENERATE AC: 117 asks to go online, -8 is a decline. */
    int procContactTransNoBlock(EmvCallbackListener listener);
    /** The issuer's answer and the second GENERATE AC; non-zero when the card declines. */
    int processOnlineResults(in byte[] data, int length, EmvCallbackListener listener);
    int preProcessForContactless(EmvCallbackListener listener);
    /** The contactless kernel path of the selected AID: 1 Visa and others, 6 Mastercard, 7 AMEX. */
    int getKernelType();
    int procContactlessTransNoBlock(EmvCallbackListener listener);
    int procTransOnlineResults(in byte[] data, int length, EmvCallbackListener listener);
    int processAmex(EmvCallbackListener listener);
    int processClOnlineResults(in byte[] data, int length, EmvCallbackListener listener);
    /** The card's TLV data that follows tag 5A (hex). */
    String getTlvData();
    /** EmvCoreClient.saveParam(byte[]): the block from EmvParamInterface.getRawData. */
    int saveParamData(in byte[] data);
    int deleteAllCapks();
    int deleteAllAids();
    /** The AMEX kernel's terminal parameters (TermParams field name to value). */
    int setAmexTermParams(in Map params);
    /** Adds one AMEX dynamic reader limit set, replacing the one with the same id. */
    int addAmexDrl(String limitSet, String floorLimit, String cvmLimit, String transLimit);
}
