package com.jaltedex.smartpos.transaction;

import java.util.List;

public interface TransProcessListener {
    /**
     * The card asks for a PIN (CvmType); continueTransaction once it is entered.
     */
    void onInputPin(int cvmType);

    /**
     * continueTransaction with the index of the chosen application.
     */
    void onMultiAppSelection(List<String> appNames, boolean isUserSelectionRequired);

    /**
     * A contactless card has been read and may be taken away.
     */
    void onNfcCardReadingCompleted(int error);

    void onObtainData(int type, byte[] data, byte[] extra);

    void onPresentCardAgain();

    /**
     * A step ended: status 0 and the data in getTlv (9F27 tells ARQC, TC or AAC), else the error.
     */
    void onTransReturn(int status, int tlvLen, int reserved);

    void onWaitCard();
}
