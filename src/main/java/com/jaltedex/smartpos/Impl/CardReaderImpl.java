/*
 * Implements the SDK card-reader interface as a thin client of a remote card-reader service
 * reached through JalteDexSdk's service manager. Every operation repeats the same steps: fetch the
 * manager, wrap its card-reader binder with ICardReader.Stub.asInterface, check both for null,
 * then forward the call. Results come back in one of three ways. Int methods return a status: 7102
 * when the manager or reader is null, 7101 when the caller's result holder is null, -1 when the
 * remote call throws, and otherwise the service's own code. Other methods throw JalteDexException
 * or report through listener callbacks. Remote byte buffers and Bundles are copied into the SDK's
 * own response objects before they reach the caller.
 */
package com.jaltedex.smartpos.Impl;

import android.os.Bundle;
import android.os.RemoteException;

import com.jaltedex.service.aidl.IServiceManager;
import com.jaltedex.service.aidl.cardreader.ICardListener;
import com.jaltedex.service.aidl.cardreader.ICardReader;
import com.jaltedex.service.aidl.cardreader.IEmvCardListener;
import com.jaltedex.service.aidl.cardreader.IMagCardResponse;
import com.jaltedex.service.aidl.cardreader.IRfCardResponse;
import com.jaltedex.smartpos.JalteDexException;
import com.jaltedex.smartpos.JalteDexSdk;
import com.jaltedex.smartpos.cardreader.ApduResponse;
import com.jaltedex.smartpos.cardreader.CardListener;
import com.jaltedex.smartpos.cardreader.CardReader;
import com.jaltedex.smartpos.cardreader.EmvCardListener;
import com.jaltedex.smartpos.cardreader.MagCardResponse;
import com.jaltedex.smartpos.cardreader.ResponseData;
import com.jaltedex.smartpos.cardreader.RfCardResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 读卡器设备
 */
public class CardReaderImpl implements CardReader {
    /**
     * One shared instance per process. Every method below looks up the service again on each call,
     * so it uses whatever JalteDexSdk returns at that moment.
     */
    private static CardReaderImpl instance = null;

    /**
     * Refreshed on every getInstance call, but each method below declares a local of the same name
     * and reads JalteDexSdk directly, so the calls do not go through this field.
     */
    private static IServiceManager iServiceManager;


    /**
     * Creates the instance lazily under the class lock, so two concurrent first calls cannot build
     * two instances; the field refresh runs under the same lock on every call.
     */
    public static CardReaderImpl getInstance() {
        synchronized (CardReaderImpl.class) {
            if (instance == null) {
                instance = new CardReaderImpl();
            }
            iServiceManager = JalteDexSdk.getServiceManager();
            return instance;
        }
    }

    /**
     * Both branches after the remote call return the same value, so the service's status reaches
     * the caller unchanged whether it is zero or not.
     */
    @Override
    public int cancelOperation() {
        int ret = -1;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            // asInterface turns the raw binder from the manager into a typed proxy and yields null
            // for a null binder, which the next check turns into 7102.
            ICardReader iCardReader = ICardReader.Stub.asInterface(iServiceManager.getCardReader());
            if (iCardReader == null) {
                return 7102;
            }
            ret = iCardReader.cancelOperation();
            if (ret != 0) {
                return ret;
            }
            return ret;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Unavailability is thrown as JalteDexException(7102) rather than returned. If the remote call
     * throws, an empty Bundle is returned, not null.
     */
    @Override
    public Bundle checkCardPresence(int slotNo) throws JalteDexException {
        Bundle bundle = new Bundle();
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            ICardReader iCardReader = ICardReader.Stub.asInterface(iServiceManager.getCardReader());
            if (iCardReader == null) {
                throw new JalteDexException(7102);
            }
            // The Bundle is passed on exactly as the service built it, with no key conversion;
            // slotNo is not checked here.
            bundle = iCardReader.checkCardPresence(slotNo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bundle;
    }


    /**
     * The result is not returned; it arrives later through the stub's callbacks. A RemoteException
     * from the request is rethrown as JalteDexException(7102), the same code as a null service, so
     * callers cannot tell the two apart by code.
     */
    @Override
    public void openCard(int cardInfo, int timeOut, CardListener cardListener) throws JalteDexException {
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            ICardReader iCardReader = ICardReader.Stub.asInterface(iServiceManager.getCardReader());
            if (iCardReader == null) {
                throw new JalteDexException(7102);
            }

            // The anonymous stub is the binder object the service calls back into, so its methods
            // run on a binder thread rather than the caller's thread, and cardListener must cope
            // with that.
            iCardReader.openCard(cardInfo, timeOut, new ICardListener.Stub() {
                @Override
                public void onError(int error) throws RemoteException {
                    cardListener.onError(error);
                }

                @Override
                public void onIcDetected(String uid) throws RemoteException {
                    cardListener.onIcDetected(uid);
                }

                @Override
                public void onMagCardDetected(IMagCardResponse iMagCardResponse) throws RemoteException {
                    // A fresh MagCardResponse is built for each detection, so a listener may keep
                    // the object it receives; the track standard and all three tracks' status and
                    // data are copied field by field.
                    MagCardResponse magCardResponse = new MagCardResponse();
                    magCardResponse.setTrackStandard(iMagCardResponse.getTrackStandard());
                    magCardResponse.setTrack1Status(iMagCardResponse.getTrack1Status());
                    magCardResponse.setTrack1Data(iMagCardResponse.getTrack1Data());
                    magCardResponse.setTrack2Status(iMagCardResponse.getTrack2Status());
                    magCardResponse.setTrack2Data(iMagCardResponse.getTrack2Data());
                    magCardResponse.setTrack3Status(iMagCardResponse.getTrack3Status());
                    magCardResponse.setTrack3Data(iMagCardResponse.getTrack3Data());
                    cardListener.onMagCardDetected(magCardResponse);
                }

                @Override
                public void onRfCardDetected(IRfCardResponse iRfCardResponse) throws RemoteException {
                    // Same pattern for contactless cards: every field of the remote response,
                    // SubType included, is copied into a new RfCardResponse.
                    RfCardResponse rfCardResponse = new RfCardResponse();
                    rfCardResponse.setATQA(iRfCardResponse.getATQA());
                    rfCardResponse.setATQB(iRfCardResponse.getATQB());
                    rfCardResponse.setATS(iRfCardResponse.getATS());
                    rfCardResponse.setATTRIBResp(iRfCardResponse.getATTRIBResp());
                    rfCardResponse.setPUPI(iRfCardResponse.getPUPI());
                    rfCardResponse.setSAK(iRfCardResponse.getSAK());
                    rfCardResponse.setType(iRfCardResponse.getType());
                    rfCardResponse.setUID(iRfCardResponse.getUID());
                    rfCardResponse.setSubType(iRfCardResponse.getSubType());
                    cardListener.onRfCardDetected(rfCardResponse);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }

    /**
     * Same flow as openCard, but through openEmvCard and IEmvCardListener; the String given to
     * onIcDetected is forwarded as received.
     */
    @Override
    public void openEmvCard(int cardInfo, int timeOut, EmvCardListener emvCardListener) throws JalteDexException {
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            ICardReader iCardReader = ICardReader.Stub.asInterface(iServiceManager.getCardReader());
            if (iCardReader == null) {
                throw new JalteDexException(7102);
            }

            // Unlike openCard, these two holders are created once per openEmvCard call and
            // refilled by every matching callback. Each callback of that type therefore hands over
            // the same instance, and a listener that keeps a reference sees its fields change if
            // another card of that type is reported.
            final RfCardResponse rfCardResponse = new RfCardResponse();
            final MagCardResponse magCardResponse = new MagCardResponse();

            iCardReader.openEmvCard(cardInfo, timeOut, new IEmvCardListener.Stub() {
                @Override
                public void onError(int error) throws RemoteException {
                    emvCardListener.onError(error);
                }

                @Override
                public void onIcDetected(String dateTime) throws RemoteException {
                    emvCardListener.onIcDetected(dateTime);
                }

                @Override
                public void onMagCardDetected(IMagCardResponse iMagCardResponse) throws RemoteException {
                    magCardResponse.setTrackStandard(iMagCardResponse.getTrackStandard());
                    magCardResponse.setTrack1Status(iMagCardResponse.getTrack1Status());
                    magCardResponse.setTrack1Data(iMagCardResponse.getTrack1Data());
                    magCardResponse.setTrack2Status(iMagCardResponse.getTrack2Status());
                    magCardResponse.setTrack2Data(iMagCardResponse.getTrack2Data());
                    magCardResponse.setTrack3Status(iMagCardResponse.getTrack3Status());
                    magCardResponse.setTrack3Data(iMagCardResponse.getTrack3Data());
                    emvCardListener.onMagCardDetected(magCardResponse);
                }

                @Override
                public void onRfCardDetected(IRfCardResponse iRfCardResponse) throws RemoteException {
                    rfCardResponse.setATQA(iRfCardResponse.getATQA());
                    rfCardResponse.setATQB(iRfCardResponse.getATQB());
                    rfCardResponse.setATS(iRfCardResponse.getATS());
                    rfCardResponse.setATTRIBResp(iRfCardResponse.getATTRIBResp());
                    rfCardResponse.setPUPI(iRfCardResponse.getPUPI());
                    rfCardResponse.setSAK(iRfCardResponse.getSAK());
                    rfCardResponse.setType(iRfCardResponse.getType());
                    rfCardResponse.setUID(iRfCardResponse.getUID());
                    rfCardResponse.setSubType(iRfCardResponse.getSubType());
                    emvCardListener.onRfCardDetected(rfCardResponse);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }

    /**
     * The service writes the answer bytes into a fixed 32-byte buffer and their count into
     * resLen[0]. On status 0, the first resLen[0] bytes are copied into a right-sized array for
     * data: for example, resLen[0] = 19 gives a 19-byte outData and outLen 19. On a nonzero
     * status, data is left untouched.
     */
    @Override
    public int openPsamCard(int slotNo, ResponseData data) {
        int ret = -1;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            ICardReader iCardReader = ICardReader.Stub.asInterface(iServiceManager.getCardReader());
            if (iCardReader == null) {
                return 7102;
            }
            // The holder is checked only after the service lookup, so a null data with no service
            // still returns 7102, not 7101.
            if (data == null) {
                return 7101;
            }

            byte[] atrData = new byte[32];
            // A one-element array serves as an out-parameter through which the service reports the
            // length.
            int[] resLen = new int[1];

            ret = iCardReader.openPsamCard(slotNo, atrData, resLen);
            if (ret != 0) {
                return ret;
            }
            byte[] resData = new byte[resLen[0]];
            System.arraycopy(atrData, 0, resData, 0, resLen[0]);
            data.setOutData(resData);
            data.setOutLen(resLen[0]);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Pass-through like cancelOperation: the service's status for the slot is returned as is.
     */
    @Override
    public int powerOff(int slotNo) {
        int ret = -1;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            ICardReader iCardReader = ICardReader.Stub.asInterface(iServiceManager.getCardReader());
            if (iCardReader == null) {
                return 7102;
            }
            ret = iCardReader.powerOff(slotNo);
            if (ret != 0) {
                return ret;
            }
            return ret;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * slotNo, inData, inLen and SW go to the service unchanged; the reply lands in a 2048-byte
     * buffer with its length in resOutLen[0]. Nothing is copied unless the status is 0.
     */
    @Override
    public int sendApdu(int slotNo, byte[] inData, int inLen, int SW, ApduResponse apduResponse) {
        int ret = -1;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            ICardReader iCardReader = ICardReader.Stub.asInterface(iServiceManager.getCardReader());
            if (iCardReader == null) {
                return 7102;
            }
            if (apduResponse == null) {
                return 7101;
            }
            byte[] response = new byte[2048];
            int[] resOutLen = new int[1];
            ret = iCardReader.sendApdu(slotNo, inData, inLen, response, resOutLen, SW);
            if (ret != 0) {
                return ret;
            }
            // outData keeps the whole reply, including its last two bytes, which are also split
            // out as SW1 and SW2. With resOutLen[0] = 4 and reply AA BB 90 00, outData is all four
            // bytes, sw1 = 0x90 and sw2 = 0x00.
            byte[] out = new byte[resOutLen[0]];
            System.arraycopy(response, 0, out, 0, resOutLen[0]);
            apduResponse.setOutData(out);
            apduResponse.setOutLen(resOutLen[0]);
            apduResponse.setSw1(response[resOutLen[0] - 2]);
            apduResponse.setSw2(response[resOutLen[0] - 1]);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Sends a batch of commands in one remote call. Each byte array is encoded as an uppercase hex
     * string, and after a 0 status every Bundle in apduResponseList becomes a new ApduResponse.
     * These are appended in order to the caller's list, which is not cleared first.
     */
    @Override
    public int sendMultiApdu(int slotNo, List<byte[]> inData, List<ApduResponse> apduResponse) {
        int ret = -1;
        List<String> apduList = new ArrayList<>();
        List<Bundle> apduResponseList = new ArrayList<>();
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            ICardReader iCardReader = ICardReader.Stub.asInterface(iServiceManager.getCardReader());
            if (iCardReader == null) {
                return 7102;
            }
            if (apduResponse == null) {
                return 7101;
            }
            // Whole arrays are encoded; an empty array becomes a null entry, because byte2HexStr
            // returns null for it.
            for (byte[] sendData : inData) {
                apduList.add(byte2HexStr(sendData, sendData.length));
            }
            // apduResponseList starts empty and is read only after this call returns 0.
            ret = iCardReader.sendMultiApdu(slotNo, apduList, apduResponseList);
            if (ret != 0) {
                return ret;
            }
            for (Bundle bundle : apduResponseList) {
                ApduResponse apduResponseData = new ApduResponse();
                apduResponseData.setOutLen(bundle.getInt("outlen"));
                apduResponseData.setOutData(bundle.getByteArray("outdata"));
                // sw1 and sw2 travel as ints and are narrowed to byte, which keeps the low 8 bits:
                // 0x90 (144) becomes byte -112, still 0x90 in hex.
                apduResponseData.setSw1((byte) bundle.getInt("sw1"));
                apduResponseData.setSw2((byte) bundle.getInt("sw2"));
                apduResponse.add(apduResponseData);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * byte数组转换16进制字符串
     *
     * @param data 要转换的byte数组
     * @param len  要转换的字节数
     * @return 16进制字符串
     */
    private static String byte2HexStr(byte[] data, int len) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null, not an empty string.
        if (data == null || data.length <= 0) {
            return null;
        }
        // A len larger than the array is clamped, so the loop cannot read past the end.
        if (len > data.length) {
            len = data.length;
        }
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF gives 0..255, so a negative byte such as -1 prints as FF instead
            // of a sign-extended value.
            int v = data[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values get a leading 0 so that every byte takes two characters: {0x0A,
            // 0xFF} becomes "0AFF".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv.toUpperCase());
        }
        return stringBuilder.toString();
    }

}
