package com.jaltedex.smartpos.pinpad;

public interface PinInputListener {
    /**
     * A key was pressed; pinLen is the number of digits entered so far.
     */
    void onKeyEvent(int pinLen, int keyCode);

    void onPinResult(int errorCode, int sw1sw2);

    /**
     * keyTable: the digit shown on each of the ten number keys, key 0 first.
     */
    void onStartPinInput(String keyTable);
}
