package com.jaltedex.smartpos.cardreader;

import android.os.Bundle;

import com.jaltedex.smartpos.JalteDexException;

import java.util.List;

/**
 * Most calls return an int status, while the open calls and checkCardPresence report failure by
 * throwing JalteDexException.
 */
public interface CardReader {
    int cancelOperation();

    void openCard(int i, int i2, CardListener cardListener) throws JalteDexException;

    void openEmvCard(int i, int i2, EmvCardListener emvCardListener) throws JalteDexException;

    int openPsamCard(int i, ResponseData responseData);

    int powerOff(int i);

    int sendApdu(int i, byte[] bArr, int i2, int i3, ApduResponse apduResponse);

    int sendMultiApdu(int i, List<byte[]> list, List<ApduResponse> list2);

    Bundle checkCardPresence(int slotNum) throws JalteDexException;
}
