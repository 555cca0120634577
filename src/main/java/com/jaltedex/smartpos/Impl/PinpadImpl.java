/*
 * Bridges PIN entry between SDK callers and the remote pinpad service. getPinBlock requests a PIN
 * block into caller-supplied arrays. startPinInput converts PinOption and PinpadRegion models into
 * their parcelable forms, starts interactive entry, and relays the service's callbacks to the
 * caller's PinInputListener. Both operations read the static service manager cached by
 * getInstance, so getInstance must run after the SDK has a service manager, or calls report 7102.
 * getPinBlock returns status codes, while startPinInput throws JalteDexException instead.
 */
package com.jaltedex.smartpos.Impl;

import android.os.RemoteException;

import com.jaltedex.service.aidl.IServiceManager;
import com.jaltedex.service.aidl.pinpad.IKeyRegion;
import com.jaltedex.service.aidl.pinpad.IPinInputListener;
import com.jaltedex.service.aidl.pinpad.IPinOption;
import com.jaltedex.service.aidl.pinpad.IPinpad;
import com.jaltedex.service.aidl.pinpad.IPinpadRegion;
import com.jaltedex.smartpos.JalteDexException;
import com.jaltedex.smartpos.JalteDexSdk;
import com.jaltedex.smartpos.pinpad.KeyRegion;
import com.jaltedex.smartpos.pinpad.PinInputListener;
import com.jaltedex.smartpos.pinpad.PinOption;
import com.jaltedex.smartpos.pinpad.Pinpad;
import com.jaltedex.smartpos.pinpad.PinpadRegion;

import java.util.ArrayList;
import java.util.List;

public class PinpadImpl implements Pinpad {

    /**
     * Shared instance, created lazily under the class lock in getInstance.
     */
    private static PinpadImpl instance;

    /**
     * Read by both operations and set only by getInstance. An instance built with the public
     * constructor therefore sees whatever the last getInstance call stored, or null if none ran.
     */
    private static IServiceManager iServiceManager;

    /**
     * Public, so instances can exist besides the shared one; all of them share the static
     * service-manager field.
     */
    public PinpadImpl() {

    }

    /**
     * 实例对象
     *
     * @return PinpadImpl 实例
     */
    public static PinpadImpl getInstance() {
        // Refreshing the field on every call lets a later getInstance pick up a service manager
        // that was still null on earlier calls.
        synchronized (PinpadImpl.class) {
            if (instance == null) {
                instance = new PinpadImpl();
            }
            iServiceManager = JalteDexSdk.getServiceManager();
            return instance;
        }
    }

    @Override
    public int getPinBlock(int fmt, int timeoutMS, int keyIdx, int keyType,
                           String pan, byte[] extData, int extDataLen,
                           byte[] pinBlockOut, int[] pinBlockLen) {
        // -1 remains as the result only if the remote call throws RemoteException.
        int result = -1;
        try {
            if (iServiceManager == null) {
                return 7102;
            }
            IPinpad iPinpad = IPinpad.Stub.asInterface(iServiceManager.getPinpad());
            if (iPinpad == null) {
                return 7102;
            }
            // Output arrays are checked only after the service is found, so a missing service
            // yields 7102 even when the outputs are null.
            if (pinBlockOut == null || pinBlockLen == null) {
                return 7101;
            }
            // A fixed 0 is inserted as the fifth remote argument, between keyType and pan. extData
            // and both caller arrays are passed as given, and the service's status is returned.
            result = iPinpad.getPinBlock(fmt, timeoutMS, keyIdx, keyType, 0, pan, extData, extDataLen, pinBlockOut, pinBlockLen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void startPinInput(int keyIdx, PinOption pinInputOptions, PinpadRegion pinpadRegion, PinInputListener pinInputListener) throws JalteDexException {
        try {
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IPinpad iPinpad = IPinpad.Stub.asInterface(iServiceManager.getPinpad());
            if (iPinpad == null) {
                throw new JalteDexException(7102);
            }
            // Copies all thirteen entry options one by one into the parcelable IPinOption;
            // pinInputOptions must be non-null.
            IPinOption ipo = new IPinOption();
            ipo.setBeepWhenPressKey(pinInputOptions.isBeepWhenPressKey());
            ipo.setConsiderCancelAsBypass(pinInputOptions.isConsiderCancelAsBypass());
            ipo.setConsiderClearKeyAsCancel(pinInputOptions.getConsiderClearKeyAsCancel());
            ipo.setConsiderTimeoutAsBypass(pinInputOptions.isConsiderTimeoutAsBypass());
            ipo.setMaxPinLength(pinInputOptions.getMaxPinLength());
            ipo.setMaxWaitingSeconds(pinInputOptions.getMaxWaitingSeconds());
            ipo.setOptBehaviorOfBackspace(pinInputOptions.getOptBehaviorOfBackspace());
            ipo.setOptPinLenGreaterThanMaxLen(pinInputOptions.getOptPinLenGreaterThanMaxLen());
            ipo.setOptPinLenLessThanMinLen(pinInputOptions.getOptPinLenLessThanMinLen());
            ipo.setOptZeroPinLen(pinInputOptions.getOptZeroPinLen());
            ipo.setPinCacheSeconds(pinInputOptions.getPinCacheSeconds());
            ipo.setRandomKeyPad(pinInputOptions.isRandomKeyPad());
            ipo.setMinPinLength(pinInputOptions.getMinPinLength());

            IPinpadRegion ipr = new IPinpadRegion();
            List<IKeyRegion> funcKeyList = new ArrayList<>();
            List<IKeyRegion> numKeyList = new ArrayList<>();
            // The keyboard region must be non-null. Function keys are converted in list order,
            // however many there are.
            KeyRegion keyboard = pinpadRegion.getKeyboardRegion();
            ipr.setKeyboardRegion(new IKeyRegion(keyboard.getLeft(), keyboard.getTop(),
                    keyboard.getRight(), keyboard.getBottom(), keyboard.getKeyRegionType()));
            for (int i = 0; i < pinpadRegion.getFuncKeyList().size(); i++) {
                KeyRegion funcKey = (KeyRegion) pinpadRegion.getFuncKeyList().get(i);
                funcKeyList.add(new IKeyRegion(funcKey.getLeft(), funcKey.getTop(),
                        funcKey.getRight(), funcKey.getBottom(), funcKey.getKeyRegionType()));
            }
            ipr.setFuncKeyList(funcKeyList);
            // 数字键 0 ~ 9
            for (int i = 0; i < 10; i++) {
                // Exactly ten number-key regions are sent, taken from the first ten entries. A
                // list with fewer than ten throws IndexOutOfBoundsException, and entries past the
                // tenth are ignored.
                KeyRegion numKey = (KeyRegion) pinpadRegion.getNumKeyList().get(i);
                numKeyList.add(new IKeyRegion(numKey.getLeft(), numKey.getTop(),
                        numKey.getRight(), numKey.getBottom(), numKey.getKeyRegionType()));
            }
            ipr.setNumKeyList(numKeyList);

            // The anonymous stub forwards each of the three callbacks to pinInputListener with its
            // arguments unchanged.
            iPinpad.startPinInput(keyIdx, ipo, ipr, new IPinInputListener.Stub() {
                @Override
                public void onKeyEvent(int curPinLen, int keyCode) throws RemoteException {
                    // pinInputListener is captured from the enclosing method. A null listener
                    // fails only when the first event arrives, not when input starts.
                    pinInputListener.onKeyEvent(curPinLen, keyCode);
                }

                @Override
                public void onPinResult(int errorCode, int triggerMode) throws RemoteException {
                    pinInputListener.onPinResult(errorCode, triggerMode);
                }

                @Override
                public void onStartPinInput(String string) throws RemoteException {
                    pinInputListener.onStartPinInput(string);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }

}
