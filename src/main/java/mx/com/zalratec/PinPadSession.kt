/*
 * Drives the on-screen PIN keypad and answers card reader device callbacks for a chip transaction,
 * through one inner CardReaderDevice that getProcessInterface hands out. cancel inflates the
 * keypad dialog and stores its views, onDataString, onResult and getReader then use those views,
 * and close dismisses the dialog. Application choice, language data, PIN results and the online
 * step share state on the parent WposReader, such as online, selectedApp, the latches and the
 * issuer response fields. View work is posted to the UI thread, and several callbacks block on a
 * CountDownLatch until that work or another party releases them.
 */
package mx.com.zalratec

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import io.github.binaryfoo.RootDecoder
import io.github.binaryfoo.tlv.BerTlv
import io.github.binaryfoo.tlv.Tag
import java.util.concurrent.CountDownLatch
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.CardApp
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.reader.R
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.fenreren.mobile.tools.StringTools
import mx.com.zalratec.WposReader.ReaderStatusHolder.TransStatus

/**
 * Handles the PIN pad flow during an EMV contact (chip & PIN) transaction.
 *
 * @param wposReader  The parent [WposReader] instance.
 * @param cardData    Mutable card data being populated during the transaction.
 * @param readerInfo  Reader hardware info forwarded to the transaction callback.
 */
class PinPadSession(
    private val wposReader: WposReader,
    private val cardData: BankCardModel,
    private val readerInfo: ReaderModel
) {
    /**
     * These four are set together by cancel on the UI thread and stay null until it runs; each
     * later cancel replaces them with a fresh keypad and dialog.
     */
    private var pinPadButton: KeypadViews? = null
    private var pinPadDialog: Dialog? = null
    /**
     * pinMessageView shows the entered-digit dots from onResult, while numberOrderView shows the
     * retry text from onDataString.
     */
    private var pinMessageView: TextView? = null
    private var numberOrderView: TextView? = null

    /**
     * Created once per session, so every caller of getProcessInterface gets the same instance, and
     * all of them share the fields above.
     */
    private val processInterface: CardReaderDevice = ProcessInterfaceImpl()

    fun getProcessInterface(): CardReaderDevice = processInterface

    private inner class ProcessInterfaceImpl : CardReaderDevice {

        /**
         * Only resets wposReader.online; getCardInfo explains how that flag is later read.
         */
        override fun setMode(pan: String) {
            wposReader.online = false
        }

        override fun runCommand(ss: Array<String>): Int {
            // Keeps each entry that does not start with the prefix and tags it with its position
            // in ss, so the returned value indexes the caller's original array. For example, with
            // three entries where only the one at position 2 lacks the prefix, cardApps holds one
            // app and 2 is returned.
            val cardApps = ArrayList<CardApp>()
            for (j in ss.indices) {
                if (!ss[j].startsWith("A000000")) {
                    cardApps.add(CardApp(j, ss[j]))
                }
            }
            // Exactly one candidate is chosen without asking; zero candidates and several
            // candidates both go to the selection request below.
            if (cardApps.size == 1) {
                wposReader.selectedApp = cardApps[0]
                return wposReader.selectedApp!!.index
            }
            LogTools.log("ProcessInterface|processMultiAID")
            // The latch is stored on wposReader so the code handling onRequestEMVApplication can
            // count it down once a choice is made; this thread blocks until then and clears the
            // field afterward.
            wposReader.appSelectLatch = CountDownLatch(1)
            wposReader.onRequestEMVApplication(cardApps)
            try {
                wposReader.appSelectLatch!!.await()
                wposReader.appSelectLatch = null
                // When emvDone is true, the first candidate's index is returned whatever
                // selectedApp holds.
                if (wposReader.emvDone == true) {
                    return cardApps[0].index
                }
            } catch (e: Exception) {
                LogTools.log(e)
            }
            // Otherwise a selectedApp with a non-negative index wins; anything else, including an
            // interrupted wait, reports ER_0021, cancels the read and returns -1.
            val app = wposReader.selectedApp
            if (app != null && app.index >= 0) {
                return wposReader.selectedApp!!.index
            }
            val model = ErrorModel()
            model.setInternal(ErrorModel.Code.ER_0021)
            wposReader.onError(model)
            wposReader.cancelReadCard(false)
            return -1
        }

        override fun loadKeyData(adviceData: ByteArray) {
            LogTools.log("ProcessInterface|processAdvice")
        }

        override fun setKeyData(bytes: ByteArray) {
            LogTools.log("ProcessInterface|onAmexOutCome")
            try {
                // The map is keyed by tag hex. A missing DF8116 leaves uiLanguage unchanged, while
                // lastMessage2 is overwritten, with null when DF8129 is absent.
                val tlvMap = TlvCodec.parseTlv(bytes)
                val value = tlvMap["DF8116"]
                wposReader.lastMessage2 = tlvMap["DF8129"]
                if (!TextUtils.isEmpty(value)) {
                    // Only the first byte of the right-padded value feeds getDf8116. Any exception
                    // in this block is logged and swallowed, so the caller never sees it.
                    val interfaceLang = HexFormatter.getDf8116(
                        ByteUtils.hexToBytesRightPad(value!!)[0].toInt()
                    )
                    wposReader.uiLanguage = interfaceLang
                }
                LogTools.log("ProcessInterface|onAmexOutCome DF8116-" + (value ?: "empty"))
                LogTools.log("ProcessInterface|onAmexOutCome DF8129-" + (wposReader.lastMessage2 ?: "empty"))
            } catch (e: Exception) {
                LogTools.log(e)
            }
        }

        /**
         * Always returns 0 after logging the argument.
         */
        override fun queryStatus(value: String): Int {
            LogTools.log("ProcessInterface|interruptibleEMV, p0=" + value)
            return 0
        }

        override fun onDataString(pinType: Int, offlinePinTotalTryTime: Int, offlinePinRemainTryTime: Int, numberOrder: String) {
            LogTools.log(
                "ProcessInterface|relayoutPINPAD, pinType=" + pinType +
                        ", offlinePinTotalTryTime=" + offlinePinTotalTryTime +
                        ", offlinePinRemainTryTime=" + offlinePinRemainTryTime +
                        ", numberOrder=" + numberOrder
            )
            var pinString = ""
            // Only pinType 2 gets a message. It is "blocked" at 0 tries left and "last chance" at
            // 1 left. The incorrect-try text appears only when fewer tries remain than the total;
            // otherwise the message is blank.
            if (pinType == 2) {
                pinString = when (offlinePinRemainTryTime) {
                    0    -> wposReader.context.getString(R.string.pin_blocked)
                    1    -> wposReader.context.getString(R.string.pin_last_chance)
                    else -> if (offlinePinRemainTryTime < offlinePinTotalTryTime) {
                        wposReader.context.getString(R.string.pin_incorrect_try)
                    } else {
                        ""
                    }
                }
            }
            val finalPinString = pinString
            // Holds the caller until the view changes have run on the UI thread, so the keypad
            // order is already updated when this returns. An exception inside that block is logged
            // and the latch is still counted down, so the wait does not hang on it.
            val latch = CountDownLatch(1)
            wposReader.getActivity().runOnUiThread {
                try {
                    // Clears the dots left by onResult and reorders the keypad digits by
                    // numberOrder; the !! checks throw when cancel has not run, and the catch
                    // below absorbs that.
                    pinMessageView!!.text = ""
                    numberOrderView!!.text = finalPinString
                    TransUtils.setKeypadDigits(pinPadButton!!, numberOrder)
                } catch (e: Exception) {
                    LogTools.log(e)
                }
                latch.countDown()
            }
            try {
                latch.await()
            } catch (e: InterruptedException) {
                LogTools.log(e)
            }
        }

        override fun onDataBytes(pinInputResult: Int, isPinUpload: Int, pinLen: Int, pinsucks: ByteArray?) {
            LogTools.log(
                "ProcessInterface|pinPadResult, pinInputResult=" + pinInputResult +
                        ", isPinUpload=" + isPinUpload +
                        ", pinLen=" + pinLen
            )
            // The label only feeds the log below; the side effects differ by code. -14 and -10
            // both report ER_0017, -5 reports ER_0020, and -4 reports ER_0019 and is the only code
            // that also cancels the card read, while 0, -11 and any other value report nothing.
            val message: String = when (pinInputResult) {
                -14  -> {
                    val model = ErrorModel()
                    model.setInternal(ErrorModel.Code.ER_0017)
                    wposReader.onError(model)
                    "ERROR"
                }
                0    -> "PIN_QUIT_SUCCESS"
                -11  -> "BYPASS"
                -10  -> {
                    val model = ErrorModel()
                    model.setInternal(ErrorModel.Code.ER_0017)
                    wposReader.onError(model)
                    "ERROR"
                }
                -5   -> {
                    val model = ErrorModel()
                    model.setInternal(ErrorModel.Code.ER_0020)
                    wposReader.onError(model)
                    "TIMEOUT"
                }
                -4   -> {
                    val model = ErrorModel()
                    model.setInternal(ErrorModel.Code.ER_0019)
                    wposReader.onError(model)
                    wposReader.cancelReadCard(false)
                    ""
                }
                else -> "ELSE"
            }
            LogTools.log("ProcessInterface|message = $message")
        }

        override fun cancel() {
            LogTools.log("ProcessInterface|displayPINPAD")
            // The wait ensures the views and pinPadButton exist before onDataString, onResult or
            // getReader use them.
            val latch = CountDownLatch(1)
            // Marks the PIN pad as shown; getCardInfo copies this into isChipAndPin.
            wposReader.online = true
            // Inflation, keypad styling and dialog display all run on the UI thread, and all four
            // fields are assigned inside this block before the count-down.
            wposReader.getActivity().runOnUiThread {
                val pinPadBinding = PinPadBinding.inflate(LayoutInflater.from(wposReader.getActivity()))
                pinPadButton = TransUtils.createStyledKeypad(pinPadBinding, wposReader)
                pinMessageView = pinPadBinding.pinMessage
                numberOrderView = pinPadBinding.numberOrder
                pinPadDialog = createPinPadDialog(pinPadBinding)
                latch.countDown()
            }
            try {
                latch.await()
            } catch (e: InterruptedException) {
                LogTools.log(e)
            }
        }

        fun createPinPadDialog(pinPadBinding: PinPadBinding): Dialog {
            // Called from inside cancel's UI-thread block, so show() runs on the UI thread and the
            // dialog is already visible when the latch is released.
            val dialog = Dialog(wposReader.getActivity(), R.style.MitBaseDialog)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Neither an outside touch nor back closes the dialog; only close does.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.setContentView(pinPadBinding.root)
            dialog.show()
            return dialog
        }

        override fun reset() {
            LogTools.log("ProcessInterface|displayOfflinePinVerifyResult")
        }

        override fun getReader(): KeypadViews {
            // Throws if cancel (the PIN prepare step) has not created the keypad yet.
            val button = pinPadButton!!
            LogTools.log("ProcessInterface|getPINPADButton")
            return button
        }

        override fun close() {
            LogTools.log("ProcessInterface|dismissPINPAD")
            // Does nothing before cancel has created a dialog; otherwise it dismisses the dialog
            // and sets the activity back to full sensor orientation.
            if (pinPadDialog != null) {
                pinPadDialog!!.dismiss()
                wposReader.getActivity().requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            }
        }

        override fun getChannel(): PinSetting {
            LogTools.log("ProcessInterface|ConfigTransTPK")
            // Builds a fresh PinSetting on each call, filled from the terminal configuration tied
            // to the app's package name.
            var pinPolicy = PinSetting()
            pinPolicy = TransUtils.fillTermConfig(pinPolicy, wposReader.context.getPackageName())
            return pinPolicy
        }

        override fun getSlot(): TransAmount {
            LogTools.log("ProcessInterface.setTransAmount")
            // Each call fills a new TransAmount from cardData, so it reflects cardData as it
            // stands at call time.
            var amountProvider = TransAmount()
            amountProvider = TransUtils.fillTransAmount(amountProvider, cardData)
            return amountProvider
        }

        override fun getCardInfo(): OnlineResult {
            LogTools.log("ProcessInterface|processOnline")
            // Runs in order: fetch the EMV data string, check it, advance the KSN, decode it into
            // tvMap, fill cardData, hand a chip card to handleBankCard, then wait for the issuer
            // response and map it into resParm. Any failure before the wait returns
            // getOfflineDeclineResult.
            val resParm = OnlineResult()
            try {
                var strSecurityData = ""
                val tvMap = mutableMapOf<String, String>()
                try {
                    LogTools.log("start getSecurityDataList")
                    try {
                        // A failure here is only logged and leaves strSecurityData empty, which
                        // the validity check below turns into a decline.
                        strSecurityData = WposTransProcess.getInstance()
                            .getEmvData(wposReader.context.getPackageName(), false)
                    } catch (e: Exception) {
                        LogTools.log(e)
                    }
                    // If no security data is available, or the KSN increment fails, ER_0014 is set
                    // and the transaction declines before any data is decoded. The KSN is advanced
                    // once per getCardInfo call.
                    if (!ExtensionTools.isValid(strSecurityData)) {
                        wposReader.lastError2 = ErrorModel.Code.ER_0014
                        return getOfflineDeclineResult()
                    }
                    LogTools.log("finish getSecurityDataList")
                    LogTools.log("increase KSN for this transaction")
                    val result = DeviceManager.deviceHelper.increaseKsn(wposReader.context.getPackageName())
                    if (result != 0) {
                        wposReader.lastError2 = ErrorModel.Code.ER_0014
                        return getOfflineDeclineResult()
                    }
                } catch (e: Exception) {
                    // Catches errors from the check and from the KSN call; this path returns the
                    // decline without setting lastError2.
                    LogTools.log(e)
                    return getOfflineDeclineResult()
                }
                try {
                    val decoder = RootDecoder()
                    // decode yields a list of decoded entries; if a tag repeats, the later entry
                    // overwrites the earlier one in tvMap.
                    val decodedDataList = decoder.decode(strSecurityData, "EMV", "constructed")
                    // Tags 50, 5F20 and C4 carry text; every other tag is kept as hex
                    for (decodedData in decodedDataList) {
                        tvMap[decodedData.tag!!.hexString] =
                            if (decodedData.tag!!.hexString != "50" &&
                                decodedData.tag!!.hexString != "5F20" &&
                                decodedData.tag!!.hexString != "C4"
                            ) {
                                decodedData.tlv!!.valueAsHexString
                            } else {
                                StringTools.hexString2String(decodedData.tlv!!.valueAsHexString)
                            }
                    }
                } catch (e: Exception) {
                    LogTools.log(e)
                    return getOfflineDeclineResult()
                }
                // fillContactlessData is an extension from CardDataParser, brought into scope by
                // with; it receives both the tag map and the raw string.
                with(CardDataParser) { cardData.fillContactlessData(tvMap, strSecurityData) }
                if (cardData.reading == BankCardModel.Reading.CHIP) {
                    LogTools.log("Regresar el resultado y espera el cierre del ciclo EMV")
                    // The online flag is set to true by cancel (the PIN pad shown) and reset to
                    // false by setMode. It therefore records whether the PIN pad was shown after
                    // the last setMode.
                    cardData.isChipAndPin = wposReader.online
                    // For readings other than CHIP, handleBankCard is not called here.
                    wposReader.handleBankCard(cardData, readerInfo, true)
                }
            } catch (e: Exception) {
                // Errors from filling cardData or from handleBankCard also end in the offline
                // decline.
                LogTools.log(e)
                return getOfflineDeclineResult()
            }
            // A chip reading reports SUCCESS and then blocks this thread on a new readLatch stored
            // on wposReader; tags, barCode, emvEnabled and authCode are read only after that wait.
            // Other readings skip the wait and return status 0 with auth type 00.
            if (cardData.reading == BankCardModel.Reading.CHIP) {
                TransUtils.launchStatusUpdate(TransStatus.SUCCESS, wposReader.scope)
                wposReader.readLatch = CountDownLatch(1)
                wposReader.readLatch!!.await()
                LogTools.log("EMV cicle resumed")
                try {
                    // Wraps tags in a tag 91 TLV, then substring(4) drops the two tag characters
                    // and two length characters, leaving the value hex; this matches a one-byte
                    // length, which BER uses for values under 128 bytes.
                    if (StringTools.orDefault(wposReader.tags).length > 0) {
                        val tlv = BerTlv.newInstance(Tag.fromHex("91"), wposReader.tags!!)
                        val tlvData = tlv.toHexString()
                        resParm.setIssuerData(tlvData.substring(4))
                    }
                    // barCode is treated as an existing 71 or 72 TLV: its first four characters
                    // are dropped, the rest is rewrapped under the same tag and stripped again.
                    // For example, 7103AABBCC becomes AABBCC, is rewrapped as 7103AABBCC and is
                    // stored as AABBCC. At most one of the two checks can match.
                    if (wposReader.barCode != null && wposReader.barCode!!
                            .startsWith("71")
                    ) {
                        val tlv = BerTlv.newInstance(
                            Tag.fromHex("71"),
                            wposReader.barCode!!.substring(4)
                        )
                        val tlvData = tlv.toHexString()
                        resParm.setScript71(tlvData.substring(4))
                    }
                    if (wposReader.barCode != null && wposReader.barCode!!
                            .startsWith("72")
                    ) {
                        val tlv = BerTlv.newInstance(
                            Tag.fromHex("72"),
                            wposReader.barCode!!.substring(4)
                        )
                        val tlvData = tlv.toHexString()
                        resParm.setScript72(tlvData.substring(4))
                    }
                    // emvEnabled true gives approval with status 0 and auth type 00. Otherwise
                    // authCode EC_0002 or EC_0004 gives the same values as
                    // getOfflineDeclineResult, and any other code gives status 3 with auth type
                    // 05.
                    if (wposReader.emvEnabled == true) {
                        LogTools.log("EMV cicle close with ONLINE_APPROVAL")
                        resParm.setStatus(0)
                        resParm.setAuthType("00")
                    } else {
                        if (wposReader.authCode
                            == ErrorModel.Code.EC_0002.name ||
                            wposReader.authCode == ErrorModel.Code.EC_0004.name
                        ) {
                            LogTools.log("EMV cicle close with OFFLINEDECLINED")
                            resParm.setStatus(2)
                            resParm.setAuthType("Z3")
                            resParm.setAuthId("00")
                        } else {
                            LogTools.log("EMV cicle close with ONLINE_DECLINE")
                            resParm.setStatus(3)
                            resParm.setAuthType("05")
                            resParm.setAuthId("00")
                        }
                    }
                } catch (e: Exception) {
                    // An error while building the TLVs falls back to the offline decline values,
                    // keeping any issuer data already set on resParm.
                    LogTools.log(e)
                    resParm.setStatus(2)
                    resParm.setAuthType("Z3")
                    resParm.setAuthId("00")
                }
            } else {
                resParm.setStatus(0)
                resParm.setAuthType("00")
            }
            LogTools.log("*****************************************************************\n" +
                    "exit from processOnline")
            return resParm
        }

        fun getOfflineDeclineResult(): OnlineResult {
            // Builds a new result with status 2, auth type Z3 and auth ID 00. getCardInfo uses it
            // for every early failure, and its decline branches set the same three values inline.
            val resParm = OnlineResult()
            LogTools.log("EMV cicle close with OFFLINEDECLINED")
            resParm.setStatus(2)
            resParm.setAuthType("Z3")
            resParm.setAuthId("00")
            return resParm
        }

        override fun onResult(count: Int) {
            // Unlike onDataString, this does not wait for the UI update. It draws one dot per
            // entered digit, so count 4 shows four dots and a count of 0 or below shows an empty
            // field.
            wposReader.getActivity().runOnUiThread {
                val builder = StringBuilder()
                for (i in 0 until count) {
                    builder.append("●")
                }
                pinMessageView!!.text = builder.toString()
            }
        }
    }
}
