// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl.transaction;

interface ITransProcessListener {
    void onInputPin(int cvmType);
    void onMultiAppSelection(in List<String> appNames, boolean isUserSelectionRequired);
    void onNfcCardReadingCompleted(int error);
    void onObtainData(int type, in byte[] data, in byte[] extra);
    void onPresentCardAgain();
    void onTransReturn(int status, int tlvLen, int reserved);
    void onWaitCard();
}
