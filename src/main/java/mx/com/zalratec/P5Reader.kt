package mx.com.zalratec

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.allevel.sdk.IInitDeviceSdkListener
import com.allevel.sdk.errorcode.ErrorCode as SdkError
import com.jaltedex.smartpos.JalteDexException
import com.jaltedex.smartpos.JalteDexSdk
import com.jaltedex.smartpos.cardreader.EmvCardListener
import com.jaltedex.smartpos.cardreader.MagCardResponse
import com.jaltedex.smartpos.cardreader.RfCardResponse
import com.jaltedex.smartpos.keymanager.AlgMode
import com.jaltedex.smartpos.keymanager.PlainKeyInfo
import com.jaltedex.smartpos.printer.PrinterListener
import com.jaltedex.smartpos.transaction.TransOption
import com.jaltedex.smartpos.transaction.TransProcessListener
import io.github.binaryfoo.RootDecoder
import io.github.binaryfoo.tlv.BerTlv
import io.github.binaryfoo.tlv.Tag
import java.math.BigDecimal
import java.util.concurrent.CountDownLatch
import mx.com.fenreren.mobile.model.AidModel
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.BankCardModel.Reading
import mx.com.fenreren.mobile.model.CAPublicKeyModel
import mx.com.fenreren.mobile.model.CardApp
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ErrorModel.Code as ErrorCode
import mx.com.fenreren.mobile.model.IpekModel
import mx.com.fenreren.mobile.model.PhoneModel
import mx.com.fenreren.mobile.model.PreferencesModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.QPSModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.VoucherPrintable
import mx.com.fenreren.mobile.reader.ReaderCallback
import mx.com.fenreren.mobile.tools.ExtensionTools.isValid
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.fenreren.mobile.tools.StringTools
import mx.com.zalratec.CardDataParser.fillContactData
import mx.com.zalratec.CardUtils.getReadingCode

/**
 * The P5 driver, over the terminal's device service (com.jaltedex.smartpos). A chip card is read by
 * the terminal's EMV process up to the first GENERATE AC; a chip card that asks for a PIN while the
 * PIN is disabled is reported first and waits for the QPS decision (continueReading), which skips
 * the PIN within the domestic limit. The PIN is typed on PinEntryDialog, whose key regions the
 * terminal's secure PIN pad reads.
 */
class P5Reader(
    context: Context, callback: ReaderCallback, val phone: PhoneModel,
    val preferences: PreferencesModel?, val environment: EnvironmentModel, val server: ServerModel?) : BaseReader(context, callback) {

    companion object {
        /** Parameter sets of the EMV process: the AIDs and the CA public keys. */
        const val EMV_AID = 0
        const val EMV_CAPK = 1
        /** The DUKPT key set of the IPEK, under which the card data is encrypted. */
        const val DUKPT_INDEX = 21
        /** Card reader slot of an inserted card (the type code of CHIP, CardUtils.getReadingCode). */
        const val SLOT_IC = 1
        const val READ_TIMEOUT_SECONDS = 60
        /** What the card data is read with after each step of the EMV process. */
        const val CARD_TAGS = "5F2A82849A9C9F029F039F099F109F1A9F1E9F269F279F339F349F359F369F375F349F6E9F6C4F575A5F20505F24958E"
    }

    private val sdk get() = JalteDexSdk.getInstance()
    private var colorHex = ""
    private var otherAmount = "0.00"
    private var disabledPIN = true
    /** The card was handed to the caller; what the EMV process adds later goes as onReadingUpdateChip. */
    private var cardReported = false

    override fun connect() {
        super.connect()
        sdk.initDeviceSdk(context, object : IInitDeviceSdkListener {
            override fun onInitPosSuccess() {
                reader = try {
                    readDevice()
                } catch (e: Exception) {
                    LogTools.log(e)
                    null
                }
                onReaderConnectCallback(reader, if (reader == null) error(ErrorCode.ER_0001) else null)
            }

            override fun onInitPosFail(errorCode: Int) {
                onReaderConnectCallback(null, error(ErrorCode.ER_0001))
            }
        })
    }

    override fun getReaderInfo() {
        super.getReaderInfo()
        try {
            onReaderInfoCallback(readDevice())
        } catch (e: Exception) {
            LogTools.log(e)
            onError(error(ErrorCode.ER_0001))
        }
    }

    /** Throws JalteDexException while the device service is not bound. */
    private fun readDevice() = ReaderModel().apply {
        val device = sdk.device
        modelReader = ReaderModel.Model.P5
        serialNumber = device.deviceSn
        firmwareVersion = device.versionInfo?.get("firmware")
        modelDevice = phone.model
        markDevice = phone.brand
        levelBattery = phone.batteryLevel
        hasPrinter = true
    }

    /** The IPEK and its initial KSN make the DUKPT key set DUKPT_INDEX; the terminal checks the KCV. */
    override fun setIpekAndKsn(ipek: IpekModel) {
        super.setIpekAndKsn(ipek)
        val result = try {
            sdk.keyManager.injectPlainKey(PlainKeyInfo().apply {
                keyIndex = DUKPT_INDEX
                keyValue = HexConverter.hexToBytes(ipek.ipek)
                kcv = ipek.kcv?.let(HexConverter::hexToBytes)
                iksn = HexConverter.hexToBytes(ipek.ksn)
            })
        } catch (e: Exception) {
            LogTools.log(e)
            -1
        }
        onKeyInjection(if (result == 0) null else error(ErrorCode.ER_0010))
    }

    /** Replaces the terminal's AIDs and CA public keys; either list empty fails with ER_0002. */
    override fun setEmvConfig(aids: ArrayList<AidModel>, capks: ArrayList<CAPublicKeyModel>) {
        super.setEmvConfig(aids, capks)
        val loaded = try {
            val process = sdk.transProcess
            process.deleteAllParameters(EMV_AID)
            process.deleteAllParameters(EMV_CAPK)
            aids.isNotEmpty() && capks.isNotEmpty() &&
                process.addParameters(EMV_AID, aids.map(::aidTlv)) == 0 &&
                process.addParameters(EMV_CAPK, capks.map(::capkTlv)) == 0
        } catch (e: Exception) {
            LogTools.log(e)
            false
        }
        onEMVConfigCallback(if (loaded) null else error(ErrorCode.ER_0002))
    }

    private fun aidTlv(aid: AidModel) = tlv(mapOf("9F06" to aid.aid, "DF01" to aid.selFlag, "9F09" to aid.version,
        "DF11" to aid.tacDefault, "DF12" to aid.tacOnline, "DF13" to aid.tacDenial, "9F1B" to aid.floorLimit,
        "DF15" to aid.threshold, "DF16" to aid.maxTargetPercentage, "DF17" to aid.targetPercentage, "DF14" to aid.ddol,
        "DF18" to aid.onlinePinFlag, "DF19" to aid.clFloorLimit, "DF20" to aid.CL_TransLimit, "DF21" to aid.CL_CVMLimit,
        "9F33" to aid.terminalCapabilities, "9F35" to aid.terminalType, "9F40" to aid.additionalTerminalCapabilities,
        "9F1A" to aid.countryCode, "5F2A" to aid.transCurrencyCode))

    private fun capkTlv(capk: CAPublicKeyModel) = tlv(mapOf("9F06" to capk.rid, "9F22" to capk.ridIndex,
        "DF05" to capk.expirationDate, "DF06" to capk.hashAlgorithm, "DF07" to capk.publicKeyAlgorithm,
        "DF02" to capk.modulus, "DF04" to capk.exponent, "DF03" to capk.checkSum))

    /** The contactless limits of this read (aidConfig) replace those of the AIDs already loaded. */
    private fun updateClLimits(aids: List<AidModel>) {
        val process = sdk.transProcess
        val loaded = ArrayList<String>()
        process.getParameters(EMV_AID, loaded)
        for (aid in aids) {
            val params = loaded.map(::parseTlv).firstOrNull { it["9F06"] == aid.aid } ?: continue
            process.deleteParameters(EMV_AID, aid.aid)
            process.addParameters(EMV_AID, listOf(tlv(params + mapOf("DF20" to aid.CL_TransLimit, "DF21" to aid.CL_CVMLimit))))
        }
    }

    override fun readCard(amount: String, nfcAmount: String, otherAmount: String, cashBackAmount: String?,
        currency: CurrencyModel, availableInterfaces: ArrayList<Reading>, aidConfig: ArrayList<AidModel>?,
        disabledPIN: Boolean, internationalFlow: Boolean) {
        super.readCard(amount, nfcAmount, otherAmount, cashBackAmount, currency, availableInterfaces,
            aidConfig, disabledPIN, internationalFlow)

        readInProgress = true
        this.availableInterfaces = availableInterfaces
        this.otherAmount = otherAmount
        this.disabledPIN = disabledPIN
        emvDone = false
        emvEnabled = null
        online = false
        cardReported = false
        selectedApp = null
        qpsLatch = CountDownLatch(1)
        bankCard = BankCardModel().apply {
            this.amount = amount
            this.nfcAmount = nfcAmount
            this.cashBackAmount = cashBackAmount
            this.currency = currency
        }
        notifyPendingProgress()

        try {
            reader = reader ?: readDevice()
            if (!aidConfig.isNullOrEmpty()) updateClLimits(aidConfig)
            sdk.cardReader.openEmvCard(availableInterfaces.getReadingCode(), READ_TIMEOUT_SECONDS, cardListener)
        } catch (e: Exception) {
            LogTools.log(e)
            readInProgress = false
            onError(error(ErrorCode.ER_0011))
        }
    }

    private val cardListener = object : EmvCardListener {
        /** A cancelled detection (cancelReadCard, or a new read) reports nothing. */
        override fun onError(error: Int) {
            if (error != SdkError.ERR_CANCELED_BY_USER) endRead(ErrorCode.ER_0011)
        }

        override fun onIcDetected(data: String) = startEmv(Reading.CHIP)

        override fun onRfCardDetected(response: RfCardResponse) = startEmv(Reading.CONTACTLESS)

        /** A chip card's stripe (service code 2xx or 6xx) is refused with ER_0015. */
        override fun onMagCardDetected(response: MagCardResponse) {
            onTransactionProgressCallback(ProgressModel.PR_0012)
            val track2 = response.track2Data
            if (response.track2Status != 0 || !track2.isValid()) return endRead(ErrorCode.ER_0012)
            val pan = CardUtils.parseTrack2Pan(track2!!)
            val discretionary = track2.replace('D', '=').substringAfter('=')
            if (discretionary.drop(4).startsWith("2") || discretionary.drop(4).startsWith("6")) return endRead(ErrorCode.ER_0015)

            val card = bankCard!!
            card.reading = Reading.SWIPE
            card.posEntryMode = "022"
            card.pemn = "90"
            try {
                val ksn = nextKsn()
                card.fillContactData(mapOf("C4" to CardUtils.maskPan(pan), "C6" to pan.length.toString(),
                    "5F20" to response.track1Data?.split('^')?.getOrNull(1)?.trim(), "5F24" to discretionary.take(4),
                    "56" to encrypt(response.track1Data.orEmpty().toByteArray()), "57" to encrypt(track2.toByteArray()), "C0" to ksn))
            } catch (e: Exception) {
                LogTools.log(e)
                return endRead(ErrorCode.ER_0014)
            }
            handleBankCard(card, reader!!, true)
        }
    }

    private fun startEmv(reading: Reading) {
        val card = bankCard!!
        card.reading = reading
        card.posEntryMode = if (reading == Reading.CHIP) "051" else "071"
        card.pemn = if (reading == Reading.CHIP) "05" else "07"
        onTransactionProgressCallback(if (reading == Reading.CHIP) ProgressModel.PR_0011 else ProgressModel.PR_0013)
        try {
            val amounts = mapOf("9F02" to minorUnits(card.amount!!), "9F03" to minorUnits(card.cashBackAmount ?: otherAmount),
                "5F2A" to card.currency!!.code.padStart(4, '0'), "9C" to if (card.cashBackAmount != null) "09" else "00")
            sdk.transProcess.startTransaction(TransOption(), tlv(amounts), emvListener)
        } catch (e: Exception) {
            LogTools.log(e)
            endRead(ErrorCode.ER_0011)
        }
    }

    /**
     * The EMV process's steps. Its callbacks come on the service's threads, which wait here for the
     * application choice and the QPS decision.
     */
    private val emvListener = object : TransProcessListener {
        override fun onMultiAppSelection(appNames: List<String>, isUserSelectionRequired: Boolean) {
            onTransactionProgressCallback(ProgressModel.PR_0016)
            appSelectLatch = CountDownLatch(1)
            onRequestEMVApplication(ArrayList(appNames.mapIndexed { index, name -> CardApp(index, name) }))
            appSelectLatch!!.await()
            if (!emvDone) continueEmv(selectedApp!!.index.toString())
        }

        override fun onInputPin(cvmType: Int) {
            val card = bankCard!!
            card.isChipAndPin = true
            if (card.reading == Reading.CHIP && disabledPIN) {
                if (!fillCard(readTags())) return
                cardReported = true
                handleBankCard(card, reader!!, false)
                qpsLatch!!.await()
                if (emvDone) return
                if (withinDomesticLimit) return continueEmv("")
            }
            askPin()
        }

        /**
         * Status 0 after the first GENERATE AC: the card goes online. After the issuer's answer
         * (closeEmv): a TC finishes, an AAC reverses what the host approved. Any other status
         * ends the read, or reverses an approved sale.
         */
        override fun onTransReturn(status: Int, tlvLen: Int, reserved: Int) {
            if (emvDone) return
            if (status != 0) return if (online) finishEmv(false) else endRead(ErrorCode.ER_0011)
            val tags = readTags()
            if (online) return finishEmv(tags["9F27"] == "40")

            val card = bankCard!!
            if (!fillCard(tags)) return
            card.arqc = tags["9F26"]
            // the terminal gives the track in clear: it travels encrypted, and the PAN masked
            tags["57"] = card.nbData.orEmpty()
            tags.remove("5A")
            card.tlv = CardUtils.buildCopTlv(tags, card, true, environment)
            online = true
            // a contactless card has no second GENERATE AC
            if (card.reading == Reading.CONTACTLESS) endEmv()
            if (cardReported) {
                onReadingUpdateChip(card)
            } else {
                cardReported = true
                handleBankCard(card, reader!!, true)
            }
        }

        override fun onPresentCardAgain() = onTransactionProgressCallback(ProgressModel.PR_0034)

        override fun onNfcCardReadingCompleted(error: Int) {}

        override fun onObtainData(type: Int, data: ByteArray?, extra: ByteArray?) {}

        override fun onWaitCard() {}
    }

    /** The card data of the EMV process, read once a KSN is taken for it; false when the read ended. */
    private fun fillCard(tags: Map<String, String>): Boolean {
        val card = bankCard!!
        if (card.ksn != null) return true
        try {
            val pan = tags["5A"]?.trimEnd('F') ?: CardUtils.parseTrack2Pan(tags["57"].orEmpty())
            card.maskedPan = CardUtils.maskPan(pan)
            card.appID = tags["4F"] ?: tags["84"]
            card.appIDLabel = tags["50"]?.let(StringTools::hexString2String)
            card.ccBrand = CardUtils.getBrandByAid(card.appID.orEmpty(), card.appIDLabel, card.maskedPan)
            card.ccType = CardDataParser.cardType(card.ccBrand!!)
            card.cardHolderName = tags["5F20"]?.let(StringTools::hexString2String)?.trim()
            card.chipName = card.cardHolderName
            card.cardExpiration = tags["5F24"]?.take(4)
            card.cvmList = tags["8E"]
            card.ksn = nextKsn()
            card.nbData = encrypt(HexConverter.hexToBytes(tags["57"].orEmpty()))
            card.tpDukpt = "2"
        } catch (e: Exception) {
            LogTools.log(e)
            endRead(ErrorCode.ER_0014)
            return false
        }
        return true
    }

    private fun readTags(): MutableMap<String, String> = parseTlv(sdk.transProcess.getTlv(CARD_TAGS).orEmpty())

    /** Each card read takes the next KSN of the DUKPT key set. */
    private fun nextKsn(): String {
        if (sdk.keyManager.dukptIncreaseKsn(DUKPT_INDEX) != 0) throw JalteDexException(SdkError.ERR_SDK_INVALID_PARAMETER)
        return sdk.keyManager.dukptGetKsn(DUKPT_INDEX)
    }

    /** The bytes under the current DUKPT key (ECB, zero padded to 8 bytes), in hex. */
    private fun encrypt(bytes: ByteArray): String {
        if (bytes.isEmpty()) return ""
        val data = bytes.copyOf((bytes.size + 7) / 8 * 8)
        return HexConverter.bytesToHex(sdk.keyManager.dukptEncryptData_X9_24_2017(DUKPT_INDEX, 0,
            AlgMode.ALG_MODE_ECB, 0, data, data.size, null, 0, 0xFF))
    }

    private fun askPin() {
        onTransactionProgressCallback(ProgressModel.PR_0015)
        val activity = context as Activity
        val intent = Intent().putExtra("Title", 0).putExtra("Amount", minorUnits(bankCard!!.amount!!).toLong())
            .putExtra("colorBack", colorHex)
        activity.runOnUiThread {
            PinEntryDialog(activity, intent, object : PinEntryDialog.ResultListener {
                override fun onResult(code: Int, sw1sw2: Int) {
                    when {
                        emvDone -> {}
                        code == 0 -> continueEmv("")
                        code == SdkError.ERR_CANCELED_BY_USER -> endRead(ErrorCode.ER_0019)
                        code == SdkError.ERR_WAIT_TIMEOUT -> endRead(ErrorCode.ER_0020)
                        else -> endRead(ErrorCode.ER_0017)
                    }
                }
            }).showDialog()
        }
    }

    private fun continueEmv(data: String) {
        try {
            sdk.transProcess.continueTransaction(data, emvListener)
        } catch (e: Exception) {
            LogTools.log(e)
            endRead(ErrorCode.ER_0005)
        }
    }

    /** The chip card's PIN was entered before it was reported: the QPS decision sends it on to authorization. */
    override fun evaluateQps(qps: QPSModel?) {
        // read before the decision frees a card that waits for it, which then goes online itself
        val pinFirst = online
        super.evaluateQps(qps)
        if (pinFirst && !emvDone && bankCard?.isChipAndPin == true) onReadingUpdateChip(bankCard!!)
    }

    /** The issuer's answer (8A, 91, scripts) goes to the card's second GENERATE AC. */
    override fun closeEmv(tags: String, approved: Boolean, arpc: String?, issuerScript: String?,
                          errorCode: String?, authorization: String?) {
        super.closeEmv(tags, approved, arpc, issuerScript, errorCode, authorization)
        emvEnabled = approved
        if (online && !emvDone) continueEmv(tags)
    }

    private fun finishEmv(cardApproved: Boolean) {
        endEmv()
        readInProgress = false
        if (cardApproved || emvEnabled != true) onEMVFinished() else onTransactionReversed()
    }

    private fun endRead(code: ErrorCode) {
        if (emvDone) return
        endEmv()
        readInProgress = false
        onError(error(code))
    }

    private fun endEmv() {
        emvDone = true
        try {
            sdk.transProcess.endTransaction()
        } catch (e: Exception) {
            LogTools.log(e)
        }
    }

    override fun cancelReadCard(showError: Boolean) {
        super.cancelReadCard(showError)
        readInProgress = false
        emvDone = true
        // threads waiting for a choice or a decision go on, and end there
        appSelectLatch?.countDown()
        qpsLatch?.countDown()
        try {
            sdk.cardReader.cancelOperation()
            sdk.transProcess.endTransaction()
        } catch (e: Exception) {
            LogTools.log(e)
        }
        if (showError) onReturnStopReadingCard() else LogTools.log("Se cancelo la lectura")
    }

    override fun detectCard() {
        super.detectCard()
        val present = try {
            sdk.cardReader.checkCardPresence(SLOT_IC).getBoolean("present")
        } catch (e: Exception) {
            LogTools.log(e)
            false
        }
        onDetectCardConnected(present)
    }

    /** Out of paper gives ER_0023, an overheated printer ER_0024, any other failure ER_0022. */
    override fun print(voucher: VoucherPrintable, showResult: Boolean) {
        super.print(voucher, showResult)
        val result = { code: ErrorCode? -> if (showResult) onReturnPrintVoucherResult(code?.let(::error)) }
        try {
            val printer = VoucherPrinter(context, voucher, object : PrinterListener {
                override fun onFinish() = result(null)
                override fun onError(error: Int) = result(when (error) {
                    SdkError.ERR_PRINTER_RUN_OUT_PAPER -> ErrorCode.ER_0023
                    SdkError.ERR_PRINTER_TEMPERATURE -> ErrorCode.ER_0024
                    else -> ErrorCode.ER_0022
                })
                override fun onReport(state: Int) {}
            })
            when (printer.checkPrinterStatus()) {
                VoucherPrinter.PrinterStatus.NORMAL -> printer.printVoucher()
                VoucherPrinter.PrinterStatus.OUT_OF_PAPER -> result(ErrorCode.ER_0023)
                VoucherPrinter.PrinterStatus.FAILED -> result(ErrorCode.ER_0022)
            }
        } catch (e: Exception) {
            LogTools.log(e)
            result(ErrorCode.ER_0022)
        }
    }

    /** The accent of the PIN dialog ("colorBack"); blank keeps mitColorPrimary. */
    override fun setBackgroundPin(colorHex: String) {
        super.setBackgroundPin(colorHex)
        this.colorHex = colorHex
    }

    private fun error(code: ErrorCode) = ErrorModel().apply { internal = code }

    /** "150.00" gives "000000015000". */
    private fun minorUnits(amount: String) = "%012d".format(BigDecimal(amount).movePointRight(2).toLong())

    private fun parseTlv(hex: String): MutableMap<String, String> =
        RootDecoder().decode(hex, "EMV", "constructed").associateTo(LinkedHashMap()) { it.tag!!.hexString to it.tlv!!.valueAsHexString }

    /** Values of odd length get a leading 0; missing ones are left out. */
    private fun tlv(tags: Map<String, String?>) = tags.entries.filter { it.value.isValid() }.joinToString("") { (tag, value) ->
        BerTlv.newInstance(Tag.fromHex(tag), value!!.padStart(value.length + value.length % 2, '0')).toHexString()
    }
}
