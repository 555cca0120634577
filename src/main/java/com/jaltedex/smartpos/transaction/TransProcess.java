package com.jaltedex.smartpos.transaction;

import com.jaltedex.smartpos.JalteDexException;

import java.util.List;

/**
 * The terminal's EMV process: its parameters (AIDs, CAPKs: TLV hex strings) and one transaction
 * at a time, run by startTransaction and carried on by continueTransaction at each step the
 * listener is asked for. getTlv and setTlv read and write the transaction's data as TLV hex.
 */
public interface TransProcess {
    int addParameters(int emvType, List<String> params);

    void continueTransaction(String extraData, TransProcessListener listener) throws JalteDexException;

    int deleteAllParameters(int emvType);

    int deleteParameters(int emvType, String aidOrRid);

    void endTransaction() throws JalteDexException;

    void getEmvCardLog(int logDepth, EmvCardLogListener listener);

    int getParameters(int emvType, List<String> params);

    String getTlv(String tags);

    void setInteractionPoints(byte[] data, int length) throws JalteDexException;

    int setParamSetIdentifier(String identifier);

    int setTlv(String tlv);

    void startTransaction(TransOption option, String extraData, TransProcessListener listener)
            throws JalteDexException;
}
