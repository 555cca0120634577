// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl.cardreader;

import com.jaltedex.service.aidl.cardreader.IMagCardResponse;
import com.jaltedex.service.aidl.cardreader.IRfCardResponse;

interface IEmvCardListener {
    void onError(int error);
    void onIcDetected(String data);
    void onMagCardDetected(in IMagCardResponse response);
    void onRfCardDetected(in IRfCardResponse response);
}
