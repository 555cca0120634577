// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl.transaction;

import com.jaltedex.service.aidl.transaction.IEmvCardLogListener;
import com.jaltedex.service.aidl.transaction.ITransOption;
import com.jaltedex.service.aidl.transaction.ITransProcessListener;

interface ITransProcess {
    int addParameters(int emvType, in List<String> params);
    int continueTransaction(String extraData, ITransProcessListener listener);
    int deleteAllParameters(int emvType);
    int deleteParameters(int emvType, String aidOrRid);
    int endTransaction();
    void getEmvCardLog(int logDepth, IEmvCardLogListener listener);
    int getParameters(int emvType, out List<String> params);
    String getTlv(String tags);
    int setInteractionPoints(in byte[] data, int len);
    int setParamSetIdentifier(String identifier);
    int setTlv(String tlv);
    int startTransaction(in ITransOption option, String extraData, ITransProcessListener listener);
}
