/*
 * Drives a payment terminal's card reader, EMV kernel setup, DUKPT key injection and printer, and
 * reports every result through the BaseReader callbacks. connect brings up device services on an
 * IO coroutine and reports back on the main thread. setEmvConfig writes AIDs, then AMEX kernel and
 * DRL data, then CAPKs, and turns any failure into one error callback. readCard resets the
 * per-transaction fields and starts a ReadCardThread. That thread blocks on the reader and uses
 * the entry result byte to route to processMsc, processContact or processContactless, which end in
 * handleBankCard or onError. closeEmv and cancelReadCard release latches kept in the base reader
 * and change the fields the processing methods check when they finish.
 */
package mx.com.zalratec

import android.app.Activity
import android.content.Context
import io.github.binaryfoo.DecodedData
import io.github.binaryfoo.RootDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.Callback
import model.Error
import mx.com.fenreren.mobile.model.AidModel
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.BankCardModel.Reading
import mx.com.fenreren.mobile.model.BankCardModel.Reading.CHIP
import mx.com.fenreren.mobile.model.BankCardModel.Reading.CONTACTLESS
import mx.com.fenreren.mobile.model.BankCardModel.Reading.SWIPE
import mx.com.fenreren.mobile.model.CAPublicKeyModel
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ErrorModel.Code as ErrorCode
import mx.com.fenreren.mobile.model.IpekModel
import mx.com.fenreren.mobile.model.PhoneModel
import mx.com.fenreren.mobile.model.PreferencesModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.VoucherPrintable
import mx.com.fenreren.mobile.reader.ReaderCallback
import mx.com.fenreren.mobile.tools.ExtensionTools.isValid
import mx.com.fenreren.mobile.tools.ExtensionTools.toHexString
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.fenreren.mobile.tools.StringTools
import jalrarix.sdk4.libbasebinder.HEX

class WposReader(
    context: Context, callback: ReaderCallback, val phone: PhoneModel,
    val preferences: PreferencesModel?, val environment: EnvironmentModel, val server: ServerModel?) : BaseReader(context, callback) {

    var uiLanguage = StringTools.empty(String())
    /**
     * IO dispatcher with a SupervisorJob, so a failing child coroutine does not cancel its
     * siblings; connect and every launchStatusUpdate run on this scope.
     */
    val scope = CoroutineScope( Dispatchers.IO + SupervisorJob())

    var lastMessage2: String? = null
    /**
     * processContact uses this as the error code when the kernel fails before any EMV decision has
     * been stored; when it is null, ER_0011 is used.
     */
    var lastError2: ErrorCode? = null
    /** closeEmv: the issuer script. */
    var barCode: String? = null

    /**
     * Holds constants shared by every reader instance and by ReadCardThread.
     */
    companion object ReaderStatusHolder {
        /**
         * Each entry is passed to fillClessAid for AID A0000000041010, so three kernel records are
         * written for that AID, one per entry.
         */
        val aidVariants = arrayOf( "00", "05", "09")

        /**
         * Statuses sent through launchStatusUpdate: INIT after connect, WAITING when a read
         * starts, READING once a card is seen, and SUCCESS, ERROR or OFF at each outcome.
         */
        enum class TransStatus {
            INIT,
            OFF,
            WAITING,
            READING,
            SUCCESS,
            ERROR
        }
    }

    override fun getReaderInfo() {
        super.getReaderInfo()
        // Reports the reader model saved by readCard, or builds a new one from phone when none is
        // saved yet.
        onReaderInfoCallback(getOrCreateReaderModel())
    }

    /**
     * Initialize the POS services and report the connection result
     */
    override fun connect() {
        super.connect()
        // Runs the blocking device setup off the main thread; subResult stays 0 unless a setup
        // step throws.
        scope.launch {
            var subResult = 0

            try {
                // Device services start first, then the printer service, then the terminal; if any
                // of these throws, the connect attempt fails.
                DeviceManager.initialize(context)
                PrinterService.init(context)
                TerminalInit.initTerminal(true)
                TerminalInit.setDebugMode(false)

                // A font failure is only logged, so it never fails the connection.
                try {
                    DeviceManager.printer.setPrintFontType(context,
                        "arial.ttf")
                } catch (e2: Exception) {
                    e2.printStackTrace()
                    LogTools.log(e2)
                }
                // INIT is posted only when every setup call above succeeded.
                TransUtils.launchStatusUpdate( TransStatus.INIT, this)
            } catch (e: Exception) {
                LogTools.log(e)
                subResult = -1
            }

            // The callback runs on the main thread; subResult is always 0 or -1 here, so exactly
            // one branch fires.
            withContext(Dispatchers.Main ) {
                if ( subResult == 0 ) {
                    callback.onReaderConnectCallback(getOrCreateReaderModel(), null)
                }
                else if ( subResult == -1 ) {
                    callback.onReaderConnectCallback(null, ErrorModel().apply { internal = ErrorCode.ER_0001})
                }
            }
        }
    }

    /**
     * Load CAPKs
     */
    fun addCapks(arrayList: ArrayList<CAPublicKeyModel> ) {
        LogTools.log( "WPOSReader.addCAPK | delAllCAPK")
        // Every stored CAPK is deleted before the empty check, so an empty list leaves the
        // terminal with no CAPKs and still throws ER_0002.
        DeviceManager.cardService.deleteAllCapks()

        if ( arrayList.isEmpty()) {
            throw buildErrorResult(ErrorCode.ER_0002)
        }

        LogTools.log( "addCAPK|The number of CAPKs is = ${arrayList.size}")
        for (capkData in arrayList) {
            val model = TransUtils.fillCapk(CapkData(), capkData)
            LogTools.log( "addCAPK|capkData = $model RID = ${model.rid}")
            // A RID is five bytes, which is ten hex characters; a missing or shorter RID gets -1
            // and is never written.
            val result = when {
                (model.rid == null || model.rid.isEmpty() || model.rid.length < 10 ) -> -1
                else -> EmvConfigWriter.write(model)
            }
            LogTools.log( "addCAPK|result = $result (${result.toHexString()})" )
            // The first failed key throws, and the keys already written stay in place.
            if ( result != 0 ) {
                throw buildErrorResult(ErrorCode.ER_0002)
            }
        }
    }

    /**
     * Initialize configuration for AID's and CAPK's
     */
    override fun setEmvConfig(aids: ArrayList<AidModel>, capks: ArrayList<CAPublicKeyModel>) {
        super.setEmvConfig(aids, capks)

        try {
            // AIDs are written first with just_update false, which clears the old AIDs and also
            // sets up AMEX; CAPKs come next. Both lists are copied before use.
            addAidConfig( ArrayList(aids), false)
            addCapks( ArrayList(capks))
            // A null error means the whole configuration succeeded.
            onEMVConfigCallback(null)
        } catch( err: Exception ) {
            LogTools.log(err)

            // A VoucherException carries its own error model; any other failure, including a null
            // AID entry, is reported as ER_0002.
            when( err) {
                is VoucherException -> onEMVConfigCallback( err.errorModel)
                else -> onEMVConfigCallback( ErrorModel().apply { internal = ErrorCode.ER_0002 })
            }
        }
    }

    /**
     * Load AMEX configuration
     */
    fun addAmexTerminalConfig( amexAID: AidModel ) {
        LogTools.log( "WPOSReader.addAMEXTerminalConfig")
        // Builds terminal kernel parameters from the AMEX AidModel; a non-zero write result aborts
        // with ER_0002.
        val model = TransUtils.fillKernelConfig(TermParams(), amexAID)

        LogTools.log( "addAMEXTerminalConfig|termParamData = $model")
        val result = EmvConfigWriter.write(model)

        LogTools.log( "addAMEXTerminalConfig|result = $result")
        if ( result != 0 ) {
            throw buildErrorResult(ErrorCode.ER_0002)
        }
    }

    /**
     * Add DUKPT key and KSN
     */
    override fun setIpekAndKsn(ipek: IpekModel) {
        super.setIpekAndKsn(ipek)

        try
        {
            // The package name serves as the key name, and processMsc passes the same name to
            // increaseKsn.
            val nameKey = context.packageName

            addDukptKey( ipek, nameKey)
        }
        catch (e: Exception) {
            // Any exception thrown during injection is reported once as ER_0004.
            LogTools.log( e)

            onKeyInjection(ErrorModel().apply { internal = ErrorCode.ER_0004 })
        }
    }

    fun addDukptKey(ipekData: IpekModel, nameKey: String?)
    {
        LogTools.log( "WPOSReader.addDukptKey\naddDukptKey| Deletion of previous DUKPT key")
            // The KSN is reset before any key is injected.
            DeviceManager.deviceHelper.resetKsn()

            // A default key package is injected before the IPEK itself.
            val defCrypto = TransUtils.fillKeyPackageDefaults(KeyInfo(), nameKey)

            WposKeyManager.getInstance().injectKey(defCrypto)
            val crypto = TransUtils.fillIpekKey(KeyInfo(), ipekData, nameKey)
            // The IPEK value is set on the package after the fill helper runs.
            crypto.setKeyValue( ipekData.ipek )

            val result = WposKeyManager.getInstance().injectKey(crypto)
            LogTools.log( "addDukptKey| Input IPEK result [$result]")

            // The KSN is advanced only after a successful IPEK injection. A 0 from increaseKsn
            // reports success with a null error, any other value reports ER_0010, and a failed
            // injection reports ER_0004.
            if (result == 0) {
                val res = DeviceManager.deviceHelper.increaseKsn(nameKey)
                LogTools.log( "addDukptKey| Increasing KSN for first time: IncreaseKSN result = $res")

                when( res) {
                    0 -> onKeyInjection(null)
                    else -> onKeyInjection(ErrorModel().apply { internal = ErrorCode.ER_0010 })
                }
            }
            else {
                onKeyInjection(ErrorModel().apply { internal = ErrorCode.ER_0004})
            }
    }

    /**
     * Load AID's
     */
    @Throws(Exception::class)
    fun addAidConfig(aidConfig: ArrayList<AidModel?>, just_update: Boolean) {
        LogTools.log( "WPOSReader.addAIDConfig")

        // With just_update false every stored AID is deleted first. With true, as readCard uses
        // it, the listed AIDs are written over the existing set.
        if ( !just_update ) {
            LogTools.log( "addAIDConfig|delAllAID")
            DeviceManager.cardService.deleteAllAids()
        } else {
            LogTools.log( "setAIDConfig|Just update aids")
        }

        // An empty list throws ER_0002 in both modes. In full mode this happens after the
        // deletion.
        if ( aidConfig.isEmpty()) {
            throw buildErrorResult( ErrorCode.ER_0002)
        }

        LogTools.log( "addAIDConfig|The number os AIDs is = ${aidConfig.size}")

        for (aid in aidConfig) {
            // A null entry throws at the !! here; callers catch it and turn it into their own
            // error.
            val baseAid = TransUtils.fillEmvAid(AidData(), aid!!)
            // The builder always carries the general AID record; the branches below may attach
            // kernel-specific data before it is written.
            val builder = AidDataBuilder().apply {
                config = baseAid
            }

            // Only four AIDs get kernel data attached; every other AID is written with its base
            // record alone.
            when ( aid.aid) {
                    "A00000002501" ->
                        builder.apply {
                            aidData = TransUtils.fillAidKernelParams(ClAmexAidData(), aid)
                        }
                    "A0000000041010" -> {
                        // One kernel entry per variant, each written right away
                        for( aI in aidVariants) {
                            val resUpdate = builder.apply {
                                aidData = TransUtils.fillClessAid(PayPassAidData(), aid, aI)
                            }.run {
                                EmvConfigWriter.write( this)
                            }

                            LogTools.log( "addAIDConfig|ADD AID PASS - ${baseAid.aid} : $aI - $resUpdate")
                        }
                      }
                    "A0000000032010", "A0000000031010" ->
                            builder.apply { aidData = TransUtils.fillClessLimits(PayWaveAidData(), aid) }
                }

            // A non-zero result stops the loop with ER_0002, and the AIDs already written stay
            // stored.
            val addResult = EmvConfigWriter.write(builder)

            LogTools.log( "addAIDConfig|ADD GENERAL AID ${baseAid.aid} - $addResult")
            if ( addResult != 0 ) {
                throw buildErrorResult(ErrorCode.ER_0002)
            }
        }

        // Always called with just_update false, so AMEX DRL data is rewritten in both modes. A
        // list without the AMEX AID fails the whole call with ER_0002, even after every AID has
        // been written.
        configureAmex( aidConfig, false)
    }

    fun configureAmex( aidArray: ArrayList<AidModel?>, just_update: Boolean) {
        // Null entries never match, so first() below is always a real model; only the first AMEX
        // entry is used.
        val amex = aidArray.filter { it?.aid == "A00000002501" }

        if ( amex.isEmpty()) {
            LogTools.log( "addAMEXTerminalConfig and addAMEXDRLData|result = AMEX cant be initialized")
            throw buildErrorResult( ErrorCode.ER_0002)
        }

        amex.first()?.let {
            if ( !just_update ) {
                // DRL data is written before the terminal config, and only outside update mode.
                addAmexDrlData( it)
            }

            addAmexTerminalConfig( it)
        }
    }

    fun addAmexDrlData(amexAID: AidModel) {
        LogTools.log( "WPOSReader.addAMEXDRLData")

        // A null or empty DRL list throws ER_0002 before anything is written.
        if ( amexAID.amexDRLData?.isNotEmpty() != true) {
            throw buildErrorResult( ErrorCode.ER_0002)
        }

        // Entries are written in list order, and the first non-zero result aborts with ER_0002.
        for (drlData in amexAID.amexDRLData!!) {
            val drlLimits = TransUtils.fillDrlLimits(DrlAmexData(), drlData)

            LogTools.log( "addAMEXDRLData|value = $drlLimits")
            val result = EmvConfigWriter.write(drlLimits)

            LogTools.log( "addAMEXDRLData|result = $result")
            if ( result != 0 ) {
                throw buildErrorResult(ErrorCode.ER_0002)
            }
        }
    }

    /**
     * Start read card of swipe, chip or contactless
     */
    override fun readCard(amount: String, nfcAmount: String, otherAmount: String, cashBackAmount: String?,
        currency: CurrencyModel, availableInterfaces: ArrayList<Reading>, aidConfig: ArrayList<AidModel>?,
        disabledPIN: Boolean, internationalFlow: Boolean) {
        super.readCard(amount, nfcAmount, otherAmount, cashBackAmount, currency, availableInterfaces,
            aidConfig, disabledPIN, internationalFlow)

        // These fields are shared with ReadCardThread, PinPadSession and closeEmv, so they are
        // reset before the thread starts; bankCard starts from the amounts and currency.
        readInProgress = true
        this.availableInterfaces = availableInterfaces
        aidList = aidConfig
        selectedApp = null
        emvDone = false
        emvEnabled = null
        bankCard = TransUtils.createBankCardModel(amount, nfcAmount, currency)
        reader = getOrCreateReaderModel()

        // Init Status to Waiting
        TransUtils.launchStatusUpdate(TransStatus.WAITING, scope)
        notifyPendingProgress()

        try {
            // A failed AID update is only logged, so the read goes ahead with the configuration
            // already stored.
            try {
                LogTools.log( "WPOSReader.addAIDConfig before a transaction")
                if ( aidConfig.isNullOrEmpty() == false ) {
                    addAidConfig( ArrayList(aidConfig), true)
                }
            } catch (err: Exception) {
                LogTools.log( err)
            }

            // The blocking read runs on its own thread; readCard returns right away.
            ReadCardThread( this).start()
        } catch( err : Exception ) {
            // Reached only if starting the thread throws; the status is set OFF and ER_0011 is
            // reported.
            TransUtils.launchStatusUpdate(TransStatus.OFF, scope)
            readInProgress = false

            LogTools.log( err)
            onError(ErrorModel().apply { internal = ErrorCode.ER_0011})
        }
    }

    /**
     * The four request flags are read once in run, so they must be set before start();
     * processContactless presets contactlessRequested or stopRequested on a new instance.
     */
    class ReadCardThread( var wposReader: WposReader ) : Thread() {
        var stopRequested = false
        var contactlessRequested = false
        var chipRequested = false
        var swipeRequested = false

        init {
            // Runs for every new thread, so each retry in processContactless configures the kernel
            // again.
            WposTransProcess.getInstance().configKernel(1, 8, 4)
        }

        override fun run() {
            try {
                LogTools.log( "ReadCardThread|run")
                val timeout = 60

                // A pending reader command is aborted only for a fresh read, not for a stop
                // request or a contactless retry.
                if ( stopRequested == false && contactlessRequested == false) {
                    DeviceManager.bankCard.breakOffCommand()
                }

                // readCard writes the entry result into byte 0; for a swipe, the whole buffer goes
                // on to processMsc.
                val outData = ByteArray(512)
                val outLen = IntArray(1)

                // Interface flags are taken from availableInterfaces only when no flag was preset.
                // For example, [SWIPE, CHIP] sets swipe and chip and leaves contactless false,
                // while all three interfaces clear every flag.
                if ( !stopRequested && !contactlessRequested && !chipRequested && !swipeRequested &&
                    wposReader.availableInterfaces != null ) {
                    if ( wposReader.availableInterfaces!!.contains(SWIPE)) swipeRequested = true
                    if ( wposReader.availableInterfaces!!.contains(CHIP)) chipRequested = true
                    if ( wposReader.availableInterfaces!!.contains(CONTACTLESS)) contactlessRequested = true

                    // With every interface available no mode flag is forced
                    if ( swipeRequested && chipRequested && contactlessRequested) {
                        swipeRequested = false
                        chipRequested = false
                        contactlessRequested = false
                    }
                }

                DeviceManager.bankCard.isMitec()

                // getCardModeFlags combines the four flags into the mode argument; timeout and the
                // package name are passed through as well.
                val result = DeviceManager.bankCard.readCard(0,
                    TransUtils.getCardModeFlags(contactlessRequested, swipeRequested, chipRequested, stopRequested),
                        timeout, outData, outLen, wposReader.context.packageName)

                LogTools.log( "readCardResult = $result, outData[0] = ${outData[0].toInt()}")

                // A non-zero return means outData was not filled, so the read ends with OFF and
                // ER_0011.
                if ( result != 0 ) {
                    TransUtils.launchStatusUpdate(TransStatus.OFF, wposReader.scope)

                    wposReader.onError( ErrorModel().apply{ internal = ErrorCode.ER_0011} )
                    return
                }

                val readCardResult = outData[0].toInt()
                // 0 routes to swipe, 5 to chip and 7 to contactless. 3 reports ER_0012, 39 reports
                // ER_0013, and 1, 2 and any unlisted value report ER_0011.
                when ( readCardResult ) {
                    0 -> {
                        TransUtils.launchStatusUpdate(TransStatus.READING, wposReader.scope)

                        wposReader.onTransactionProgressCallback( ProgressModel.PR_0012)

                        // Entry mode, pemn and reading are set before processing so that
                        // handleBankCard sees them on the card.
                        wposReader.bankCard?.posEntryMode = "022"
                        wposReader.bankCard?.pemn = "90"
                        wposReader.bankCard?.reading = Reading.SWIPE

                        wposReader.processMsc( outData)
                    }
                    1 -> {
                        TransUtils.launchStatusUpdate(TransStatus.OFF, wposReader.scope)

                        wposReader.onError( ErrorModel().apply{ internal = ErrorCode.ER_0011})
                    }
                    2 -> {
                        TransUtils.launchStatusUpdate(TransStatus.OFF, wposReader.scope)

                        wposReader.onError( ErrorModel().apply{ internal = ErrorCode.ER_0011})
                    }
                    3 -> {
                        TransUtils.launchStatusUpdate(TransStatus.OFF, wposReader.scope)

                        wposReader.onError( ErrorModel().apply{ internal = ErrorCode.ER_0012})
                    }
                    // This case sends no status change and no callback, and readInProgress keeps
                    // its current value.
                    4 -> {
                        // Aqui recibimos que el usuario cancelo la operacion
                        LogTools.log( "Transaction Cancelled")
                    }
                    5 -> {
                        TransUtils.launchStatusUpdate(TransStatus.READING, wposReader.scope)

                        wposReader.onTransactionProgressCallback( ProgressModel.PR_0011)

                        wposReader.bankCard?.posEntryMode = "051"
                        wposReader.bankCard?.pemn = "05"
                        wposReader.bankCard?.reading = Reading.CHIP

                        wposReader.processContact()
                    }
                    7 -> {
                        TransUtils.launchStatusUpdate(TransStatus.READING, wposReader.scope)

                        wposReader.onTransactionProgressCallback( ProgressModel.PR_0013)

                        wposReader.bankCard?.posEntryMode = "071"
                        wposReader.bankCard?.pemn = "07"
                        wposReader.bankCard?.reading = Reading.CONTACTLESS

                        wposReader.processContactless()
                    }
                    39 -> {
                        TransUtils.launchStatusUpdate(TransStatus.OFF, wposReader.scope)

                        wposReader.onError( ErrorModel().apply{ internal = ErrorCode.ER_0013})
                    }
                    else -> {
                        TransUtils.launchStatusUpdate(TransStatus.OFF, wposReader.scope)

                        wposReader.onError( ErrorModel().apply{ internal = ErrorCode.ER_0011})
                    }
                }
            } catch (e: Exception) {
                TransUtils.launchStatusUpdate(TransStatus.OFF, wposReader.scope)

                LogTools.log(e)
                when (e) {
                    is VoucherException -> wposReader.onError( e.errorModel)
                    else -> wposReader.onError( ErrorModel().apply{internal = ErrorCode.ER_0011} )
                }
            }
        }
    }

    override fun detectCard() {
        super.detectCard()
        var result = false

        try {
            val model = DeviceManager.bankCard

            // Only an iccDetect result of 1 counts as a card present; a null model or an exception
            // counts as no card.
            if (model != null && model.iccDetect() == 1 ) {
                result = true
            }
        } catch (err: Exception) {
            LogTools.log(err)
        }

        // The callback fires on every path, with false as the default.
        onDetectCardConnected(result) // Actualizamos el estatus de la tarjeta
    }


    fun closeCardReader( ) {
        LogTools.log("closeCardReader")
        try {
            // Failures are only logged, so every finish path can call this without a guard.
            DeviceManager.bankCard.openCloseCardReader(7, 2)
        } catch (e: Exception) {
            LogTools.log(e)
        }
    }

    fun processContact() {
        LogTools.log( "WPOSReader.processContact")
        // Relies on bankCard and reader saved by readCard; if either is null, the !! throws into
        // ReadCardThread's handler.
        val tInfo = TransUtils.fillTransactionInfo(TransactionInfo(), bankCard!!, reader!!, context)

        LogTools.log( "start doContactTransAsyncOnline")
        // Blocks until the contact kernel finishes. The context must be an Activity, and the
        // PinPadSession built here receives this reader and the current card.
        val result = WposTransProcess.getInstance().doContactTransAsyncOnline( context as Activity,
                        tInfo, PinPadSession(this@WposReader, bankCard!!, reader!!).getProcessInterface()
                )

        LogTools.log("finish doContactTransAsyncOnline\nWPOSReader.processInterface result: $result")

        // The reader is closed and readInProgress cleared before any result is reported.
        closeCardReader()

        readInProgress = false

        // Outcomes: result 0 means finished. A non-zero result with a stored decision (emvEnabled
        // set by closeEmv) means a reversal when true and finished when false. With no decision,
        // an error is raised only while emvDone is false, so after cancelReadCard nothing is
        // reported.
        if (0 == result) {
            onEMVFinished()
        } else if (emvEnabled != null) {
            if (emvEnabled!!) {
                LogTools.log("WPOSReader.onTransactionReversed - $emvEnabled" )
                onTransactionReversed()
            } else {
                onEMVFinished()
            }
        } else if ( emvDone == false) {
            TransUtils.launchStatusUpdate(TransStatus.ERROR, scope)
            onError( TransUtils.toErrorModel(result, lastError2 ?: ErrorCode.ER_0011))
        }
    }

    fun processContactless() {
        LogTools.log( "WPOSReader.processContactLess")
        val tInfo = TransUtils.fillTransactionInfo(TransactionInfo(), bankCard!!, reader!!, context)

        // Beeps before the contactless kernel starts.
        TransUtils.beep()

        LogTools.log( "start doCLTransAsyncOnline")
        val result = WposTransProcess.getInstance().doCLTransAsyncOnline( context as Activity,
                        tInfo, PinPadSession(this@WposReader, bankCard!!, reader!!).getProcessInterface()
                )
        LogTools.log( "finish doCLTransAsyncOnline")
        LogTools.log("WPOSReader.processInterface result: $result")

        closeCardReader()

        try {
            LogTools.log( "processContactLess|outCome: VALIDA")

            // The kernel outcome is inspected only for non-AMEX cards; for AMEX only a log line is
            // written.
            if (bankCard!!.ccBrand !== BankCardModel.Brand.AMEX) {
                val outcome = OutcomeStore.current()

                if (outcome != null) {
                    LogTools.log( "processContactLess|outCome=$outcome")
                    LogTools.log( "processContactLess|outCome=${outcome.outcome8116Value}")
                    // Decoded forms are logged only when the raw value is not blank.
                    if (StringTools.orDefault( outcome.outcome8116Value).trim().isNotEmpty()) {
                        LogTools.log( "processContactLess|outCome=${outcome.decodeOutcome8116Value()}")
                    }

                    LogTools.log( "processContactLess|outCome=${outcome.outcome8115Value}")
                    if (StringTools.orDefault( outcome.outcome8115Value).trim().isNotEmpty()) {
                        LogTools.log( "processContactLess|outCome=${outcome.getOutcome8115Msg()}")
                    }

                    LogTools.log( "processContactLess|outCome=${outcome.outcome8129Value}")
                    if (StringTools.orDefault( outcome.outcome8129Value ).trim().isNotEmpty()) {
                        LogTools.log( "processContactLess|outCome=${outcome.decodeOutcome8129Value()}")
                    }

                    LogTools.log( "processContactLess|outCome=${outcome.outcomeTlv}")

                    val outComeStr = TransUtils.buildOutcomeMessage(outcome)
                    LogTools.log( "processContactLess|outComeStr=$outComeStr")

                    // Only the 8129 outcome value can trigger a retry; a blank value falls through
                    // to the result check below.
                    if ( StringTools.orDefault( outcome.outcome8129Value).trim().isNotEmpty()) {
                        val outcome8129Value = HEX.hexToBytes( StringTools.orDefault( outcome.outcome8129Value).trim())

                        // When the second byte of the decoded 8129 value equals 16, the user is
                        // sent PR_0034, the thread waits two seconds, a new contactless-only read
                        // starts, and this method returns without reporting a result.
                        if (outcome8129Value.count()>1 &&
                            outcome8129Value[1] == 16.toByte() ) {
                                callback.let { }
                                onTransactionProgressCallback( ProgressModel.PR_0034)

                                Thread.sleep(2000)
                                //ContactLess
                                val readCard = ReadCardThread(this@WposReader)
                                readCard.contactlessRequested = true
                                readCard.start()
                                return
                        }

                        LogTools.log( "no aplica wallet" )
                    }
                    else {
                        LogTools.log( "dF8129_Value nulo o vacio" )
                    }
                } else {
                    LogTools.log( "outCome nulo")
                }
            }
            else {
                LogTools.log( "es AMEX")
            }
        } catch (e: Exception) {
            LogTools.log( e)
        }

        // Success needs both a 0 result and a valid masked PAN; then SUCCESS is posted and the
        // card is handed on.
        if ((0 == result) &&
            bankCard!!.maskedPan.isValid()
        ) {
            TransUtils.launchStatusUpdate( TransStatus.SUCCESS, scope)
            handleBankCard(bankCard!!, reader!!, true)
            return
        }

        // On any other outcome the user is sent PR_0035, and a thread with stopRequested starts.
        // That thread skips breakOffCommand and interface detection, and passes the stop flag to
        // getCardModeFlags.
        onTransactionProgressCallback( ProgressModel.PR_0035)
        val readCard = ReadCardThread(this@WposReader)
        readCard.stopRequested = true
        readCard.start()
    }

    override fun cancelReadCard(showError: Boolean) {
        super.cancelReadCard(showError)
        try {
            // emvDone is set before teardown, so a processContact that finishes later reports no
            // error.
            readInProgress = false
            emvDone = true

            // Releases a thread waiting on application selection so it does not stay blocked.
            appSelectLatch?.countDown()

            // Each teardown step has its own try, so one failure does not skip the others.
            try {
                DeviceManager.bankCard.breakOffCommand()
            } catch (err: Exception) {
            }

            try {
                closeCardReader()
            } catch (err: Exception) {
            }

            try {
                TransUtils.launchStatusUpdate( TransStatus.OFF, scope)
            } catch (err: Exception) {
            }

            // With showError the caller is told that reading stopped; otherwise the cancel is only
            // logged.
            if (showError) {
                onReturnStopReadingCard()
            } else {
                LogTools.log( "Se cancelo la lectura")
            }
        } catch (err2: Exception) {
            LogTools.log( err2)
            if (showError) {
                onError( ErrorModel().apply { internal = ErrorCode.ER_0005})
            }
        }
    }

    override fun closeEmv(tags: String, approved: Boolean, arpc: String?, issuerScript: String?,
                          errorCode: String?, authorization: String?) {
        super.closeEmv(tags, approved, arpc, issuerScript, errorCode, authorization)
        try {
            this.nfcAmount = tags
            this.emvEnabled = approved
            this.tags = arpc
            this.barCode = issuerScript
            this.authCode = errorCode
            this.pinBlock = authorization

            // The fields are stored before the latch is released, so the waiting thread reads the
            // values set here.
            readLatch?.countDown()
        } catch (err: Exception) {
            LogTools.log( err)
        }
    }

    fun getOrCreateReaderModel() : ReaderModel {
        // A newly built model is not saved; only readCard stores it in reader.
        return reader ?: TransUtils.fillReaderModel( ReaderModel(), phone)
    }

    fun getActivity() : Activity {
        // The cast throws if the reader was created with a Context that is not an Activity.
        return context as Activity
    }

    /**
     * With no code given, ER_0011 is used. ERROR is posted before the callback, and the reader is
     * closed afterwards.
     */
    fun reportError(error: ErrorCode? = null) {
        TransUtils.launchStatusUpdate(TransStatus.ERROR, scope)
        onError( ErrorModel().apply { internal = error ?: ErrorCode.ER_0011 })
        closeCardReader()
        readInProgress = false
    }

    fun processMsc(outData: ByteArray?) {
        LogTools.log( "WPOSReader.processMSC")

        val ksnStr: String
        try {
            LogTools.log( "start getSecurityDataList");

            // All of outData is hex-encoded; a 512-byte buffer gives a 1024-character string,
            // which is decoded as EMV TLV below.
            ksnStr = ByteUtils.bytesToHex(outData)

            LogTools.log( "Increase KSN for this transaction")
            // The KSN is advanced for each swipe, using the package-name key set up in
            // addDukptKey; a non-zero result reports ER_0014.
            val result = DeviceManager.deviceHelper.increaseKsn(context.packageName)
            LogTools.log( "Increase KSN result: $result")

            if (result != 0) {
                reportError( ErrorCode.ER_0014)
                return
            }
        } catch (e: Exception) {
            LogTools.log( e)
            reportError()
            return
        }

        val magneticTrackMap: MutableMap<String, String> = LinkedHashMap()
        try {
            // Every decoded item is stored by its hex tag, and a repeated tag overwrites the
            // earlier value.
            val list: List<DecodedData> = RootDecoder().decode( ksnStr, "EMV", "constructed")

            for (data in list) {
                val tag = data.tag!!.hexString
                val `val` = data.tlv!!.valueAsHexString

                // Tags 50, 5F20, 5F30 and C4 are turned from hex into text; every other tag keeps
                // its hex value.
                if (tag.equals("50") || tag.equals("5F20") || tag.equals("5F30") || tag.equals("C4")) {
                    magneticTrackMap[tag] = StringTools.hexString2String(`val`)
                } else {
                    magneticTrackMap[tag] = `val`
                }
            }
        } catch (e: Exception) {
            LogTools.log( e)
            reportError()
            return
        }

        // The card is accepted only when both tag 56 and tag 57 are present and valid; otherwise
        // the result is ER_0011.
        if (magneticTrackMap["56"].isValid() && magneticTrackMap["57"].isValid()) {
            val serviceCode: String = StringTools.orDefault( magneticTrackMap["5F30"])

            val hex = serviceCode

            // A service code starting with 2 or 6 is rejected with ER_0015. For example, "201" is
            // rejected and "101" goes on.
            if (hex.startsWith("2") || hex.startsWith("6")) {
                TransUtils.launchStatusUpdate(TransStatus.ERROR, scope)

                onError( ErrorModel().apply { internal = ErrorCode.ER_0015})
                closeCardReader()
                readInProgress = false
                return
            }

            TransUtils.launchStatusUpdate(TransStatus.SUCCESS, scope)
            // CardDataParser fills the card fields from the tag map before the card is handed on.
            with(CardDataParser) { bankCard!!.fillContactData(magneticTrackMap) }
            handleBankCard( bankCard!!, reader!!, true)
        } else {
            TransUtils.launchStatusUpdate(TransStatus.ERROR, scope)

            onError( ErrorModel().apply { internal = ErrorCode.ER_0011})
        }

        // Reached after both the success and the missing-track paths; the early-return paths close
        // the reader themselves.
        closeCardReader()
        readInProgress = false
    }

    override fun print(voucher: VoucherPrintable, showResult: Boolean) {
        super.print(voucher, showResult)

        // The voucher is wrapped into a print request tagged PRINT_TICKET.
        val builder = ReceiptBuilder( voucher)
        val printerCommand = RequestWrapper(builder)
        val operation = ConfigHolder( PrinterCommand.PRINT_TICKET)

        try {
            // Results from the asynchronous callback are reported only when showResult is set.
            PrinterService.getInstance().execute(printerCommand, operation, object : Callback<ResultResponse> {
                override fun onSuccess(resultResponse: ResultResponse) {
                    if (showResult) {
                        onReturnPrintVoucherResult(null)
                    }
                }

                override fun onError(error: Error) {
                    if (showResult) {
                        onReturnPrintVoucherResult( ErrorModel().apply { internal = ErrorCode.ER_0022 })
                    }
                }
            })


            if (showResult) {
                // With showResult, the printPaper return value is reported as well: 138 gives
                // ER_0023, 139 gives ER_0024, 0 gives success, and any other value gives ER_0022.
                // onReturnPrintVoucherResult can therefore be called from both this check and the
                // callback above.
                when ( DeviceManager.printer.printPaper(0)) {
                    138 -> {
                        onReturnPrintVoucherResult( ErrorModel().apply { internal = ErrorCode.ER_0023})
                    }
                    139 -> {
                        onReturnPrintVoucherResult( ErrorModel().apply { internal = ErrorCode.ER_0024})
                    }
                    0 -> {
                        onReturnPrintVoucherResult( null)
                    }
                    else -> {
                        onReturnPrintVoucherResult( ErrorModel().apply { internal = ErrorCode.ER_0022})
                    }
                }
            }
        } catch (e: Exception) {
            // A thrown exception is reported as ER_0022, and only when showResult is set.
            LogTools.log( e)

            if (showResult) {
                onReturnPrintVoucherResult( ErrorModel().apply { internal = ErrorCode.ER_0022})
            }
        }
    }

    /**
     * Starts empty; setBackgroundPin sets it and getColorHexValue reads it.
     */
    private var colorHex = ""

    fun getColorHexValue() : String {
        return colorHex
    }

    override fun setBackgroundPin(colorHex: String) {
        // The value is stored exactly as given, with no format check.
        this.colorHex = colorHex
    }

}
