// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl.cardreader;

import com.jaltedex.service.aidl.cardreader.ICardListener;
import com.jaltedex.service.aidl.cardreader.IEmvCardListener;

interface ICardReader {
    int cancelOperation();
    Bundle checkCardPresence(int slotNo);
    void openCard(int cardTypes, int timeoutSeconds, ICardListener listener);
    void openEmvCard(int cardTypes, int timeoutSeconds, IEmvCardListener listener);
    int openPsamCard(int slotNo, out byte[] atr, out int[] atrLen);
    int powerOff(int slotNo);
    int sendApdu(int slotNo, in byte[] apdu, int apduLen, out byte[] response, out int[] responseLen, int sw);
    int sendMultiApdu(int slotNo, in List<String> apdus, out List<Bundle> responses);
}
