/*
 * Fills the terminal SDK's parameter objects from the app's models: CA keys, AIDs, kernel limits,
 * keys, transaction setup and PIN settings. Most of these helpers copy fields one to one inside
 * apply blocks and return the filled target. Beside the mappers are small device actions: LED
 * updates launched in a scope the caller supplies, a buzzer call whose failures are only logged,
 * and PIN pad view setup. The only mutable state is an atomic counter that numbers transactions
 * across calls for the life of the process.
 */
package mx.com.zalratec

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mx.com.fenreren.mobile.model.AidModel
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.CAPublicKeyModel
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.DRLModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.IpekModel
import mx.com.fenreren.mobile.model.PhoneModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.zalratec.WposReader.ReaderStatusHolder.TransStatus

/**
 * The WPOS driver's helpers: the getnet models put into the terminal's parameter classes, the
 * status LEDs and beeper, and the PIN pad's keys.
 */
object TransUtils {
    /** Key types of WposKeyManager.injectKey: a key-encryption key and a DUKPT IPEK. */
    private const val KEY_KEK = 3
    /**
     * With plain text set, injectKey stores a type 4 key with updateKeyWithAlgorithm and then
     * calls injectIksn with the KSN. A KSN failure returns 33619970 even though the key step has
     * already succeeded.
     */
    private const val KEY_IPEK = 4
    /**
     * Starts at 0 and is shared by every fillTransactionInfo call, so the first transaction is 1.
     * incrementAndGet keeps numbers distinct across threads, and the count resets only when the
     * process restarts.
     */
    private val transNumber = AtomicInteger()

    /** Shows a reading status on the terminal's LEDs, off the caller's thread. */
    fun launchStatusUpdate(status: TransStatus, scope: CoroutineScope) {
        // Returns at once. The LED call runs on the scope's dispatcher, so the order between two
        // updates launched close together depends on that dispatcher.
        scope.launch {
            val led = LedController.instance
            when (status) {
                TransStatus.INIT -> led.queryLed()
                TransStatus.OFF, TransStatus.ERROR -> led.turnOffLed()
                TransStatus.WAITING -> led.blinkLedThird()
                TransStatus.READING -> led.blinkLedFourth()
                TransStatus.SUCCESS -> led.turnOnLed()
            }
        }
    }

    fun beep() {
        try {
            // Any Exception from the buzzer is logged and dropped, so a buzzer failure does not
            // reach the caller.
            DeviceManager.core.buzzer()
        } catch (e: Exception) {
            LogTools.log(e)
        }
    }

    /**
     * Returns the same model it was given, with the reader's identity and battery taken from the
     * phone. hasPrinter is always true for this reader.
     */
    fun fillReaderModel(model: ReaderModel, phone: PhoneModel) = model.apply {
        modelReader = ReaderModel.Model.WPOS
        serialNumber = phone.serialNumber
        firmwareVersion = phone.firmwareVersion
        levelBattery = phone.batteryLevel
        modelDevice = phone.model
        markDevice = phone.brand
        hasPrinter = true
    }

    /**
     * The numeric device result goes into description as decimal text; for example, -1 gives "-1".
     */
    fun toErrorModel(result: Int, code: ErrorModel.Code) = ErrorModel().apply {
        internal = code
        description = result.toString()
    }

    fun fillCapk(capk: CapkData, model: CAPublicKeyModel) = capk.apply {
        rid = model.rid
        keyIndex = model.ridIndex
        algorithm = model.publicKeyAlgorithm
        hashAlgorithm = model.hashAlgorithm
        modulus = model.modulus
        exponent = model.exponent
        expiryDate = model.expirationDate
        setCheckValue(model.checkSum)
    }

    fun fillEmvAid(data: AidData, aid: AidModel) = data.apply {
        this.aid = aid.aid
        acquirerId = aid.acquirerId
        version = aid.version
        fullMatch = aid.selFlag
        // floorLimitCheck goes through toString, while the other fields are assigned as they are.
        enableFloorLimitCheck = aid.floorLimitCheck.toString()
        floorLimit = aid.floorLimit
        enableRandomTransSel = aid.randTransSelection
        threshold = aid.threshold
        targetPercent = aid.targetPercentage
        maxTargetPercent = aid.maxTargetPercentage
        enableVelocityCheck = aid.velocityCheck
        tacDenial = aid.tacDenial
        tacOnline = aid.tacOnline
        tacDefault = aid.tacDefault
        defaultDdol = aid.ddol
        defaultTdol = aid.tdol
        riskManagementData = aid.riskManData
        merchantId = aid.merchantId
        terminalId = aid.terminalId
        merchantName = aid.merchantName
        mcc = aid.merchantCategoryCode
        transCurrencyCode = aid.transCurrencyCode
        transCurrencyExponent = aid.transCurrencyExp
        referCurrencyCode = aid.referCurrencyCode
        referCurrencyExponent = aid.referCurrencyExp
        countryCode = aid.countryCode
        terminalType = aid.terminalType
        // Each capability prefers the long-named field and falls back to the short one when it is
        // null. fillKernelConfig uses the opposite preference, so the two can differ when both
        // fields are set.
        terminalCapabilities = aid.terminalCapabilities ?: aid.termCapab
        exTerminalCapabilities = aid.additionalTerminalCapabilities ?: aid.exTermCapab
    }

    /** The AMEX contactless kernel's AID parameters. */
    fun fillAidKernelParams(data: ClAmexAidData, aid: AidModel) = data.apply {
        mercNameOrLocation = aid.merchantNameAndLocation
        clFloorLimit = aid.clFloorLimit
        clCvmLimit = aid.CL_CVMLimit
        clTransLimit = aid.CL_TransLimit
        iacDefault = aid.tacDefault
        iacDenial = aid.tacDenial
        iacOnline = aid.tacOnline
        ttq = aid.termTransQuali
        transType = aid.transType
    }

    /** The PayPass kernel's AID parameters for one transaction type (9C). */
    fun fillClessAid(data: PayPassAidData, aid: AidModel, transType: String) = data.apply {
        MSDAppVersion_9F6D = aid.magStripeAppVersion
        MSDCVMCap_DF811E = aid.ucMagStrCvmCapWithCvm
        MSDCVMCapNoCVM_DF812C = aid.ucMagStrCvmCapNoCvm
        UDOL_DF811A = aid.udol
        kernelConfig_DF811B = aid.ucKernelConfig
        chipCVMCap_DF8118 = aid.ucCvmCap
        chipCVMCapNoCVM_DF8119 = aid.ucCvmCapNoCvm
        cardDataInputCap = aid.ucCardDataInputCap
        securityCap_DF811F = aid.securityCap
        clTacDefault = aid.pPassTacDefault
        clTacDenial = aid.pPassTacDenial
        clTacOnline = aid.pPassTacOnline
        // Reader-specific limits win when present. For example, a null rclFloorLimit falls back to
        // the AID's clFloorLimit.
        clFloorLimit = aid.rclFloorLimit ?: aid.clFloorLimit
        clCVMLimit = aid.rclCvmLimit ?: aid.CL_CVMLimit
        clTransLimitCDCVM_DF8125 = aid.rdClssTxnLimitOnDevice
        clTransLimitNoCDCVM_DF8124 = aid.rdClssTxnLimitNoOnDevice
        enableFloorLimit = aid.pPassTermFLmtFlg
        enableTransLimit = aid.pPassRdClssTxnLmtFlg
        enableCVMLimit = aid.pPassRdCvmLmtFlg
        enableCLFloorLimit = aid.pPassRdClssFLmtFlg
        enableTransLimitONdevice = aid.pPassRdClssTxnLmtOnDeviceFlg
        enableTransLimitNoONdevice = aid.ppRdClssTxnLmtNoOnDeviceFlg
        // The transaction type comes from the caller, not from the AID, so one AID can be filled
        // once for each transaction type.
        this.transType = transType
    }

    /** The payWave kernel's contactless limits. */
    fun fillClessLimits(data: PayWaveAidData, aid: AidModel) = data.apply {
        enableStatusCheck = aid.clStatusCheck
        enableAmountZeroOption = aid.clAmountZeroCheck
        amountZeroOption = aid.clAmountZeroOption
        enableFloorLimit = aid.clFloorLimitCheck
        enableTransLimit = aid.clTransLimitCheck
        enableCVMLimit = aid.clCvmLimitCheck
        // Unlike fillClessAid, these limits come straight from the AID's contactless fields, with
        // no reader-specific fallback.
        clFloorLimit = aid.clFloorLimit
        clTransLimit = aid.CL_TransLimit
        clCVMLimit = aid.CL_CVMLimit
        ttq_9F66 = aid.termTransQuali
    }

    /** The AMEX kernel's terminal parameters; its default DRL limits are the AID's contactless ones. */
    fun fillKernelConfig(params: TermParams, aid: AidModel) = params.apply {
        kernelId = aid.kernelId
        terminalType = aid.terminalType
        terFloorLimit = aid.floorLimit
        terCountryCode = aid.countryCode
        // The fallback order here is the reverse of fillEmvAid's: the short-named field comes
        // first.
        exTermCapab = aid.exTermCapab ?: aid.additionalTerminalCapabilities
        terminalCapa = aid.termCapab ?: aid.terminalCapabilities
        enhCLReaderCapa = aid.wposEnhClReaderCapa
        propKernelConfig = aid.wposPropKernelConfig
        kernel4ReaderCapa = aid.wposKernel4ReaderCapa
        // The DRL defaults reuse the same three contactless limits that fillAidKernelParams and
        // fillClessLimits copy, so changing those AID fields moves all of them.
        defaultDRLFloorLimit = aid.clFloorLimit
        defaultDRLCVMLimit = aid.CL_CVMLimit
        defaultDRLTransLimit = aid.CL_TransLimit
    }

    fun fillDrlLimits(data: DrlAmexData, drl: DRLModel) = data.apply {
        dynamicLimitSet = drl.dynamicLimitSet
        floorLimit = drl.floorLimit
        cvmReqLimit = drl.cvmReqLimit
        transLimit = drl.transLimit
    }

    /** The name's key-encryption key, back to its default (zeros) before a new IPEK comes. */
    fun fillKeyPackageDefaults(info: KeyInfo, name: String?) = info.apply {
        setKeyType(KEY_KEK)
        // Plain text makes injectKey use key usage 0 instead of the 1 that type 3 would otherwise
        // get.
        setPlainText(true)
        // Thirty-two hex zeros are 16 zero bytes.
        setKeyValue("0".repeat(32))
        setKeyIndex(name)
    }

    /** The host's IPEK, in clear, with its KSN and check value; the caller sets its value. */
    fun fillIpekKey(info: KeyInfo, ipek: IpekModel, name: String?) = info.apply {
        setKeyType(KEY_IPEK)
        // As plain text, injectKey stores this IPEK with updateKeyWithAlgorithm rather than
        // passing it through injectIpekByKek.
        setPlainText(true)
        setKsn(ipek.ksn)
        setKcvValue(ipek.kcv)
        setKeyIndex(name)
    }

    fun createBankCardModel(amount: String, nfcAmount: String, currency: CurrencyModel) = BankCardModel().apply {
        this.amount = amount
        this.nfcAmount = nfcAmount
        this.currency = currency
    }

    /** BankCard.readCard's interfaces: chip 0x100, contactless 0x200, swipe 0x400; 0 is any. */
    fun getCardModeFlags(contactless: Boolean, swipe: Boolean, chip: Boolean, stop: Boolean): Int {
        // stop overrides every other flag and returns 0. With stop false and no interface chosen,
        // the result is also 0. For example, chip and contactless give 0x100 or 0x200 = 0x300.
        if (stop) return 0
        return (if (chip) 0x100 else 0) or (if (contactless) 0x200 else 0) or (if (swipe) 0x400 else 0)
    }

    /** A sale (9C 00) with the terminal's parameters; the amount is the reader's (getSlot). */
    fun fillTransactionInfo(info: TransactionInfo, card: BankCardModel, reader: ReaderModel, context: Context) = info.apply {
        transType = 0
        transType9C = "00"
        // Each call takes the next shared number, so filling the same info twice uses up two
        // numbers.
        transNumber = this@TransUtils.transNumber.incrementAndGet()
        // A context that is not an Activity gives null rather than a failed cast.
        activity = context as? android.app.Activity
        terminalSetting = TerminalSetting(context).apply {
            // A null or empty serial becomes eight zeros, and the merchant id then copies whatever
            // terminal id results.
            terminalId = reader.serialNumber.orEmpty().ifEmpty { "00000000" }
            merchantId = terminalId
            merchantName = context.applicationInfo.loadLabel(context.packageManager).toString()
            mcc = "5812"
            terminalType = "22"
            terminalCap = "E0F8C8"
            exTerminalCap = "F000F0A001"
            countryCode = "0484"
            // A null currency falls back to MXN. The code is left-padded to four characters, so
            // "840" becomes "0840", and longer codes are left unchanged.
            transCurrencyCode = (card.currency ?: CurrencyModel.MXN).code.padStart(4, '0')
            transCurrencyExponent = "2"
            referCurrencyCode = transCurrencyCode
            referCurrencyExponent = "2"
            offlinePinRetryTime = "0"
            forceOnline = "1"
            supportDefaultDdol = "1"
            supportDefaultTdol = "1"
        }
    }

    /** The amounts in cents. */
    fun fillTransAmount(amount: TransAmount, card: BankCardModel) = amount.apply {
        setAmount(cents(card.amount))
        setOtherAmount(cents(card.cashBackAmount))
    }

    /**
     * Parses decimal text and shifts it two places; for example, "12.5" gives 1250. Null or
     * unparsable text gives 0, and toLong drops digits past the cents, so "1.239" gives 123.
     */
    private fun cents(amount: String?) = amount?.toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: 0L

    /** PIN entry on the app's PIN pad: an ISO 9564 format 0 block under the package's DUKPT key. */
    fun fillTermConfig(setting: PinSetting, packageName: String) = setting.apply {
        setPackageName(packageName)
        // With DUKPT set, WposKeyManager's PIN entry goes through startPinInputForIPEK instead of
        // startPinInput.
        setDukpt(true)
        setTimeOut(60)
        setMinPinLength(4)
        setMaxPinLength(12)
        // configPinEntryWithCallback calls getBytes on this text, so an empty string keeps that
        // call working and sends zero display bytes.
        setDisplayText("")
    }

    /**
     * Builds one line from the three outcome values. Any null value appears as "null".
     */
    fun buildOutcomeMessage(outcome: OutComeData) =
        "DF8129=${outcome.outcome8129Value} DF8115=${outcome.outcome8115Value} DF8116=${outcome.outcome8116Value}"

    /** The PIN pad's keys, on the colour that setBackgroundPin gave (hex RGB, with or without '#'). */
    fun createStyledKeypad(binding: PinPadBinding, reader: WposReader): KeypadViews {
        val color = reader.getColorHexValue()
        if (color.isNotEmpty()) {
            try {
                // The prefix is stripped and added back, so "FF0000" and "#FF0000" both parse. A
                // bad value is logged and the default background stays.
                binding.root.setBackgroundColor(Color.parseColor("#" + color.removePrefix("#")))
            } catch (e: IllegalArgumentException) {
                LogTools.log(e)
            }
        }
        return KeypadViews().apply {
            // The ten numeric buttons fill the first ten fields in order, starting with button0.
            // The cancel, clean and confirm buttons fill the last three.
            x = binding.button0; y = binding.button1; width = binding.button2; height = binding.button3
            fontSize = binding.button4; textColor = binding.button5; backgroundColor = binding.button6
            pressedColor = binding.button7; cornerRadius = binding.button8; index = binding.button9
            keyCode = binding.btnCancel; label = binding.btnClean; visible = binding.btnConfirm
        }
    }

    /** The digits that the secure processor put on the keys (key i shows numberOrder[i]). */
    fun setKeypadDigits(keys: KeypadViews, numberOrder: String) {
        // Only keys with a matching character get a label. For example, "3810" labels the first
        // four keys 3, 8, 1 and 0, and leaves the rest as they were; extra characters are ignored.
        // The cast expects each key to be a TextView.
        keys.digits().forEachIndexed { i, key ->
            if (i < numberOrder.length) (key as TextView).text = numberOrder[i].toString()
        }
    }
}
