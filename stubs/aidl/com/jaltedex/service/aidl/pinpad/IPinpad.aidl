// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl.pinpad;

import com.jaltedex.service.aidl.pinpad.IPinInputListener;
import com.jaltedex.service.aidl.pinpad.IPinOption;
import com.jaltedex.service.aidl.pinpad.IPinpadRegion;

interface IPinpad {
    int getPinBlock(int format, int timeoutMs, int keyIndex, int keyType, int reserved, String pan, in byte[] extData, int extDataLen,
            out byte[] pinBlock, out int[] pinBlockLen);
    void startPinInput(int pinType, in IPinOption option, in IPinpadRegion region, IPinInputListener listener);
}
