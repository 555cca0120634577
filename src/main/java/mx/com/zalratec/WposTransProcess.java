/*
 * Runs contact and contactless card transactions through the remote card service in
 * DeviceManager.cardService, and answers the service's numbered callbacks by asking a
 * CardReaderDevice. Each transaction entry point resets the service and loads parameters from
 * buildEmvParam. It then steps the service through application selection, reading application
 * data, card authentication and processing. Meanwhile an anonymous EmvCallbackListener fills the
 * reply buffer and length array for AID choice, PIN entry, amount, online result and advice
 * commands. A processing result of 117 makes the code pack the CardReaderDevice's OnlineResult
 * into CardData and feed it back; other codes go through ErrorMapper. The contactless path keeps
 * its callback, kernel path and transaction type in instance fields that processClOnline and the
 * online callback read later, so callers share one instance from getInstance.
 */
package mx.com.zalratec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import jalrarix.sdk4.libbasebinder.HEX;

/**
 * Holds the state of the contactless transaction that is running. A second doCLTransAsyncOnline
 * call overwrites emvCallback, kernelPath and transType, so the callbacks of an earlier run then
 * see the new values.
 */
public class WposTransProcess {
    /**
     * Filled lazily by getInstance; because the field is public, other code can also set or
     * replace it.
     */
    public static WposTransProcess instance = null;
    /**
     * Status of the last OnlineResult handed to the contactless online callback (command 2821); it
     * stays -1 until that callback has run once.
     */
    public int onlineResult = -1;
    /**
     * Set by doCLTransAsyncOnline before any service call and read by processClOnline, so
     * processClOnline only has a callback to pass after a contactless transaction has started.
     */
    public EmvCallbackListener emvCallback;
    /**
     * Copied from the request by doCLTransAsyncOnline after buildEmvParam returns; the contact
     * path does not touch it.
     */
    public int transType;
    /**
     * Kernel type reported by the card service after contactless application selection. The
     * callback for command 2821 and the 9F2A and 8A branches read it, and it stays -1 until the
     * first contactless selection.
     */
    public int kernelPath = -1;
    /**
     * Appended after a comma to the masked PAN that the contact path sends to
     * CardReaderDevice.queryStatus; with the default empty value, that string ends in a bare
     * comma.
     */
    public String extraData = "";

    /**
     * Both callback listeners use this name for AID candidate parsing; it returns exactly what
     * parseAidCandidates returns, null included.
     */
    public static String[] getAidCandidates(byte[] data) {
        return parseAidCandidates(data);
    }

    /**
     * Creates the instance on the first call and hands back the same object afterwards, so state
     * in the fields carries over from one transaction to the next.
     */
    public static WposTransProcess getInstance() {
        if (instance == null) {
            instance = new WposTransProcess();
        }
        return instance;
    }

    /**
     * Copies the terminal settings into a new KeyManagerClient, which the transaction methods then
     * pass to the card service via getKeyData. It returns null when a setting is missing or a
     * remote call fails, and callers must check for that before use.
     */
    public static KeyManagerClient buildEmvParam(TerminalSetting terminalSetting, int transType, String tlvStr2, Context context) {
        Logger.logInfo("getEMVParamFromTerminalSetting|terminalSetting:" + terminalSetting.toString());
        Logger.logInfo("getEMVParamFromTerminalSetting|transType:" + transType);
        // A setting with any empty field stops the build before a KeyManagerClient is created, so
        // no remote calls are made.
        if (terminalSetting.hasEmptyField()) {
            Logger.logError("getEMVParamFromTerminalSetting-checkTerminalSettingIsValid");
            return null;
        }
        KeyManagerClient keyManagerClient = new KeyManagerClient(context);
        try {
            // The transaction type goes in before any terminal field.
            keyManagerClient.setTimestamp(transType);
            // Only a non-empty 9C string from the request is passed on; for null or "", exportKey
            // is skipped and the client keeps whatever it holds by default.
            if (!TextUtils.isEmpty(tlvStr2)) {
                Logger.logInfo("getEMVParamFromTerminalSetting|azTransType9C is not null:" + tlvStr2);
                keyManagerClient.exportKey(tlvStr2);

            }
            // From here the calls run in a fixed order. getKeyCheck, checkKey, getKeyInfo,
            // activateKey, updateKey and createKey each get two different inputs in this block, so
            // moving a line changes which input reaches such a method last.
            keyManagerClient.encryptWithKey(terminalSetting.getTerminalId());
            keyManagerClient.activateKey(terminalSetting.getMerchantId());
            keyManagerClient.removeKey(terminalSetting.getMerchantName());
            // Terminal capabilities and terminal type go through ParamCodec.bcd before being set,
            // while the extended capabilities, country and currency codes are passed as the
            // strings held in the setting.
            keyManagerClient.getKeyCheck(ParamCodec.bcd(terminalSetting.getTerminalCap()));
            keyManagerClient.checkKey(terminalSetting.getExTerminalCap());
            keyManagerClient.loadKeyByName(terminalSetting.getCountryCode());
            keyManagerClient.verifyKey(terminalSetting.getTransCurrencyCode());
            keyManagerClient.getKeyInfo(ParamCodec.bcd(terminalSetting.getTerminalType()));
            Logger.logInfo("getEMVParamFromTerminalSetting|setTerminalType:" + ParamCodec.bcd(terminalSetting.getTerminalType()));
            keyManagerClient.signData(terminalSetting.getTransCurrencyExponent());
            keyManagerClient.getKeyCheck(terminalSetting.getReferCurrencyCode());
            keyManagerClient.getKeyInfo(terminalSetting.getReferCurrencyExponent());
            // Numeric or yes/no settings such as the offline PIN retry count, force-online and the
            // default DDOL and TDOL support are turned by ParamCodec.toFlag into the form the
            // client takes.
            keyManagerClient.checkKey(ParamCodec.toFlag(terminalSetting.getOfflinePinRetryTime()));
            keyManagerClient.updateKey(ParamCodec.toFlag(terminalSetting.getForceOnline()));
            keyManagerClient.createKey(ParamCodec.toFlag(terminalSetting.getSupportDefaultDdol()));
            keyManagerClient.activateKey(ParamCodec.toFlag(terminalSetting.getSupportDefaultTdol()));
            keyManagerClient.decryptWithKey(terminalSetting.getTtq());
            // These two inputs are fixed constants and do not come from the terminal setting.
            keyManagerClient.lockKeySlot(1);
            keyManagerClient.updateKey("1");
            keyManagerClient.createKey(terminalSetting.getMcc());
            Logger.logInfo("getEMVParamFromTerminalSetting|setTransType9C2:" + keyManagerClient.getKeyStatusText());
            Logger.logInfo("getEMVParamFromTerminalSetting:\nEMVParam" + keyManagerClient.getKeyVersion());
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
        return keyManagerClient;
    }

    /**
     * Runs one contact chip transaction and returns 0 on success or a fixed error code for the
     * step that failed; 67174655 covers a failed status query and any exception. The callback
     * below is created fresh for each call and passed to every service step that takes one.
     */
    public int doContactTransAsyncOnline(Activity activity, TransactionInfo Request, CardReaderDevice cardResponse) {
        Logger.logInfo("doContactTransAsyncOnline|start");
        // The service calls process with a command number and its input bytes. The handler writes
        // its answer into returnBytes and the answer's length into returnBytesLen[0], and then
        // returns 0 for every command.
        EmvCallbackListener emvCoreCallback = new EmvCallbackListener.EmvCallbackBase() {
            @Override
            public int process(int command, byte[] callbackData, byte[] returnBytes, int[] returnBytesLen) throws RemoteException {
                // For the PIN command 2818, only the length of the input is logged, so this line
                // never writes PIN callback bytes to the log.
                Logger.logInfo("doContactTransAsyncOnline|emvCoreCallback inData:" + (command == 2818 ? "len=" + callbackData.length : HEX.bytesToHex(callbackData)));
                Logger.logInfo("doContactTransAsyncOnline| start command:0x" + ByteUtils.shortToHex(command));
                Logger.logInfo("doContactTransAsyncOnline|emvCoreCallback command:" + command);
                switch (command) {
                    //notify callback command:2817
                    case 2817: {
                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_NOTIFY:");
                        String[] appData = getAidCandidates(callbackData);
                        // The int choice is cut to its low 8 bits, e.g. 2 becomes 0x02, and 258
                        // would also become 0x02.
                        returnBytes[0] = (byte) cardResponse.runCommand(appData);
                        returnBytesLen[0] = 1;
                    }
                    break;
                    //pin callback command:2818
                    case 2818:
                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_PIN:");
                        // Sub-command byte 1 (prepare) carries the PIN type at index 1, the
                        // maximum length at 2, the timeout at 3 and ten bytes of card number text
                        // from index 4.
                        if (callbackData[0] == 1) {
                            Logger.logInfo("doContactTransAsyncOnline|PIN_CMD_PREPARE pinType:" + callbackData[1]);
                            // Open system dialogs are closed and the CardReaderDevice's current UI
                            // cancelled before the keypad layout is read, so the PIN keypad
                            // coordinates come from the screen that will be shown.
                            closeDialogs(activity);
                            cardResponse.cancel();
                            KeypadViews keypadViews = cardResponse.getReader();
                            Logger.logInfo("doContactTransAsyncOnline|PIN_CMD_PREPARE inData pinType:" + callbackData[1]);
                            byte pinType = callbackData[1];
                            byte maxLen = callbackData[2];
                            byte timeOut = callbackData[3];
                            // copyOfRange(4, 14) yields 10 bytes, padding with zeros when the
                            // input is shorter than 14 bytes; new String decodes them with the
                            // platform default charset.
                            byte[] cardNo = Arrays.copyOfRange(callbackData, 4, 14);
                            String cardNoStr = new String(cardNo);
                            cardResponse.onDataString(pinType, maxLen, timeOut, cardNoStr);
                            // The reply is the 113-byte buffer from buildPinPrepareData, so
                            // returnBytes must hold at least 113 bytes or the arraycopy throws.
                            byte[] pinPrepareResult = buildPinPrepareData(activity, keypadViews);

                            System.arraycopy(pinPrepareResult, 0, returnBytes, 0, pinPrepareResult.length);
                            returnBytesLen[0] = pinPrepareResult.length;
                            Logger.logInfo("doContactTransAsyncOnline|PIN_CMD_PREPARE outData:" + HEX.bytesToHex(returnBytes));
                        }
                        // Sub-command 2 (update) passes the byte at index 1 to the
                        // CardReaderDevice, for example to track entered digits, and acknowledges
                        // with a single 0x00.
                        if (callbackData[0] == 2) {
                            Logger.logInfo("doContactTransAsyncOnline|PIN_CMD_UPDATE:" + HEX.bytesToHex(callbackData));
                            cardResponse.onResult(callbackData[1]);
                            returnBytes[0] = 0x00;
                            returnBytesLen[0] = 1;
                        }
                        // Sub-command 3 (quit) ends PIN entry: status is at index 1, and only a
                        // zero status with a non-zero length byte at index 2 produces PIN bytes.
                        if (callbackData[0] == 3) {
                            Logger.logInfo("doContactTransAsyncOnline|PIN_CMD_QUIT status:" + callbackData[1]);
                            byte pinStatus = callbackData[1];
                            byte pinPinLen = 0;
                            byte pinTimeOut = 0;
                            byte[] pin = null;
                            if (pinStatus == 0) {
                                pinPinLen = callbackData[2];
                                if (pinPinLen != 0) {
                                    pinTimeOut = callbackData[3];
                                    // The count of bytes copied from index 4 comes from index 3,
                                    // the value named pinTimeOut; e.g. 6 copies indices 4 to 9. In
                                    // every other case pin stays null and the two bytes stay 0.
                                    pin = Arrays.copyOfRange(callbackData, 4, pinTimeOut + 4);
                                }
                            }
                            // The PIN screen is closed before the result is reported to the
                            // CardReaderDevice.
                            cardResponse.close();
                            cardResponse.onDataBytes(pinStatus, pinPinLen, pinTimeOut, pin);
                            returnBytes[0] = 0x00;
                            returnBytesLen[0] = 1;
                        }
                        break;
                    //amount callback command:2819
                    case 2819:
                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_AMOUNT:");
                        byte[] amt = null;
                        // The request's amount takes precedence; only when it is null does the
                        // amount come from the CardReaderDevice slot, and its bytes are copied
                        // unchanged as the reply.
                        if (Request.transAmount != null) {
                            amt = Request.transAmount.getAmountBytes();
                        } else {
                            amt = cardResponse.getSlot().getAmountBytes();
                        }
                        System.arraycopy(amt, 0, returnBytes, 0, amt.length);
                        returnBytesLen[0] = amt.length;
                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_AMOUNT outData " + ByteUtils.bytesToHex(returnBytes));
                        break;
                    //online callback command:2821
                    case 2821:
                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_ONLINE:");
                        // The online authorisation outcome is whatever the CardReaderDevice holds
                        // when the service asks, serialised by OnlineResult.toBytes as the reply.
                        OnlineResult onlineResult = cardResponse.getCardInfo();
                        byte[] returnBytes2 = onlineResult.toBytes();
                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_ONLINE|returnBytes : " + ByteUtils.bytesToHex(returnBytes2));
                        System.arraycopy(returnBytes2, 0, returnBytes, 0, returnBytes2.length);
                        returnBytesLen[0] = returnBytes2.length;
                        break;
                    //adv callback command:2822
                    case 2822:
                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_ADVICE:");
                        // Advice data is handed to the CardReaderDevice as received, and a single
                        // 0x00 byte acknowledges it.
                        cardResponse.loadKeyData(callbackData);
                        returnBytes[0] = 0x00;
                        returnBytesLen[0] = 1;
                        break;
                    //pin result callback command:2823
                    case 2823:
                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_PINRESULT:");
                        // The PIN result command only resets the CardReaderDevice; nothing from
                        // callbackData is used.
                        cardResponse.reset();
                        returnBytes[0] = 0x00;
                        returnBytesLen[0] = 1;
                        break;
                    //pinn callback command:2830
                    case 2830:
                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_PINN:");
                        // Without a PIN channel from the CardReaderDevice, no PIN entry is
                        // configured here. A session setting on the request only produces a
                        // one-byte 0x00 reply, and with no session setting no reply bytes are
                        // written at all.
                        PinSetting channel = cardResponse.getChannel();
                        if (channel == null) {
                            PinSetting sessionInfo = Request.getSessionInfo();
                            if (sessionInfo != null) {
                                returnBytes[0] = 0x00;
                                returnBytesLen[0] = 1;
                            }
                        } else {
                            // With a channel, PIN entry is started through WposKeyManager with its
                            // own callback, which handles sub-commands 1 to 3 with the same byte
                            // layout and steps as command 2818 above.
                            WposKeyManager.getInstance().configPinEntryWithCallback(channel, new PinCallbackListener.PinCallbackBase() {
                                @Override
                                public int onResult(int command, byte[] callbackData, byte[] returnData, int[] returnDataLen) throws RemoteException {
                                    // The inner callback writes into its own returnData buffer,
                                    // not into the outer returnBytes, and returns 0 whatever the
                                    // sub-command.
                                    if (callbackData[0] == 1) {
                                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_PREPARE:");
                                        closeDialogs(activity);
                                        cardResponse.cancel();
                                        KeypadViews keypadViews = cardResponse.getReader();
                                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_PREPARE inData pinType:" + callbackData[1]);
                                        byte pinType = callbackData[1];
                                        byte maxLen = callbackData[2];
                                        byte timeOut = callbackData[3];
                                        byte[] cardNo = Arrays.copyOfRange(callbackData, 4, 14);
                                        String cardNoStr = new String(cardNo);
                                        // A PIN type of 1 is logged as online PIN and any other
                                        // value as offline PIN.
                                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_PREPARE pinType:" + (pinType == 1 ? "OnlinePIN" : "OfflinePIN"));
                                        cardResponse.onDataString(pinType, maxLen, timeOut, cardNoStr);
                                        byte[] pinPrepareResult = buildPinPrepareData(activity, keypadViews);
                                        System.arraycopy(pinPrepareResult, 0, returnData, 0, pinPrepareResult.length);
                                        returnDataLen[0] = pinPrepareResult.length;
                                    }
                                    if (callbackData[0] == 2) {
                                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_UPDATE:");
                                        cardResponse.onResult(callbackData[1]);
                                        returnData[0] = 0x00;
                                        returnDataLen[0] = 1;
                                    }
                                    if (callbackData[0] == 3) {
                                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_QUIT:");
                                        byte pinStatus = callbackData[1];
                                        byte pinPinLen = 0;
                                        byte pinTimeOut = 0;
                                        byte[] pin = null;
                                        if (pinStatus == 0) {
                                            pinPinLen = callbackData[2];
                                            if (pinPinLen != 0) {
                                                pinTimeOut = callbackData[3];
                                                pin = Arrays.copyOfRange(callbackData, 4, pinTimeOut + 4);
                                            }
                                        }
                                        Logger.logInfo("doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_QUIT status:" + callbackData[1]);
                                        cardResponse.close();
                                        cardResponse.onDataBytes(pinStatus, pinPinLen, pinTimeOut, pin);
                                        returnData[0] = 0x00;
                                        returnDataLen[0] = 1;
                                    }
                                    return 0;
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                Logger.logInfo("doContactTransAsyncOnline|emvCoreCallback end:");
                return 0;
            }
        };
        try {

            // The service is reset before parameters are loaded, so nothing from an earlier
            // transaction carries over on the service side.
            DeviceManager.cardService.reset();
            Logger.logInfo("doContactTransAsyncOnline|transInit");
            // If buildEmvParam returns null, the next call throws a NullPointerException, and the
            // catch at the end turns it into 67174655.
            KeyManagerClient keyDataManager = buildEmvParam(Request.getTerminalSetting(), Request.getTransType(), Request.getTransType9C(), activity);
            // The capture flag is set on the client before getKeyData is called, so the flag is
            // part of the parameters that saveParam sends.
            keyDataManager.setUcDataCaptureFlag(1);
            Logger.logInfo("doContactTransAsyncOnline|setUcDataCaptureFlag is ture");
            Logger.logInfo("doContactTransAsyncOnline|getEMVParamFromTerminalSetting");
            DeviceManager.cardService.saveParam(keyDataManager.getKeyData());
            Logger.logInfo("doContactTransAsyncOnline|setParam");
            // The first argument 1 selects the contact case; the contactless path passes 2 here.
            // The callback may be called with 2817 during this step.
            int appSel = DeviceManager.cardService.setParamAt(1, Request.getTransNumber(), emvCoreCallback);
            Logger.logInfo("doContactTransAsyncOnline|appSel result: " + appSel);
            // Each failing step returns its own fixed code: 67174401 for selection, 67174402 for
            // reading application data and 67174405 for the online result.
            if (appSel != 0) {
                return 67174401;
            }
            int readAppResult = DeviceManager.cardService.readAppData(emvCoreCallback);
            Logger.logInfo("doContactTransAsyncOnline|readAppData result: " + readAppResult);
            if (readAppResult != 0) {
                return 67174402;
            }

            // The serial number from the service is masked before use, so both setMode and
            // queryStatus get the masked form, never the full number.
            String pan = maskPan(readCardData(DeviceManager.cardService));
            cardResponse.setMode(buildPanTlv(pan));
            // The CardReaderDevice may stop the transaction here; a non-zero answer breaks off the
            // bank card command and ends with 67174655 before card authentication.
            int queryResult = cardResponse.queryStatus(pan + ',' + this.extraData);
            if (queryResult != 0) {
                DeviceManager.bankCard.breakOffCommand();
                return 67174655;
            }
            // The CardReaderDevice's PIN channel wins over the request's session setting; with
            // neither, PIN entry is left unconfigured.
            PinSetting channel = cardResponse.getChannel();
            if (channel == null) {
                if (Request.getSessionInfo() != null) {
                    WposKeyManager.getInstance().configPinEntry(Request.getSessionInfo());
                }
            } else {
                WposKeyManager.getInstance().configPinEntry(channel);
            }
            // A result of -0x08 on transaction type 9 ends the method with success before
            // processing starts; any other cardAuth result is only logged, and the transaction
            // goes on.
            int cardAuthResult = DeviceManager.cardService.cardAuth();
            Logger.logInfo("doContactTransAsyncOnline|cardAuth result: " + cardAuthResult);
            // only for refund txn
            if (cardAuthResult == -0x08 && Request.getTransType() == 9) {
                Logger.logDebug("doContactTransAsyncOnline: refund transtype AAC");
                return 0;
            }
            // Processing calls back into the handler for amount, PIN and online data; the -0x08
            // refund check that follows is applied again to this result.
            int result = DeviceManager.cardService.procContactTransNoBlock(emvCoreCallback);
            Logger.logInfo("doContactTransAsyncOnline|procContactTransNoBlock result: " + result);
            // only for refund txn
            if (result == -0x08 && Request.getTransType() == 9) {
                Logger.logDebug("doContactTransAsyncOnline:procContactTransNoBlock refund transtype AAC");
                return 0;
            }
            // 117 is the only result that leads to a second online step; everything else is mapped
            // by ErrorMapper.mapStatus.
            if (result == 117) {
                OnlineResult onlineResult = cardResponse.getCardInfo();
                Logger.logInfo("Process.CALLBACK_ONLINE|processOnline : " + ByteUtils.bytesToHex(onlineResult.toBytes()));
                CardData dataForOnlineProcess = new CardData();
                // The status int is cut to one byte and written as two hex digits, e.g. status 1
                // becomes "01".
                dataForOnlineProcess.setExecuteResult(ByteUtils.bytesToHex(new byte[]{(byte) onlineResult.getStatus()}));
                // The response code and authorisation ID strings are passed through
                // ByteUtils.stringToHex before being stored, while issuer data and packed scripts
                // go in as OnlineResult returns them.
                dataForOnlineProcess.setAuthorizationResponseCode(ByteUtils.stringToHex(onlineResult.getAuthType()));
                dataForOnlineProcess.setAuthorizationIdResponse(ByteUtils.stringToHex(onlineResult.getAuthId()));
                dataForOnlineProcess.setAuthorizationData(onlineResult.getIssuerData());
                dataForOnlineProcess.setScript(onlineResult.packScripts());

                Logger.logInfo("doContactTransAsyncOnline|returnBytes: \n" + dataForOnlineProcess.describe());

                // The contact path finishes with processOnlineResults; the contactless path uses
                // procTransOnlineResults or processClOnlineResults instead.
                int authorizationTransOnlineResult = DeviceManager.cardService.processOnlineResults(dataForOnlineProcess, emvCoreCallback);
                Logger.logInfo("doContactTransAsyncOnline|procContactTransOnlineResults result: " + authorizationTransOnlineResult);
                if (authorizationTransOnlineResult != 0) {
                    return 67174405;
                }
                return 0;
            } else {
                // Negative and other non-117 results, including 0, are turned into this method's
                // codes by ErrorMapper.
                return ErrorMapper.mapStatus(result);
            }
        } catch (Exception e) {
            // Any exception from the steps above, including remote failures, ends the transaction
            // with the same code as a rejected status query.
            e.printStackTrace();
            return 67174655;
        }
    }

    /**
     * Turns the notify callback data into AID strings. The data becomes a hex string whose third
     * byte gives the count, and the text after it is split on the hex sequence "000A". It returns
     * null for null, empty or short input, or when the parts do not match the count.
     */
    public static String[] parseAidCandidates(byte[] callbackData) {
        if (callbackData == null || callbackData.length == 0) {
            Logger.logError("callbackData not valid");
            return null;
        }

        // Input of 1 to 5 bytes is rejected, even though the count sits at the third byte.
        if (callbackData.length < 6) {
            Logger.logError("callbackData.length < offset");
            return null;
        }

        // Offsets below are counts of hex characters, two per byte, so substring(4, 6) is the
        // third byte.
        String data = ByteUtils.bytesToHex(callbackData);
        data.substring(0, 2);
        // The two hex digits are parsed as a decimal number: a byte 0x03 gives 3, while a byte
        // 0x10 gives 10, not 16. Hex letters such as 0x0A make parseInt throw a
        // NumberFormatException.
        int aidCandidateNum = Integer.parseInt(data.substring(4, 6));
        Logger.logInfo("getAidCandidateList|aidCandidateNum= " + aidCandidateNum);

        // Java's split drops trailing empty strings, so data ending in "000A" does not count an
        // extra empty candidate.
        String[] aidCandidateList = data.substring(6).split("000A");
        // e.g. count 2 with "...000A...000A" splits into two parts and passes; one part too many
        // or too few returns null.
        if (aidCandidateList.length != aidCandidateNum) {
            Logger.logError("appData.length != aidCandidateNum");
            return null;
        }
        String[] aidStrArray = new String[aidCandidateList.length];
        for (int i = 0; i < aidCandidateList.length; i++) {
            // Each hex part is turned back into bytes, padded on the right as needed by
            // hexToBytesRightPad, and read as UTF-8 text.
            final byte[] candBytes = ByteUtils.hexToBytesRightPad(aidCandidateList[i]);
            aidStrArray[i] = ByteUtils.bytesToUtf8(candBytes);
            Logger.logInfo("aidStrArray[" + i + "]:" + aidStrArray[i]);
        }
        return aidStrArray;
    }

    /**
     * Returns the card number that the service reports as the serial number, or "" when the remote
     * call fails; maskPan and buildPanTlv then pass "" on without masking.
     */
    public static String readCardData(EmvCoreClient evmCoreClient) throws ReaderException {
        String cardNo = "";
        try {
            cardNo = DeviceManager.cardService.getSerialNumber();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return cardNo;
    }

    /**
     * Builds the 113-byte reply for a PIN prepare command. The first byte is set to 0x69, and
     * DeviceManager.core fills the buffer from the keypad key positions, sizes, colours, codes and
     * labels in keypadViews.
     */
    public static byte[] buildPinPrepareData(Activity activity, KeypadViews keypadViews) {
        byte[] returnData = new byte[113];
        returnData[0] = 0x69;

        // The buffer is filled in place by the core call, so the returned array is the same one
        // that was passed in, and its length is 113 in every case.
        DeviceManager.core.generatePINPrepareData(
                returnData,
                keypadViews.x,
                keypadViews.y,
                keypadViews.width,
                keypadViews.height,
                keypadViews.fontSize,
                keypadViews.textColor,
                keypadViews.backgroundColor,
                keypadViews.pressedColor,
                keypadViews.cornerRadius,
                keypadViews.index,
                keypadViews.keyCode,
                keypadViews.label,
                keypadViews.visible,
                activity);

        Logger.logInfo("TransProcess|getCoordinateFromButton|returnData = " + ByteUtils.bytesToHex(returnData));
        return returnData;

    }

    /**
     * Runs one contactless transaction and returns 0 or a step-specific error code. Paths other
     * than 7 and 10 read application data and process here; paths 7 and 10 go on to processAmex
     * and processClOnline. A RemoteException ends with 67240191, and any other throwable leaves
     * the method unchanged through rethrow.
     */
    public int doCLTransAsyncOnline(Activity activity, TransactionInfo request, CardReaderDevice cardResponse) {
        try {
            Logger.logInfo("doCLTransAsyncOnline start  ");
            // Missing arguments are rejected before the emvCallback field is replaced, so an
            // earlier callback stays in place.
            if (activity == null || request == null || cardResponse == null) {
                return 67239952;
            }
            // The callback is kept in the field because processClOnline passes this.emvCallback to
            // the service after this method has moved on.
            emvCallback = new EmvCallbackListener.EmvCallbackBase() {
                @Override
                public int process(int command, byte[] callbackData, byte[] returnDate, int[] returnDateLen) throws RemoteException {
                    // Unlike the contact handler, this one can return a non-zero value, and that
                    // happens only for command 2830.
                    int callbackResult = 0;
                    // A one-element array lets the inner PIN callback, an anonymous class, store a
                    // status that this outer call reads after the switch.
                    int[] pinResult = {0};
                    Logger.logInfo("doCLTransAsyncOnline start command " + command);
                    Logger.logInfo("doCLTransAsyncOnline start command:0x" + ByteUtils.shortToHex(command));
                    // As in the contact handler, only the length of PIN command input is logged.
                    Logger.logInfo("doCLTransAsyncOnline inData = " + (command == 2818 ? "len=" + callbackData.length : ByteUtils.bytesToHex(callbackData)));
                    switch (command) {
                        //notify callback command:2817
                        case 2817: {
                            // The candidate list from the notify command is parsed and the
                            // CardReaderDevice's choice is returned as one byte, as in the contact
                            // handler.
                            String[] appData = getAidCandidates(callbackData);
                            returnDate[0] = (byte) cardResponse.runCommand(appData);
                            returnDateLen[0] = 1;
                        }
                        break;
                        //pin callback command:2818
                        case 2818:
                            // Sub-commands 1 to 3 use the same byte layout as in the contact
                            // handler: prepare returns the 113-byte keypad reply, update and quit
                            // answer one 0x00 byte.
                            if (callbackData[0] == 1) {
                                closeDialogs(activity);
                                cardResponse.cancel();
                                KeypadViews keypadViews = cardResponse.getReader();
                                Logger.logInfo("PIN_CMD_PREPARE inData pinType:" + callbackData[1]);
                                byte pinType = callbackData[1];
                                byte maxLen = callbackData[2];
                                byte timeOut = callbackData[3];
                                byte[] cardNo = Arrays.copyOfRange(callbackData, 4, 4 + 10);
                                String cardNoStr = new String(cardNo);
                                cardResponse.onDataString(pinType, maxLen, timeOut, cardNoStr);
                                byte[] pinPrepareResult;
                                pinPrepareResult = buildPinPrepareData(activity, keypadViews);
                                System.arraycopy(pinPrepareResult, 0, returnDate, 0, pinPrepareResult.length);
                                returnDateLen[0] = pinPrepareResult.length;
                            }
                            if (callbackData[0] == 2) {
                                cardResponse.onResult(callbackData[1]);
                                returnDate[0] = 0x00;
                                returnDateLen[0] = 1;
                            }
                            if (callbackData[0] == 3) {
                                byte pinStatus = callbackData[1];
                                byte pinPinLen = 0;
                                byte pinTimeOut = 0;
                                byte[] pin = null;
                                if (pinStatus == 0) {
                                    pinPinLen = callbackData[2];
                                    if (pinPinLen != 0) {
                                        pinTimeOut = callbackData[3];
                                        pin = Arrays.copyOfRange(callbackData, 4, pinTimeOut + 4);
                                    }
                                }
                                cardResponse.close();
                                cardResponse.onDataBytes(pinStatus, pinPinLen, pinTimeOut, pin);
                                returnDate[0] = 0x00;
                                returnDateLen[0] = 1;
                            }
                            break;
                        //amount callback command:2819
                        case 2819:
                            byte[] amt;
                            // The request's amount takes precedence over the CardReaderDevice
                            // slot, as in the contact handler.
                            if (request.transAmount != null) {
                                amt = request.transAmount.getAmountBytes();
                            } else {
                                amt = cardResponse.getSlot().getAmountBytes();
                            }
                            System.arraycopy(amt, 0, returnDate, 0, amt.length);
                            returnDateLen[0] = amt.length;
                            break;

                        //online callback command:2821
                        case 2821:
                            // Each tag is read into a fresh 100-byte buffer and trimmed to the
                            // length that the service writes into the matching one-element array.
                            byte[] tagTLV56Buff = new byte[100];
                            int[] tagTLV56Len = new int[1];

                            byte[] tagTLV57Buff = new byte[100];
                            int[] tagTLV57Len = new int[1];
                            Logger.logDebug("emvCoreCallback: ");

                            byte[] tagTLV9F6BBuff = new byte[100];
                            int[] tagTLV9F6BLen = new int[1];
                            // These first reads of tags 56, 57 and 9F6B are only logged by length,
                            // so the tag values stay as the service holds them.
                            DeviceManager.cardService.readChunk(0x0056, tagTLV56Buff, tagTLV56Len);
                            byte[] tagTLV56Data = Arrays.copyOf(tagTLV56Buff, tagTLV56Len[0]);
                            Logger.logInfo("TransProcess|getTLV|TAG56_0 length: " + tagTLV56Data.length);
                            Logger.logInfo("TransProcess|getTLV|TAG56_0 present: " + (tagTLV56Data.length > 0));

                            DeviceManager.cardService.readChunk(0x0057, tagTLV57Buff, tagTLV57Len);
                            byte[] tagTLV57Data = Arrays.copyOf(tagTLV57Buff, tagTLV57Len[0]);
                            Logger.logInfo("TransProcess|getTLV|TAG57_0 length: " + tagTLV57Data.length);

                            DeviceManager.cardService.readChunk(0x9F6B, tagTLV9F6BBuff, tagTLV9F6BLen);
                            byte[] tagTLV9F6BData = Arrays.copyOf(tagTLV9F6BBuff, tagTLV9F6BLen[0]);
                            Logger.logInfo("TransProcess|getTLV|TAG9F6B_0 length: " + tagTLV9F6BData.length);

                            // On kernel path 5, blocks 1 and 2 fetched from the service replace
                            // tags 56 and 57; a fetch that returns non-zero leaves that tag as it
                            // was.
                            if (kernelPath == 5) {
                                byte[] tLVData = new byte[100];
                                int[] tLVlen = new int[1];
                                if (DeviceManager.cardService.fetchBlock(1, tLVData, tLVlen) == 0) {
                                    // This read goes into the trimmed array from the first read,
                                    // and only the new length reported in tagTLV56Len is logged.
                                    DeviceManager.cardService.readChunk(0x0056, tagTLV56Data, tagTLV56Len);
                                    Logger.logInfo("TransProcess|getTLV|TAG56_1 length: " + tagTLV56Len[0]);

                                    byte[] tLVDataNew = Arrays.copyOf(tLVData, tLVlen[0]);
                                    Logger.logInfo("Process.PATH_MAG|tagTLV56Data length : " + tLVDataNew.length);

                                    // Block 1 is written to tag 56 as the raw bytes fetched, cut
                                    // to the reported length.
                                    Logger.logInfo("TransProcess| resSetTag56 : " + DeviceManager.cardService.writeChunk(0x0056, tLVDataNew));
                                }
                                tLVData = new byte[100];
                                tLVlen = new int[1];
                                if (DeviceManager.cardService.fetchBlock(2, tLVData, tLVlen) == 0) {

                                    DeviceManager.cardService.readChunk(0x0057, tagTLV57Data, tagTLV57Len);
                                    Logger.logInfo("TransProcess|getTLV|TAG57_1 length: " + tagTLV57Len[0]);

                                    byte[] tLVDataNew = Arrays.copyOf(tLVData, tLVlen[0]);
                                    // Block 2 is treated as text of hex digits: the bytes become a
                                    // String that HEX.hexToBytes decodes, so a block holding
                                    // "3132" would be written to tag 57 as the two bytes 0x31
                                    // 0x32.
                                    String tLVDataNewHex = new String(tLVDataNew);
                                    Logger.logInfo("Process.PATH_MAG|tagTLV57Data length : " + tLVDataNew.length);
                                    Logger.logInfo("TransProcess| resSetTag57 : " + DeviceManager.cardService.writeChunk(0x0057, HEX.hexToBytes(tLVDataNewHex)));
                                }
                            }

                            tagTLV56Buff = new byte[100];
                            tagTLV56Len = new int[1];
                            // Tags 56 and 57 are read again after any rewrite, so the logged
                            // lengths show the values that will take part in the online step.
                            DeviceManager.cardService.readChunk(0x0056, tagTLV56Buff, tagTLV56Len);
                            byte[] tagTLV56Data_2 = Arrays.copyOf(tagTLV56Buff, tagTLV56Len[0]);
                            Logger.logInfo("TransProcess|getTLV|TAG56_2 length: " + tagTLV56Data_2.length);

                            tagTLV57Buff = new byte[100];
                            tagTLV57Len = new int[1];
                            DeviceManager.cardService.readChunk(0x0057, tagTLV57Buff, tagTLV57Len);
                            byte[] tagTLV57Data_2 = Arrays.copyOf(tagTLV57Buff, tagTLV57Len[0]);
                            Logger.logInfo("TransProcess|getTLV|TAG57_2 length: " + tagTLV57Data_2.length);


                            // The reply is the CardReaderDevice's online result as bytes, and its
                            // status is also kept in the onlineResult field.
                            OnlineResult onlineResult = cardResponse.getCardInfo();
                            byte[] onlineResultData = onlineResult.toBytes();
                            // The local onlineResult hides the field, so the field is set through
                            // WposTransProcess.this. The field keeps -1 until the first online
                            // callback.
                            WposTransProcess.this.onlineResult = onlineResult.getStatus();
                            Logger.logInfo("Process.CALLBACK_ONLINE|returnBytes : " + ByteUtils.bytesToHex(onlineResultData));
                            System.arraycopy(onlineResultData, 0, returnDate, 0, onlineResultData.length);
                            returnDateLen[0] = onlineResultData.length;
                            break;
                        //adv callback command:2822
                        case 2822:
                            // Advice data goes to the CardReaderDevice unchanged, and a single
                            // 0x00 byte acknowledges it.
                            cardResponse.loadKeyData(callbackData);
                            returnDate[0] = 0x00;
                            returnDateLen[0] = 1;
                            break;
                        //pin result callback command:2823
                        case 2823:
                            // The PIN result command resets the CardReaderDevice and returns 0x00.
                            cardResponse.reset();
                            returnDate[0] = 0x00;
                            returnDateLen[0] = 1;
                            break;
                        //pinn callback command:2830
                        case 2830:
                            // The CardReaderDevice's channel is preferred, and the request's
                            // session setting is the fallback; with neither,
                            // configPinEntryWithCallback is called with null.
                            PinSetting pinSetting = cardResponse.getChannel();
                            if (pinSetting == null && request.getSessionInfo() != null) {
                                pinSetting = request.getSessionInfo();
                            }
                            // The inner callback works like the contact one, except that quit
                            // statuses in the listed set become its return value and are stored
                            // for the outer call.
                            WposKeyManager.getInstance().configPinEntryWithCallback(pinSetting, new PinCallbackListener.PinCallbackBase() {
                                @Override
                                public int onResult(int command, byte[] callbackData, byte[] returnDate, int[] returnDateLen) throws RemoteException {
                                    if (callbackData[0] == 1) {
                                        closeDialogs(activity);
                                        cardResponse.cancel();
                                        KeypadViews keypadViews = cardResponse.getReader();
                                        Logger.logInfo("PIN_CMD_PREPARE inData pinType:" + callbackData[1]);
                                        byte pinType = callbackData[1];
                                        byte maxLen = callbackData[2];
                                        byte timeOut = callbackData[3];
                                        byte[] cardNo = Arrays.copyOfRange(callbackData, 4, 4 + 10);
                                        String cardNoStr = new String(cardNo);
                                        cardResponse.onDataString(pinType, maxLen, timeOut, cardNoStr);
                                        byte[] pinPrepareResult;
                                        pinPrepareResult = buildPinPrepareData(activity, keypadViews);
                                        System.arraycopy(pinPrepareResult, 0, returnDate, 0, pinPrepareResult.length);
                                        returnDateLen[0] = pinPrepareResult.length;
                                    }
                                    if (callbackData[0] == 2) {
                                        cardResponse.onResult(callbackData[1]);
                                        returnDate[0] = 0x00;
                                        returnDateLen[0] = 1;
                                    }
                                    if (callbackData[0] == 3) {
                                        byte pinStatus = callbackData[1];
                                        byte pinPinLen = 0;
                                        byte pinTimeOut = 0;
                                        byte[] pin = null;
                                        if (pinStatus == 0) {
                                            pinPinLen = callbackData[2];
                                            if (pinPinLen != 0) {
                                                pinTimeOut = callbackData[3];
                                                pin = Arrays.copyOfRange(callbackData, 4, pinTimeOut + 4);
                                            }
                                        }
                                        cardResponse.close();
                                        cardResponse.onDataBytes(pinStatus, pinPinLen, pinTimeOut, pin);
                                        // pinStatus is a signed byte, so a status byte 0xF2
                                        // compares equal to -0xE and 0xFC to -0x4; other non-zero
                                        // statuses are reported to the CardReaderDevice but not
                                        // returned.
                                        if (pinStatus == -0xE || pinStatus == -0x4 || pinStatus == -0xA || pinStatus == -0x7 || pinStatus == -0x5) {
                                            pinResult[0] = pinStatus;
                                        }
                                        returnDate[0] = 0x00;
                                        returnDateLen[0] = 1;
                                    }
                                    Logger.logInfo("PIN_stop pinResult:" + pinResult[0]);
                                    // pinResult[0] keeps the last listed status recorded during
                                    // this 2830 command, and sub-commands 1 and 2 return it as
                                    // well.
                                    return pinResult[0];
                                }
                            });
                            break;
                        // 0x0b18 is command 2840. The TLV data is stored in the CardReaderDevice
                        // before parsing, so a parse failure still leaves the data stored.
                        case 0x0b18: {
                            Logger.logInfo("amex callback 0x0b18");
                            cardResponse.setKeyData(callbackData);

                            try {
                                // DF8116 and DF8129 are only read for the log; an IOException from
                                // the parser is printed, and the callback still returns normally.
                                Map<String, String> tlvOutcome = TlvCodec.parseTlv(callbackData);
                                String P_DF8116 = tlvOutcome.get("DF8116");
                                String P_DF8129 = tlvOutcome.get("DF8129");
                                Logger.logInfo("amex tlvOutcome DF8116" + P_DF8116);
                                Logger.logInfo("amex tlvOutcome DF8129" + P_DF8129);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // A listed PIN status becomes the outer return value only if the inner
                    // callback had already stored it by the time configPinEntryWithCallback
                    // returned; otherwise the outer call returns 0.
                    if (command == 2830) {
                        int pinStatus = pinResult[0];
                        if (pinStatus == -0xE || pinStatus == -0x4 || pinStatus == -0xA || pinStatus == -0x7 || pinStatus == -0x5) {
                            callbackResult = pinStatus;
                        }
                    }
                    Logger.logError("end resultCallBack : " + callbackResult);
                    return callbackResult;
                }
            };
            try {
                // The service is reset before the two encodeWithIndex calls, so their values are
                // set on a clean session and stay in place for the parameters that follow.
                DeviceManager.cardService.reset();
                Logger.logInfo("doCLTransAsyncOnline  transInit ");
                DeviceManager.cardService.encodeWithIndex(HEX.hexToBytes("5F2000"), 3);
                DeviceManager.cardService.encodeWithIndex(HEX.hexToBytes("8A00"), 2);
                TerminalSetting terminalSetting = request.getTerminalSetting();
                Logger.logInfo("doCLTransAsyncOnline  getTerminalSetting ");
                // A missing terminal setting returns 67239953 before buildEmvParam, which keeps
                // the null from reaching terminalSetting.hasEmptyField.
                if (terminalSetting == null) {
                    return 67239953;
                }
                // A null from buildEmvParam, from an empty field or a remote failure, is caught
                // below as 67239954; transType is still updated first.
                KeyManagerClient keyDataManager = buildEmvParam(request.getTerminalSetting(), request.getTransType(), request.getTransType9C(), activity);
                transType = request.getTransType();
                Logger.logInfo("doCLTransAsyncOnline  getEMVParamFromTerminalSetting ");
                if (keyDataManager == null) {
                    return 67239954;
                }
                DeviceManager.cardService.saveParam(keyDataManager.getKeyData());
                Logger.logInfo("doCLTransAsyncOnline  setParam ");
                // Contactless pre-processing comes before application selection; any non-zero
                // result ends with 67239937.
                int preProcessResult = DeviceManager.cardService.preProcessForContactless(emvCallback);
                Logger.logInfo("doCLTransAsyncOnline|preProcessForContactless result=" + preProcessResult);
                if (preProcessResult != 0) {
                    return 67239937;
                }

                // Argument 2 selects the contactless case, against 1 in the contact path.
                int appSelResult = DeviceManager.cardService.setParamAt(2, request.getTransNumber(), emvCallback);
                Logger.logDebug("doCLTransAsyncOnline|appSel result = " + appSelResult);
                // The kernel type is read before the selection result is checked, so even a failed
                // selection is mapped with the path the service reports.
                kernelPath = DeviceManager.cardService.getKernelType();
                Logger.logInfo("kernalPath is " + kernelPath);
                if (appSelResult != 0) {
                    return ErrorMapper.mapEmvStatus(kernelPath, appSelResult);
                }

                // tag 9F2A is set according to the kernel path
                if (kernelPath == 7) {
                    // Path 7 sets 9F2A to 0x04; the AID check further down can still change 9F2A,
                    // though only on path 1.
                    byte[] setMagCLTrnsType = new byte[1];
                    setMagCLTrnsType[0] = 0x04;
                    DeviceManager.cardService.writeChunk(0x9F2A, setMagCLTrnsType);
                }
                // Paths 5, 6 and 11 share the value 0x02.
                if (kernelPath == 5 || kernelPath == 6 || kernelPath == 11) {
                    byte[] setEMVFlag = new byte[1];
                    setEMVFlag[0] = 0x02;
                    DeviceManager.cardService.writeChunk(0x9F2A, setEMVFlag);
                }
                if (kernelPath == 14) {
                    byte[] setEMVFlag = new byte[1];
                    setEMVFlag[0] = 0x03;
                    DeviceManager.cardService.writeChunk(0x9F2A, setEMVFlag);
                }

                // Path 12 uses 0x2D, and path 14 above uses 0x03.
                if (kernelPath == 12) {
                    byte[] setEMVFlag = new byte[1];
                    setEMVFlag[0] = 0x2D;
                    DeviceManager.cardService.writeChunk(0x9F2A, setEMVFlag);
                }

                // on kernel path 1 the AID prefix decides the value of 9F2A
                byte[] aidData = new byte[20];
                int[] aidDataLen = new int[1];
                // Up to 20 bytes of tag 004A are read; if the read fails, aidData2 stays null and
                // the AID check is skipped.
                int result = DeviceManager.cardService.readChunk(0x004A, aidData, aidDataLen);
                byte[] aidData2 = null;
                if (result == 0) {
                    aidData2 = Arrays.copyOf(aidData, aidDataLen[0]);
                } else aidDataLen[0] = 0;

                if (aidData2 != null) {
                    // The first 10 hex digits are the first five bytes. A value shorter than five
                    // bytes makes substring throw, and the outer catch passes that exception on.
                    String aid = HEX.bytesToHex(aidData2);
                    aid = aid.substring(0, 10);
                    // Both upper- and lower-case spellings are accepted, so the check holds
                    // whichever case HEX.bytesToHex uses.
                    if (aid.equals("A000000003") || aid.equals("a000000003")) {
                        // Only path 1 is set from the AID; no earlier branch writes 9F2A for it,
                        // so a path 1 card with neither prefix keeps whatever 9F2A the service
                        // holds.
                        if (kernelPath == 1) {
                            byte[] setEMVFlag = new byte[1];
                            setEMVFlag[0] = 0x03;
                            DeviceManager.cardService.writeChunk(0x9F2A, setEMVFlag);
                        }
                    }

                    if (aid.equals("A000000333") || aid.equals("a000000333")) {
                        if (kernelPath == 1) {
                            byte[] setEMVFlag = new byte[1];
                            setEMVFlag[0] = 0x07;
                            DeviceManager.cardService.writeChunk(0x9F2A, setEMVFlag);
                        }
                    }
                }

                // Paths 7 and 10 skip the steps below and run the processAmex branch.
                if (kernelPath != 7 && kernelPath != 10) {
                    int readAppResult = DeviceManager.cardService.readAppData(emvCallback);
                    Logger.logDebug("doCLTransAsyncOnline|readAppData result = " + readAppResult);
                    if (readAppResult != 0) {
                        return 67239939;
                    }

                    // The CardReaderDevice receives the masked serial number as tag 5A followed by
                    // the service's TLV data.
                    cardResponse.setMode(buildPanTlv(maskPan(readCardData(DeviceManager.cardService))));
                    PinSetting channel = cardResponse.getChannel();
                    if (channel == null) {
                        PinSetting sessionInfo = request.getSessionInfo();
                        if (sessionInfo != null) {
                            WposKeyManager.getInstance().configPinEntry(request.getSessionInfo());
                        }
                    } else {
                        WposKeyManager.getInstance().configPinEntry(channel);
                    }

                    Logger.logDebug("kernalPath: " + kernelPath);
                    // cardAuth runs for every path reaching here, but its result stops the
                    // transaction only for -0x18 on path 1; every other result is ignored.
                    if (DeviceManager.cardService.cardAuth() == -0x18 && kernelPath == 1) {
                        return 67239940;
                    }

                    int clResult = DeviceManager.cardService.procContactlessTransNoBlock(emvCallback);
                    Logger.logInfo("TransProcess|procContactlessTransNoBlock:" + clResult);
                    // When path 1 runs transaction type 9 with 9C value "20", a 9F27 value of 0x00
                    // with 9F2A 0x03 sends the online result at once.
                    if (kernelPath == 1 && request.getTransType() == 9 && "20".equals(request.getTransType9C())) {
                        // After processing, 9F27 and 9F2A are read back for the type 9, 9C "20"
                        // case on path 1.
                        byte[] RmtData = new byte[100];
                        int[] RmtDataLen = new int[1];
                        DeviceManager.cardService.readChunk(0x9F27, RmtData, RmtDataLen);
                        byte[] RmtData2 = Arrays.copyOf(RmtData, RmtDataLen[0]);
                        byte[] RspData = new byte[100];
                        int[] RspDataLen = new int[1];
                        DeviceManager.cardService.readChunk(0x9F2A, RspData, RspDataLen);
                        byte[] RspData2 = Arrays.copyOf(RspData, RspDataLen[0]);
                        // Both tags must be non-empty before their first bytes are compared, so an
                        // empty read skips the early online step.
                        if (RmtData2.length > 0 && RspData2.length > 0 && RmtData2[0] == 0x00 && RspData2[0] == 0x03) {
                            OnlineResult onlineResult = cardResponse.getCardInfo();
                            Logger.logInfo("Process.CALLBACK_ONLINE|processOnline : " + ByteUtils.bytesToHex(onlineResult.toBytes()));
                            CardData dataForOnlineProcess = new CardData();
                            dataForOnlineProcess.setExecuteResult(ByteUtils.bytesToHex(new byte[]{(byte) onlineResult.getStatus()}));
                            dataForOnlineProcess.setAuthorizationResponseCode(ByteUtils.stringToHex(onlineResult.getAuthType()));
                            dataForOnlineProcess.setAuthorizationIdResponse(ByteUtils.stringToHex(onlineResult.getAuthId()));
                            dataForOnlineProcess.setAuthorizationData(onlineResult.getIssuerData());
                            dataForOnlineProcess.setScript(onlineResult.packScripts());

                            // On success clResult becomes 0, which is not 117, so the method then
                            // returns ErrorMapper.mapStatus(0) instead of running the online step
                            // again.
                            clResult = DeviceManager.cardService.procTransOnlineResults(dataForOnlineProcess, emvCallback);
                            Logger.logInfo("TransProcess|procContactTransOnlineResults result: " + clResult);
                            if (clResult != 0) {
                                return 67239960;
                            }
                        }
                    }
                    // Only 117 leads to the online result step; any other clResult is mapped by
                    // ErrorMapper.mapStatus.
                    if (clResult == 117) {
                        OnlineResult onlineResult = cardResponse.getCardInfo();
                        Logger.logInfo("Process.CALLBACK_ONLINE|processOnline : " + ByteUtils.bytesToHex(onlineResult.toBytes()));
                        CardData dataForOnlineProcess = new CardData();
                        int status = onlineResult.getStatus();
                        // on kernel paths 5, 6 and 11 the response code is written to tag 8A first
                        if (kernelPath == 5 || kernelPath == 6 || kernelPath == 11) {
                            // A status of 1 writes the fixed code "Z3" to tag 8A; statuses 0 and 3
                            // write the CardReaderDevice's response code, but only when it is
                            // non-empty; other statuses leave 8A unchanged.
                            int authStatus = onlineResult.getStatus();
                            if (authStatus == 1) {
                                Logger.logInfo("setTLV 8A result: " + DeviceManager.cardService.writeChunk(0x8A, ByteUtils.stringToHexBytes("Z3")));
                            } else if (authStatus == 0 || authStatus == 3) {
                                if (!TextUtils.isEmpty(onlineResult.getAuthType())) {
                                    Logger.logInfo("setTLV 8A result: " + DeviceManager.cardService.writeChunk(0x8A, ByteUtils.stringToHexBytes(onlineResult.getAuthType())));
                                }
                            }
                        }
                        // The status read once above goes in as a single byte in two hex digits,
                        // e.g. 3 becomes "03".
                        dataForOnlineProcess.setExecuteResult(ByteUtils.bytesToHex(new byte[]{(byte) status}));
                        dataForOnlineProcess.setAuthorizationResponseCode(ByteUtils.stringToHex(onlineResult.getAuthType()));
                        dataForOnlineProcess.setAuthorizationIdResponse(ByteUtils.stringToHex(onlineResult.getAuthId()));
                        dataForOnlineProcess.setAuthorizationData(onlineResult.getIssuerData());
                        dataForOnlineProcess.setScript(onlineResult.packScripts());
                        // Paths other than 7 and 10 finish with procTransOnlineResults; a non-zero
                        // result returns 67239960.
                        int onlineResultCode = DeviceManager.cardService.procTransOnlineResults(dataForOnlineProcess, emvCallback);
                        Logger.logInfo("TransProcess|procContactTransOnlineResults result: " + onlineResultCode);
                        if (onlineResultCode != 0) {
                            return 67239960;
                        }
                        return 0;
                    }
                    return ErrorMapper.mapStatus(clResult);
                }
                // Only paths 7 and 10 reach this branch.
                Logger.logDebug("kernalPath Process.PATH_AMEX ");
                try {
                    // Any active network counts as connected, not only Wi-Fi, and the flag is set
                    // before processAmex runs.
                    ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
                        DeviceManager.cardService.setFlag(true);
                        Logger.logInfo("WIFI is connected");
                    } else {
                        DeviceManager.cardService.setFlag(false);
                        Logger.logInfo("WIFI is disconnect");
                    }
                } catch (Exception e) {
                    // Any exception here, such as a missing network state permission, leaves the
                    // flag unset and the transaction continues.
                    e.printStackTrace();
                    Logger.logInfo("please add the android.permission.ACCESS_NETWORK_STATE");
                }


                // Processing for paths 7 and 10 runs before the card number is read, so the masked
                // number reaches the CardReaderDevice only after this call returns.
                int amexResult = DeviceManager.cardService.processAmex(emvCallback);
                Logger.logDebug("procContactlessTransNoBlock_AMEX: " + amexResult);
                String pan = readCardData(DeviceManager.cardService);
                String maskedPan = maskPan(pan);
                Logger.logInfo("pan" + maskedPan);
                cardResponse.setMode(buildPanTlv(maskedPan));

                // The processAmex result goes to processClOnline with the kernel path stored in
                // the field.
                return processClOnline(amexResult, kernelPath, cardResponse);
            } catch (RemoteException e) {
                // A remote failure anywhere in this block ends with 67240191; other exceptions go
                // to the outer catch.
                e.printStackTrace();
                return 67240191;
            }
        } catch (Throwable thrown) {
            // rethrow never returns, so this throw only satisfies the compiler; the caught
            // throwable leaves the method as it was, checked or not.
            throw rethrow(thrown);
        }
    }

    /**
     * Keeps the first and last digits of a card number and puts stars between them, with the
     * counts taken from LimitController. Null or empty input comes back unchanged. A result with
     * stars has even length.
     */
    public final String maskPan(String panTlv) {
        if (!TextUtils.isEmpty(panTlv)) {

            int panLength = panTlv.length();
            // The PAN length is handed to LimitController before the limits are read, so
            // getMaxLimit may already reflect this length.
            LimitController.getInstance().adjustMaxLimit(panLength);

            int firstPANLen = LimitController.getInstance().getMinLimit();
            int lastPANLen = LimitController.getInstance().getMaxLimit();
            Logger.logInfo("firstPANLen " + firstPANLen + "  lastPANLen " + lastPANLen);
            // e.g. a 16-digit PAN with limits 6 and 4 leaves 6 characters for stars.
            int starsSize = panLength - firstPANLen - lastPANLen;
            String stars = "****";
            // A negative count, when the limits exceed the length, uses four stars instead.
            if (starsSize >= 0) {
                String longstars = "*************";
                // The sum equals panLength, so an odd length gets one extra star: a 15-digit PAN
                // with limits 6 and 4 gets 6 stars, and the result has 16 characters.
                if ((firstPANLen + lastPANLen + starsSize) % 2 != 0) starsSize++;
                // The stars come from a 13-character string, so starsSize must stay at most 13 or
                // substring throws.
                stars = longstars.substring(0, starsSize);
            }
            // The result is the first firstPANLen characters, the stars, then the last lastPANLen
            // characters.
            panTlv = String.format("%s" + stars + "%s", panTlv.substring(0, firstPANLen), panTlv.substring(panTlv.length() - lastPANLen));

            Logger.logInfo("mask pan " + panTlv);
        }
        return panTlv;
    }


    /**
     * Broadcasts ACTION_CLOSE_SYSTEM_DIALOGS from the given context; both transaction paths call
     * it before showing the PIN keypad.
     */
    public void closeDialogs(Context context) {
        Logger.logInfo("closeDialogs ?/ ");
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(intent);

    }

    /**
     * Finishes a contactless result by handing the online outcome back to the service when
     * resultCode is 117 and mapping any other code. It passes the emvCallback field, so it depends
     * on doCLTransAsyncOnline having set it.
     */
    public final int processClOnline(int resultCode, int kernelPath, CardReaderDevice cardResponse) throws RemoteException {


        if (resultCode == 117) {
            OnlineResult onlineResult = cardResponse.getCardInfo();
            Logger.logInfo("Process.CALLBACK_ONLINE|processOnline : " + ByteUtils.bytesToHex(onlineResult.toBytes()));
            CardData dataForOnlineProcess = new CardData();
            dataForOnlineProcess.setExecuteResult(ByteUtils.bytesToHex(new byte[]{(byte) onlineResult.getStatus()}));
            dataForOnlineProcess.setAuthorizationResponseCode(ByteUtils.stringToHex(onlineResult.getAuthType()));
            dataForOnlineProcess.setAuthorizationIdResponse(ByteUtils.stringToHex(onlineResult.getAuthId()));
            dataForOnlineProcess.setAuthorizationData(onlineResult.getIssuerData());
            dataForOnlineProcess.setScript(onlineResult.packScripts());
            // Path 0 uses the same online step as the contact path; from doCLTransAsyncOnline this
            // method is reached only with path 7 or 10.
            if (kernelPath == 0) {
                resultCode = DeviceManager.cardService.processOnlineResults(dataForOnlineProcess, emvCallback);
                Logger.logInfo("TransProcess|processingCLOnlineResults_JCB result: " + resultCode);
            } else if (kernelPath == 7 || kernelPath == 10) {
                resultCode = DeviceManager.cardService.processClOnlineResults(dataForOnlineProcess, emvCallback);
                Logger.logInfo("TransProcess|procContactlessTransOnlineResults__AMEX result: " + resultCode);
            }
            // Any non-zero result from the online step becomes 67239960; 0 means the online
            // outcome was accepted.
            if (resultCode != 0) {
                return 67239960;
            }
            return 0;
        }
        // Every code other than 117 goes through ErrorMapper.mapStatus, 0 included.
        return ErrorMapper.mapStatus(resultCode);
    }

    /**
     * Reads a value by tag from the service and returns "" when the remote call fails, so callers
     * cannot tell a failure from an empty value.
     */
    public String getEmvData(String tag, boolean isServiceCode) {
        try {
            return DeviceManager.cardService.queryString(tag, isServiceCode);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends the three path capabilities first to the card service and then to the core; if the
     * first call fails, the core call is skipped.
     */
    public void configKernel(int emvChipPathCap, int magPathCap, int rfidPathCap) {
        try {
            DeviceManager.cardService.sendThreeBytes(emvChipPathCap, magPathCap, rfidPathCap);
            DeviceManager.core.config8BINsSupport(emvChipPathCap, magPathCap, rfidPathCap);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a TLV string with tag 5A and the given value, followed by the TLV data the service
     * returns; if the remote call fails, the tag 5A part is still returned.
     */
    public final String buildPanTlv(String arqcStr) {
        StringBuffer panTlv = new StringBuffer();
        try {
            // The length is the hex-digit count halved, as two lower-case hex digits: 16
            // characters give "5A08...", 20 give "5A0a...". maskPan output with stars has even
            // length, so the halving loses no digit.
            panTlv.append(String.format("5A%02x%s", arqcStr.length() / 2, arqcStr));
            // The service's TLV text is appended unchanged after the 5A element.
            panTlv.append(DeviceManager.cardService.getTlvData());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return panTlv.toString();
    }

    // passes a checked exception on unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is thrown
        // unchanged, and callers see a RuntimeException type at compile time.
        throw (T) thrown;
    }
}
