/*
 * Holds the options of one PIN entry, which the PIN pad reads through the getters. Only the beep
 * on key press, optZeroPinLen and randomKeyPad have setters, so every other option keeps its
 * default: all flags false, all option codes and pinCacheSeconds 0, and a 60-second wait.
 */
package com.jaltedex.smartpos.pinpad;

/**
 * Options of one PIN entry.
 */
public class PinOption {
    private boolean beepWhenPressKey;
    private boolean considerCancelAsBypass;
    private boolean considerClearKeyAsCancel;
    private boolean considerTimeoutAsBypass;
    /**
     * By default a PIN is 4 to 12 digits long. How a shorter or longer entry is treated depends on
     * optPinLenLessThanMinLen and optPinLenGreaterThanMaxLen, which stay 0.
     */
    private int maxPinLength = 12;
    private int minPinLength = 4;
    private int maxWaitingSeconds = 60;
    private int optBehaviorOfBackspace;
    private int optPinLenGreaterThanMaxLen;
    private int optPinLenLessThanMinLen;
    /**
     * 1: an empty PIN may be confirmed.
     */
    private int optZeroPinLen;
    private int pinCacheSeconds;
    /**
     * When this is set, onStartPinInput's keyTable reports which digit is on each number key.
     */
    private boolean randomKeyPad;

    public boolean isBeepWhenPressKey() { return beepWhenPressKey; }
    public void setBeepWhenPressKey(boolean beepWhenPressKey) { this.beepWhenPressKey = beepWhenPressKey; }
    public boolean isConsiderCancelAsBypass() { return considerCancelAsBypass; }
    public boolean getConsiderClearKeyAsCancel() { return considerClearKeyAsCancel; }
    public boolean isConsiderTimeoutAsBypass() { return considerTimeoutAsBypass; }
    public int getMaxPinLength() { return maxPinLength; }
    public int getMinPinLength() { return minPinLength; }
    public int getMaxWaitingSeconds() { return maxWaitingSeconds; }
    public int getOptBehaviorOfBackspace() { return optBehaviorOfBackspace; }
    public int getOptPinLenGreaterThanMaxLen() { return optPinLenGreaterThanMaxLen; }
    public int getOptPinLenLessThanMinLen() { return optPinLenLessThanMinLen; }
    public int getOptZeroPinLen() { return optZeroPinLen; }
    public void setOptZeroPinLen(int optZeroPinLen) { this.optZeroPinLen = optZeroPinLen; }
    public int getPinCacheSeconds() { return pinCacheSeconds; }
    public boolean isRandomKeyPad() { return randomKeyPad; }
    public void setRandomKeyPad(boolean randomKeyPad) { this.randomKeyPad = randomKeyPad; }
}
