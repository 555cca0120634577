/*
 * Drives key injection and PIN entry through DeviceManager. injectKey sends one KeyInfo to
 * DeviceManager.deviceHelper, choosing the call sequence by key type. The two PIN methods turn a
 * PinSetting into a flag bitmask and start PIN input on DeviceManager.core. The single instance is
 * created by the first getInstance call and has no instance fields. Failures come back as int
 * codes, but exceptions other than RemoteException still escape.
 */
package mx.com.zalratec;

import android.os.RemoteException;

public class WposKeyManager {
    /**
     * Public and mutable, so code can replace the instance that getInstance hands out.
     */
    public static WposKeyManager instance;

    public static WposKeyManager getInstance() {
        if (instance == null)
            instance = new WposKeyManager();
        return instance;
    }

    /**
     * Injects a key according to its type. Returns 0 on success, 33619969 when a key update fails
     * or the service throws, 33619971 when the IPEK-by-KEK step fails, and 33619970 when KSN
     * injection fails.
     */
    public int injectKey(KeyInfo kInfo) {
        Logger.logInfo("keyType:" + kInfo.getKeyType());
        Logger.logInfo("algorithmType:" + kInfo.getAlgorithmType());
        Logger.logInfo("azKeyValue:" + (kInfo.getKeyValue() == null ? "null" : "****"));
        Logger.logInfo("azKCVValue:" + kInfo.getKcvValue());
        Logger.logInfo("azKSN:" + kInfo.getKsn());
        Logger.logInfo("isPlainText:" + kInfo.isPlainText());

        // Eight zero bytes, passed unchanged as the input buffer of the update calls.
        byte[] input = new byte[8];
        // Without a KCV, the device calls get one zero byte, length 1 and kcv_usd false. KCV text
        // such as "A1B2C3" becomes three bytes, length 3 and kcv_usd true.
        byte[] azKCV = new byte[1];
        try {
            boolean kcv_usd = false;
            int kcv_len = azKCV.length;
            if ((kInfo.getKcvValue()) != null && !kInfo.getKcvValue().equals("")) {
                azKCV = ByteUtils.hexToBytesRightPad(kInfo.getKcvValue());
                kcv_len = azKCV.length;
                kcv_usd = true;
            }
            int keyUsageInfo = 0;
            // Maps key type to a usage code: types 1 and 5 give 0, types 3 and 4 give 1, and types
            // 8, 9, 10, 25 and 26 give 3. Any other type keeps 0, and plain-text keys are then
            // forced to 0 whatever their type.
            switch (kInfo.getKeyType()) {
                case 1:
                    keyUsageInfo = 0;
                    break;
                case 3:
                case 4:
                    keyUsageInfo = 1;
                    break;
                case 25:
                case 26:
                    keyUsageInfo = 3;
                    break;
                case 5:
                    keyUsageInfo = 0;
                    break;
                case 8:
                case 9:
                case 10:
                    keyUsageInfo = 3;
                    break;
            }
            if (kInfo.isPlainText()) {
                keyUsageInfo = 0;
            }

            // Type 4 loads the key through updateKeyWithAlgorithm when plain, or through
            // injectIpekByKek otherwise, and then loads its KSN. A failure at either step returns
            // before the next step runs.
            if (kInfo.getKeyType() == 4) {
                if (kInfo.isPlainText()) {
                    int iRet = DeviceManager.deviceHelper.updateKeyWithAlgorithm(kInfo.getKeyType(),
                            kInfo.getAlgorithmType(), keyUsageInfo, input,
                            ByteUtils.hexToBytesRightPad(kInfo.getKeyValue()), kcv_usd, kcv_len,
                            azKCV, kInfo.getKeyIndex(), 0);
                    if (iRet != 0) {
                        Logger.logInfo("updateKeyWithAlgorithm is failed result = " + iRet);
                        return 33619969;
                    }
                } else {
                    // The decoded key length is passed ahead of the key bytes, followed by the KCV
                    // length and bytes; kcv_usd is not passed here.
                    int iRet = DeviceManager.deviceHelper.injectIpekByKek(
                            kInfo.getAlgorithmType(),
                            ByteUtils.hexToBytesRightPad(
                                    kInfo.getKeyValue()).length,
                            ByteUtils.hexToBytesRightPad(kInfo.getKeyValue()), kcv_len,
                            azKCV, kInfo.getKeyIndex());
                    if (iRet != 0) {
                        Logger.logInfo("InjectIPEKByKEK is failed result = " + iRet);
                        return 33619971;
                    }
                }
                // The KSN text is decoded the same way as the key, and its byte length travels
                // with it.
                byte[] azKSN = ByteUtils.hexToBytesRightPad(kInfo.getKsn());
                int iRet = DeviceManager.deviceHelper.injectIksn(kInfo.getKeyIndex(),
                        azKSN.length, azKSN);
                if (iRet != 0) {
                    Logger.logInfo("InjectIKSN is failed result = " + iRet);
                    return 33619970;
                }
            } else if (kInfo.getKeyType() == 20) {

                // Type 20 uses updateIpekWithAlgorithm with fixed leading and trailing arguments
                // instead of its type number and keyUsageInfo, then loads the KSN as type 4 does.
                int iRet = DeviceManager.deviceHelper.updateIpekWithAlgorithm(
                    4, 4, kInfo.getAlgorithmType(), input, ByteUtils.hexToBytesRightPad(
                        kInfo.getKeyValue()), kcv_usd, kcv_len, azKCV, kInfo.getKeyIndex(),
                    0, 1);
                if (iRet != 0) {
                    Logger.logInfo("updateKeyWithAlgorithm is failed result = " + iRet);
                    return 33619969;
                }
                byte[] azKSN = ByteUtils.hexToBytesRightPad(kInfo.getKsn());
                int ret = DeviceManager.deviceHelper.injectIksn(kInfo.getKeyIndex(),
                        azKSN.length, azKSN);
                if (ret != 0) {
                    Logger.logInfo("InjectIKSN is failed result = " + ret);
                    return 33619970;
                }
            } else if (kInfo.getKeyType() == 3) {
                // Type 3 goes straight to updateKeyWithAlgorithm with usage 1, or 0 when plain,
                // and needs no KSN.
                int iRet = DeviceManager.deviceHelper.updateKeyWithAlgorithm(kInfo.getKeyType(),
                        kInfo.getAlgorithmType(), keyUsageInfo, input,
                        ByteUtils.hexToBytesRightPad(kInfo.getKeyValue()), kcv_usd, kcv_len,
                        azKCV, kInfo.getKeyIndex(), 0);
                if (iRet != 0) {
                    Logger.logInfo("updateKeyWithAlgorithm is failed result = " + iRet);
                    return 33619969;
                }
            } else if (kInfo.isPlainText()) {
                Logger.logInfo("updateKeyWithAlgorithm is failed");
                return 33619969;
            } else {
                // All remaining encrypted types share this single update call, carrying the usage
                // code chosen by the switch.
                int iRet = DeviceManager.deviceHelper.updateKeyWithAlgorithm(kInfo.getKeyType(),
                        kInfo.getAlgorithmType(), keyUsageInfo, input,
                        ByteUtils.hexToBytesRightPad(kInfo.getKeyValue()), kcv_usd, kcv_len,
                        azKCV, kInfo.getKeyIndex(), 0);

                if (iRet != 0) {
                    Logger.logInfo("updateKeyWithAlgorithm is failed result = " + iRet);

                    return 33619969;
                }
            }
            // Reached only when every device call of the chosen branch returned 0.
            Logger.logInfo("acquirer|addacquirekey success");

        } catch (RemoteException e) {
            // A RemoteException from any step returns the same code as an update failure, so
            // callers can't tell which step failed.
            e.printStackTrace();
            return 33619969;
        }
        return 0;
    }

    /**
     * Starts PIN input with a throwaway callback whose onResult ignores the PIN block and returns
     * 0, so this method only reports the device's start result. A result of -1 means a
     * RemoteException was thrown.
     */
    public int configPinEntry(PinSetting pinSetting) {
        String azPinPadmode = pinSetting.getPackageName();
        boolean isDukpt = pinSetting.isDukpt();
        int iTimeOutSec = pinSetting.getTimeOut();
        int iMinLen = pinSetting.getMinPinLength();
        int iMaxLen = pinSetting.getMaxPinLength();
        int iEncryptMode = pinSetting.getPinBlockFormat();
        boolean isBypass = pinSetting.isBypass();
        boolean isAutoConfirm = pinSetting.isAutoConfirm();
        boolean isFixLayout = pinSetting.isFixLayout();
        boolean isBuzzer = pinSetting.isBuzzer();
        boolean isClearButtonNotCancel = pinSetting.isClearButtonNotCancel();

        Logger.logInfo("configEMVPINSetting|pinSetting:" + pinSetting.toString());
        // The flag starts at 4, or 5 with bypass, and each option adds its own bit. Bypass with
        // auto confirm and buzzer gives 5 | 0x10 | 0x40 = 0x55 (85); all four options without
        // bypass give 0xF4 (244).
        int azFlag = 4;
        // Only a timeout of exactly 0 becomes 60 seconds; negative values pass through.
        if (pinSetting.getTimeOut() == 0) {
            iTimeOutSec = 60;
        }
        if (isBypass) {
            azFlag = 5;
        } else {
            azFlag = 4;
        }
        if (isAutoConfirm) {
            azFlag = azFlag | 0x10;
        }
        if (isFixLayout) {
            azFlag = azFlag | 0x20;
        }
        if (isBuzzer) {
            azFlag = azFlag | 0x40;
        }
        if (isClearButtonNotCancel) {
            azFlag = azFlag | 0x80;
        }
        int ret = -1;
        // Eight zero bytes, sent in both branches. They go with a 16-byte zero buffer whose length
        // is given as 0, in the slot that carries the title bytes in configPinEntryWithCallback.
        byte[] ipekBuffValue = new byte[8];

        // isDukpt selects startPinInputForIPEK; otherwise startPinInput receives the same
        // arguments.
        if (isDukpt) {
            Logger.logInfo(
                    "Acquirer -->configEMVPINSetting isDukpt ");
            try {
                ret = DeviceManager.core.startPinInputForIPEK(iTimeOutSec, azPinPadmode, azFlag,
                        iMinLen, iMaxLen, iEncryptMode, ipekBuffValue, 0,
                        new byte[16], new CallbackListener.Stub() {
                            @Override
                            public int onResult(int type, byte[] pinBlock, byte[] ksnVal,
                                    int[] pinLen) throws RemoteException {
                                return 0;
                            }
                        });
            } catch (RemoteException e) {
                // se devuelve -1
            }

        } else {
            Logger.logInfo(
                    "Acquirer -->configEMVPINSetting startPinInput ");
            try {
                ret = DeviceManager.core.startPinInput(iTimeOutSec, azPinPadmode, azFlag, iMinLen,
                        iMaxLen, iEncryptMode, ipekBuffValue, 0, new byte[16],
                        new CallbackListener.Stub() {
                            @Override
                            public int onResult(int type, byte[] pinBlock, byte[] ksnVal,
                                    int[] pinLen) throws RemoteException {
                                return 0;
                            }
                        });
            } catch (RemoteException e) {
                // se devuelve -1
            }

        }
        return ret;
    }

    /**
     * Uses the same start sequence as configPinEntry, but results go to the caller's
     * CallbackListener, and the pin-pad title from getDisplayText is sent as bytes together with
     * their length.
     */
    public int configPinEntryWithCallback(PinSetting pinSetting, CallbackListener cbListener) {
        String azPinPadmode = pinSetting.getPackageName();
        boolean isDukpt = pinSetting.isDukpt();
        int iTimeOutSec = pinSetting.getTimeOut();
        int iMinLen = pinSetting.getMinPinLength();
        int iMaxLen = pinSetting.getMaxPinLength();
        int iEncryptMode = pinSetting.getPinBlockFormat();
        boolean isBypass = pinSetting.isBypass();
        boolean isAutoConfirm = pinSetting.isAutoConfirm();
        boolean isFixLayout = pinSetting.isFixLayout();
        boolean isBuzzer = pinSetting.isBuzzer();
        boolean isClearButtonNotCancel = pinSetting.isClearButtonNotCancel();
        String pinPadTitle = pinSetting.getDisplayText();

        // Unlike configPinEntry, the base is 0, or 1 with bypass. Bypass with fixed layout gives
        // 0x21 (33), and no options at all give 0.
        int azFlag = isBypass ? 0x01 : 0x00;
        if (pinSetting.getTimeOut() == 0) {
            iTimeOutSec = 60;
        }

        if (isAutoConfirm) {
            azFlag |= 0x10;
        }
        if (isFixLayout) {
            azFlag |= 0x20;
        }
        if (isBuzzer) {
            azFlag |= 0x40;
        }
        if (isClearButtonNotCancel) {
            azFlag |= 0x80;
        }
        int ret = -1;
        byte[] ipekBuffValue = new byte[8];

        if (isDukpt) {
            Logger.logInfo(
                    "Acquirer -->configEMVPINSetting isDukpt ");
            try {
                // The title is encoded twice with the default charset, once for the length and
                // once for the bytes. A null title throws NullPointerException, which the
                // RemoteException catch doesn't stop.
                ret = DeviceManager.core
                        .startPinInputForIPEK(iTimeOutSec, azPinPadmode, azFlag,
                                iMinLen, iMaxLen, iEncryptMode, ipekBuffValue, pinPadTitle.getBytes().length,
                                pinPadTitle.getBytes(), cbListener);
            } catch (RemoteException e) {
                // se devuelve -1
            }

        } else {
            try {
                Logger.logInfo(
                        "Acquirer -->configEMVPINSetting startPinInput ");
                ret = DeviceManager.core
                        .startPinInput(iTimeOutSec, azPinPadmode, azFlag, iMinLen, iMaxLen,
                                iEncryptMode, ipekBuffValue, pinPadTitle.getBytes().length,
                                pinPadTitle.getBytes(), cbListener);
            } catch (RemoteException e) {
                // se devuelve -1
            }
        }
        // Stays -1 when the device call throws RemoteException; otherwise it holds whatever the
        // start call returned.
        return ret;
    }
}
