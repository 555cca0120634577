package com.jaltedex.smartpos.pinpad;

import com.jaltedex.smartpos.JalteDexException;

/**
 * The terminal's secure PIN pad. startPinInput reads the PIN from the on-screen key regions and
 * reports through the listener; getPinBlock gives the encrypted PIN block of the PIN entered last.
 */
public interface Pinpad {
    int getPinBlock(int format, int timeoutMs, int keyIndex, int keyType, String pan, byte[] extData,
                    int extDataLen, byte[] pinBlockOut, int[] pinBlockLen);

    void startPinInput(int pinType, PinOption option, PinpadRegion region, PinInputListener listener)
            throws JalteDexException;
}
