// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl.pinpad;

interface IPinInputListener {
    void onKeyEvent(int pinLen, int keyCode);
    void onPinResult(int errorCode, int sw1sw2);
    void onStartPinInput(String keyTable);
}
