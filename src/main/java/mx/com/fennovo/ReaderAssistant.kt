/*
 * Runs a card-reader payment session. Public entry points queue checks on the shared state
 * verifiers, then drive either the Reader or the PaymentClient flow, and reader or server
 * callbacks turn the results into MITBaseCallback calls. A usual order is connect, which builds
 * the Reader through initReader, then readCard; after that, merchant loading, an optional DCC
 * choice, QPS handling and EMV closing come back through onMerchantsLoaded, onTransaction and
 * onEMVFinished. transactionData carries the amount, currency, card and transaction between these
 * steps, and several callbacks reset it. The flags emvRunning, cancelPending and transactionType
 * track the current stage, and a mutex serializes saving and restoring the PIN pad background
 * color.
 */
package mx.com.fennovo

import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.MITBaseCallback
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITDccType
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.toMITDccType
import mx.com.fenreren.mobile.model.AidModel
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.CardApp
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.DCCModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.KeyRequestModel
import mx.com.fenreren.mobile.model.MerchantInfoModel
import mx.com.fenreren.mobile.model.MerchantModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.QPSModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.SdkFunctionModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.TransactionModel
import mx.com.fenreren.mobile.model.toTransactionDcc
import mx.com.fenreren.mobile.reader.Reader
import mx.com.fenreren.mobile.reader.ReaderCallback
import mx.com.fenreren.mobile.tools.EMVTools
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.fenreren.mobile.tools.StringTools

/**
 * Subclasses supply the client callback and the TransactionData instance. This class implements
 * both ResultCallback, for server results from flow, and ReaderCallback, for reader events, so
 * every stage reports back to the same object.
 */
abstract class ReaderAssistant(context: Context, readerModel: ReaderModel.Model) :
    BaseSession(context), ResultCallback, ReaderCallback {
    companion object {
        /**
         * Held in the companion object, so it is shared by every instance; handleQpsMerchant works
         * on the QPS model passed to it, not on this field.
         */
        var qps: QPSModel? = null
    }

    /**
     * Passed to OnlineErrorSource when a cancel is requested, and cleared whenever EMV finishes or
     * a transaction or cancellation result arrives.
     */
    var emvRunning = false
    /**
     * Set by readCard and read by onCancelReadCardCallback to decide whether a cancel is reported
     * to the client. submitCvv and the cancel callback itself clear it.
     */
    internal var cancelPending = false

    internal var reader: Reader? = null
    internal var merchants: ArrayList<MerchantModel>? = null
    internal var promotions: ArrayList<MerchantModel>? = null
    /**
     * The last operation requested from flow. readCard checks it for DO_CASHBACK to decide whether
     * cash and commission are added to the charged amount, so requestCashBack sets it before
     * calling readCard.
     */
    internal var transactionType: PaymentClient.RequestType? = null

    protected val context4: Context = context
    protected abstract val callback: MITBaseCallback
    protected abstract val transactionData: TransactionData
    protected val flow = PaymentClient()
    internal val readerModel: ReaderModel.Model = readerModel
    /**
     * Copied into transactionData.nfcAmount at the start of every readCard.
     */
    private var defaultAmount: String = "1500.00"
    /**
     * Taken by both the restore coroutine in initReader and the save coroutine in
     * setBackgroundPin. Reading or writing the stored color and applying it to the reader
     * therefore never interleave between the two.
     */
    private val pinBackgroundLock = Mutex()

    /**
     * Needs an existing Reader, and OnlineErrorSource must accept the current emvRunning value.
     * When the checks pass, the outcome comes back through the reader's cancel callbacks;
     * otherwise the verifier error is reported directly.
     */
    internal fun cancelReading() {
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(OnlineErrorSource(emvRunning))

        if (state.verify())
            reader!!.cancelReadCard(true)
        else
            callback.onMITError(ModelMapper.toMITErrorFromCode(state.error, context4))
    }

    /**
     * Dropping the card means the next read starts without stale card data. The client hears about
     * the cancel only while a read started by readCard is pending, and clearing the flag afterward
     * keeps a repeated callback from notifying twice.
     */
    override fun onCancelReadCardCallback() {
        transactionData.bankCard = null
        LogTools.log("onCancelReadCardCallback: $cancelPending")
        if (cancelPending)
            callback.onCancelReadingCard()

        cancelPending = false
    }

    override fun onDetectCardConnected(isCardDetected: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onEMVConfigCallback(error: ErrorModel?) {
        TODO("Not yet implemented")
    }

    override fun onMerchantInfo(merchanInfo: MerchantInfoModel?, error: ErrorModel?) {
    }

    /**
     * Clears the whole transactionData before reporting. onMerchantsLoaded also routes its
     * failures through here.
     */
    override fun onError(error: ErrorModel?) {
        transactionData.reset()
        callback.onMITError(ModelMapper.toMITError(error, context4))
    }

    override fun onKeyInjection(error: ErrorModel?) {
        TODO("Not yet implemented")
    }

    override fun onKeyRequest(isDukpt: Boolean, error: ErrorModel?, keyRequest: KeyRequestModel?) {
        TODO("Not yet implemented")
    }

    /**
     * On failure the Reader is discarded, so the next initReader builds a fresh one instead of
     * reusing a failed connection.
     */
    override fun onReaderConnectCallback(reader: ReaderModel?, error: ErrorModel?) {
        if (reader != null) {
            transactionData.reader = reader
            callback.onConnectionResponse(ModelMapper.toMITReader(reader), null)
        } else {
            this.reader = null
            callback.onConnectionResponse(null, ModelMapper.toMITError(error, context4))
        }
    }

    override fun onReaderInfoCallback(reader: ReaderModel) {
        TODO("Not yet implemented")
    }

    /**
     * Only maps the list for the client; the index the client picks comes back through
     * selectApplication.
     */
    override fun onRequestEMVApplication(apps: ArrayList<CardApp>) {
        callback.onSelectApplication(ArrayList(apps.map { ModelMapper.toMITCardApplication(it) }))
    }

    override fun onResultBarCode(content: String?, error: ErrorModel?) {
    }

    override fun onReturnPrintVoucherResult(error: ErrorModel?) {
        TODO("Not yet implemented")
    }

    /**
     * Unlike onCancelReadCardCallback, this always notifies the client and resets all of
     * transactionData, not only the card.
     */
    override fun onReturnStopReadingCard() {
        transactionData.reset()
        callback.onCancelReadingCard()
    }

    override fun onTransactionProgressCallback(progress: ProgressModel) {
        callback.onTransactionProgress(ModelMapper.toMITProgress(progress, context4))
    }

    /**
     * A reversal is sent only when onTransaction has stored a transaction; otherwise only a log
     * line is written.
     */
    override fun onTransactionReversed() {
        if (transactionData.transaction != null)
            flow.reverseTransaction(this, transactionData)
        else
            LogTools.log("sin transacción que reversar despues del ciclo EMV")
    }

    /**
     * Requires a card that has already been read. On success it labels the operation, marks the
     * request as MERCHANTS and asks flow for the list, which arrives in onMerchantsLoaded.
     * onMerchantsLoaded also calls this again for the DCC second pass.
     */
    internal fun obtainMerchants() {
        state.addVerifier(BankCardValidator(transactionData.bankCard))
        state.addVerifier(
            ReaderServerValidator(
                SdkFunctionModel.ObtainMerchants,
                server = server
            )
        )
        state.addVerifier(ContextErrorCheck(context4))

        if (state.verify()) {
            LogTools.log("obtainMerchants.operationType : $operationType")
            transactionData.appName = PosUtils.getOperationLabel(operationType)
            transactionType = PaymentClient.RequestType.MERCHANTS
            flow.getMerchants(this, transactionData)
        } else
            callback.onMerchantResponse(
                null,
                null,
                ModelMapper.toMITErrorFromCode(state.error, context4)
            )
    }

    /**
     * Returns null as soon as the checks pass. The color is saved and applied later on a
     * coroutine, so problems at that stage are not returned to the caller. Inside the lock the
     * color is saved before it is pushed to the reader, so a later initReader restore reads the
     * new value.
     */
    internal open fun setBackgroundPin(colorHex: String): MITError? {
        state.addVerifier(ColorValidator(colorHex))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.SetBackgroundPin, readerModel, server))

        if (state.verify()) {
            initReader()
            GlobalScope.launch {
                pinBackgroundLock.withLock {
                    withContext(Dispatchers.Default) {
                        PreferencesManager.getInstance(context4)
                            .putString2("keyBackgroundPin", colorHex)
                    }

                    reader!!.setBackgroundPin(colorHex)
                }
            }

            return null
        } else
            return ModelMapper.toMITErrorFromCode(state.error, context4)
    }

    /**
     * cancelPending is cleared first, even when validation fails, so a later cancel callback no
     * longer reports onCancelReadingCard. The CVV is stored, and the card already held in
     * transactionData is then returned to the client.
     */
    internal fun submitCvv(cvv: String) {
        cancelPending = false

        state.addVerifier(CvvValidator(cvv))
        state.addVerifier(BankCardValidator(transactionData.bankCard))

        if (state.verify()) {
            transactionData.cvv = cvv
            callback.onCardInformationResponse(ModelMapper.toMITCard(transactionData.bankCard!!))
        } else
            callback.onMITError(ModelMapper.toMITErrorFromCode(state.error, context4))
    }

    /**
     * Builds the Reader only once, and phone and environment must be non-null at that point. The
     * restore coroutine below is launched on every call, even when the Reader already existed, so
     * each connect or settings change reapplies the saved PIN pad color.
     */
    internal fun initReader() {

        if (reader == null) {
            val preferences = login?.preferences
            reader = Reader(
                context4,
                readerModel,
                phone!!,
                preferences,
                environment!!,
                this,
                server
            )
        }

        // Restores the stored PIN pad background color on the reader
        GlobalScope.launch {
            pinBackgroundLock.withLock {
                // The stored color is read on Dispatchers.Default while the lock is held, and then
                // applied to the reader.
                val result = withContext(Dispatchers.Default) {
                    PreferencesManager.getInstance(context4)
                        .getString2("keyBackgroundPin")
                }

                LogTools.log("Result_bkg_pin: $result")
                reader!!.setBackgroundPin(result)
            }
        }

    }

    /**
     * Final step for chip reads that onTransaction closed with closeEmv. The transaction stored
     * there is mapped and, for ServerModel.INTELIPOS with a P5 reader, both tickets are normalized
     * before delivery. If nothing was stored, the session data is reset instead.
     */
    override fun onEMVFinished() {
        emvRunning = false

        if (transactionData.transaction != null) {
            val transaction = ModelMapper.toMITTransaction(transactionData.transaction!!)
            if (server == ServerModel.INTELIPOS && readerModel == ReaderModel.Model.P5) {
                transaction.customerTicket = (
                    VoucherBuilder(
                        this.context4,
                        this.phone
                    ).normalizeTicket(transaction.customerTicket)
                )
                transaction.companyTicket = (
                    VoucherBuilder(
                        this.context4,
                        this.phone
                    ).normalizeTicket(transaction.companyTicket)
                )
            }
            callback.onTransactionResponse(transaction)
        } else {
            transactionData.reset()
            LogTools.log("sin transacción que regresar despues del ciclo EMV")
        }


    }

    /**
     * The MAC address is checked by InputValidator before the Reader is created and asked to
     * connect. The result arrives in onReaderConnectCallback.
     */
    internal open fun connect(bluetoothMac: String? = null) {
        state.addVerifier(
            InputValidator(
                bluetoothMac,
                InputValidator.InputType.MacAddress,
                true
            )
        )

        if (state.verify()) {
            initReader()
            reader!!.connect(bluetoothMac)
        } else
            callback.onConnectionResponse(null, ModelMapper.toMITErrorFromCode(state.error, context4))
    }

    /**
     * Calls initReader first so the settings can be applied before any connect call has created
     * the Reader.
     */
    protected fun applyReadingSettings(
        timeOutReading: Int,
        isQPS: Boolean,
        screeEMVClose: Boolean
    ) {
        initReader()

        reader!!.setReadingSettings(timeOutReading, isQPS, screeEMVClose)
    }

    /**
     * The amount, login, reader, keys, applications and cashback rules must all pass. The
     * merchant, cashback amount and that merchant's commission are then recorded, and a chip-only
     * read starts with the PIN enabled. transactionType is set before readCard, which makes
     * readCard take its cashback total branch.
     */
    internal open fun requestCashBack(amountCashBack: String, merchant: String) {
        state.addVerifier(FieldValidator(amountCashBack, FieldValidator.InputType.Amount))
        state.addVerifier(LoginValidator(login))
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(ContextErrorCheck(context4))
        state.addVerifier(ReaderKeyValidator(readerModel, context = context4))
        state.addVerifier(ApplicationCheck(readerModel, context = context4))
        state.addVerifier(
            CashBackValidation(
                readerModel,
                merchants,
                merchant,
                amountCashBack
            )
        )


        // Looked up before verification. It is null when merchants were never loaded or none
        // matches, and then the commission passed to formatAmount is null.
        val mchSel_cashback = merchants?.firstOrNull { it.merchant == merchant }

        LogTools.log("this.contadoLocal: ${merchants?.size}")
        LogTools.log("mchSel_cashback: $mchSel_cashback - merchant: $merchant")


        if (state.verify()) {
            transactionType = PaymentClient.RequestType.DO_CASHBACK

            transactionData.merchant = merchant
            transactionData.amountCashback = StringTools.formatAmount(amountCashBack)
            transactionData.comissionCashback =
                StringTools.formatAmount(mchSel_cashback?.amountCashBackCommission)

            readCard(
                arrayListOf(BankCardModel.Reading.CHIP),
                false
            )
        } else
            callback.onMITError(ModelMapper.toMITErrorFromCode(state.error, context4))
    }

    /**
     * Clears the per-read fields, works out the amount to charge, optionally builds a contactless
     * AID list, and starts the read. transactionData.amount and currency and the Reader must
     * already be set, because each is dereferenced with !!.
     */
    open fun readCard(
        availableInterfaces: ArrayList<BankCardModel.Reading> = arrayListOf(
            BankCardModel.Reading.CHIP,
            BankCardModel.Reading.SWIPE,
            BankCardModel.Reading.CONTACTLESS
        ),
        disabledPIN: Boolean = true,
        internationalFlow: Boolean = false
    ) {
        transactionData.nfcAmount = defaultAmount
        transactionData.otherAmount = "0.00"
        transactionData.availableInterfaces = availableInterfaces
        // Only the reading mode is cleared and the card object is kept. handleDcc reads
        // bankCard.reading before calling this method to choose the interface, so that read has to
        // happen first.
        transactionData.bankCard?.reading = null
        transactionData.transaction = null
        // Marks a read as outstanding, so a cancel arriving during it is reported to the client.
        cancelPending = true
        emvRunning = false
        transactionData.internationalFlow = internationalFlow
        LogTools.log("transactionData.internationalFlow: ${transactionData.internationalFlow} - internationalFlow: $internationalFlow")
        val cashAndCommission: String?
        val totalAmount: String?

        // Cashback on INTELIPOS P5 charges the amount plus cash and commission
        if (transactionType == PaymentClient.RequestType.DO_CASHBACK && readerModel == ReaderModel.Model.P5 && server == ServerModel.INTELIPOS) {

            // Worked example: amount 100.00 with cashAndCommission "210.00" gives a Double total
            // of 310.0 and the string "310.0", which formatAmount reformats before it reaches the
            // reader.
            val amount = StringTools.formatAmount(transactionData.amount!!)
            LogTools.log("amount $amount")
            val cash = StringTools.formatAmount(transactionData.amountCashback!!)
            LogTools.log("cash $cash")

            var commission = "0.00"
            // With no valid commission stored, the commission stays "0.00".
            if (ExtensionTools.isValid(transactionData.comissionCashback))
                commission = StringTools.formatAmount(transactionData.comissionCashback!!)!!

            LogTools.log("commission $commission")
            cashAndCommission = PosUtils.addDecimalStrings(cash!!, commission)
            LogTools.log("cashAndCommission $cashAndCommission")

            val total = java.lang.Double.valueOf(amount) + java.lang.Double.valueOf(
                cashAndCommission
            )
            LogTools.log("total $total")
            totalAmount = total.toString()
        } else {
            cashAndCommission = null
            totalAmount = transactionData.amount!!
        }

        var keys: ArrayList<AidModel>? = null

        // The AID list is built only for a contactless-capable read on a P5 with CVM limits from
        // login; otherwise null is sent.
        if (availableInterfaces.contains(BankCardModel.Reading.CONTACTLESS) && login?.cvmLimitModel != null && readerModel == ReaderModel.Model.P5) {
            keys = PosUtils.buildAidList(login?.cvmLimitModel!!, transactionData.currency!!)
        }

        LogTools.log("Param Lectura: ")

        LogTools.log("formatAmount(amountF)!!: ${StringTools.formatAmount(totalAmount)!!}")
        LogTools.log("transactionData.nfcAmount!!: ${transactionData.nfcAmount!!}")
        LogTools.log("transactionData.otherAmount!! ${transactionData.otherAmount!!}")
        LogTools.log("cashAndCommission: $cashAndCommission")
        LogTools.log("transactionData.currency!!: ${transactionData.currency!!}")
        LogTools.log("transactionData.availableInterfaces: ${transactionData.availableInterfaces}")
        LogTools.log("disabledPIN: $disabledPIN")

        // The disabledPIN flag is honored only for MXN; any other currency always sends false, so
        // PIN stays enabled.
        reader!!.readCard(
            StringTools.formatAmount(totalAmount)!!,
            transactionData.nfcAmount!!,
            transactionData.otherAmount!!,
            cashAndCommission,
            transactionData.currency!!,
            transactionData.availableInterfaces!!,
            keys,
            if (transactionData.currency!! == CurrencyModel.MXN) disabledPIN else false,
            transactionData.internationalFlow
        )
    }

    /**
     * The index refers to the list sent through onRequestEMVApplication. It is stored in
     * transactionData and also passed to the reader.
     */
    internal fun selectApplication(application: Int) {
        state.addVerifier(ReaderValidator(reader))

        if (state.verify()) {
            transactionData.application = application
            reader!!.setApplication(application)
        } else
            callback.onMITError(ModelMapper.toMITErrorFromCode(state.error, context4))
    }

    /**
     * Handles three cases. A transaction that arrives approved is reported as not approved with
     * the ER_0008 error. Otherwise, if a transaction is stored, it takes its error either from the
     * incoming transaction, when that has a description, or from the mapped error. With neither,
     * only the error is reported.
     */
    override fun onTransactionCancelled(transaction: TransactionModel?, error: ErrorModel?) {
        emvRunning = false

        if (transaction != null && transaction.approved == true) {
            val err = ModelMapper.toMITErrorFromCode(ErrorModel.Code.ER_0008, context4)
            transaction.approved = false
            transaction.errorCode = err.error
            transaction.errorDescription = err.description
            callback.onTransactionResponse(ModelMapper.toMITTransaction(transaction))
        } else if (transactionData.transaction != null) {
            if (transaction?.errorDescription != null) {
                transactionData.transaction?.errorCode = transaction.errorCode
                transactionData.transaction?.errorDescription = transaction.errorDescription
            } else {
                val error = ModelMapper.toMITError(error, context4)
                transactionData.transaction?.errorCode = error?.error
                transactionData.transaction?.errorDescription = error?.description
            }

            callback.onTransactionResponse(ModelMapper.toMITTransaction(transactionData.transaction!!))
        } else
            callback.onMITError(ModelMapper.toMITError(error, context4))
    }

    /**
     * Decides whether QPS applies to this card and resumes the paused read.
     */
    fun handleQpsMerchant(merchant: MerchantModel?, qps: QPSModel?) {
        LogTools.log("isDomesticCard=== : ${qps?.isDomesticCard}")
        LogTools.log("qps.domesticAmount=== : ${qps?.domesticAmount}")

        LogTools.log("transactionData.bankCard?.amount : ${transactionData.bankCard?.amount}")
        LogTools.log("merchant?.hasQps : ${merchant?.hasQps}")
        LogTools.log("transactionData.bankCard?.ccType : ${transactionData.bankCard?.ccType}")


        // QPS is enabled only when domesticAmount is positive, the merchant has QPS,
        // domesticAmount is at least the card amount, the card is not AMEX and it is domestic. For
        // example, domesticAmount 400.0 and a card amount of "250.00" pass the amount test, while
        // 200.0 would not. The card amount must be present once the first two tests pass.
        qps?.enabled = (((qps?.domesticAmount
            ?: 0.0) > 0.0) && ((merchant?.hasQps != null && merchant.hasQps!!)) && (qps?.domesticAmount!! >= transactionData.bankCard?.amount!!.toDouble()) && (transactionData.bankCard?.ccType !== BankCardModel.Type.AMEX) && qps.isDomesticCard == true)

        // QPS data goes to the reader only for an MXN card with no DCC option pending. After
        // either DCC choice in handleDcc one option stays set, so a DCC transaction always
        // continues with null.
        val qpsTransaction =
            if (transactionData.bankCard?.currency !== CurrencyModel.MXN || transactionData.dccLocalOption != null || transactionData.dccForeignOption != null) null else qps
        reader!!.continueReading(qpsTransaction)
    }

    /**
     * Stores the payment mode as a string and marks the request as MERCHANTS_INFO before flow is
     * called. Any verifier failure is reported through onMITError.
     */
    fun getMerchantInfo(paymentMode: Int) {
        LogTools.log("MitBaseAssistant.getMerchantInfo : ")
        state.addVerifier(BankCardValidator(transactionData.bankCard))
        state.addVerifier(
            ReaderServerValidator(
                SdkFunctionModel.ObtainMerchantsInfo,
                server = server
            )
        )
        state.addVerifier(LoginValidator(login))
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(ContextErrorCheck(context4))

        if (state.verify()) {
            transactionData.appName = PosUtils.getOperationLabel(operationType)
            transactionData.paymentMode = paymentMode.toString()
            transactionType = PaymentClient.RequestType.MERCHANTS_INFO
            flow.getMerchantInfo(this, transactionData)
        } else
            callback.onMITError(ModelMapper.toMITErrorFromCode(state.error, context4))
    }

    /**
     * The amount checked is the one from the chosen DCC option, so a missing option leaves the
     * amount validator with null.
     */
    internal fun handleDcc(dccOption: MITDccType) {
        val amount =
            if (dccOption == MITDccType.LOCAL)
                transactionData.dccLocalOption?.amount
            else
                transactionData.dccForeignOption?.amount


        state.addVerifier(ContextErrorCheck(context4))
        state.addVerifier(LoginValidator(login))
        state.addVerifier(FieldValidator(amount, FieldValidator.InputType.Amount))
        state.addVerifier(
            ReaderServerValidator(
                SdkFunctionModel.DCC,
                readerModel,
                server
            )
        )

        if (state.verify()) {
            // Choosing FOREIGN keeps the local amount in dccProcess, defaulting to "0.00",
            // switches amount and currency to the foreign option, and drops the local option. The
            // card is then read again on the interface it used before, or on all interfaces when
            // none is known, with PIN enabled.
            if (dccOption == MITDccType.FOREIGN) {
                if (transactionData.dccForeignOption != null) {
                    transactionData.dccProcess = TransactionData.DccProcess(
                        transactionData.dccLocalOption?.amount ?: "0.00",
                        transactionData.dccLocalOption?.currency
                    )
                    transactionData.amount = amount
                    transactionData.currency = transactionData.dccForeignOption?.currency
                    transactionData.dccLocalOption = null
                    if (transactionData.bankCard?.reading != null) {
                        readCard(
                            arrayListOf(transactionData.bankCard?.reading!!),
                            false
                        )
                    } else {
                        readCard(disabledPIN = false)
                    }
                }
            } else {
                // Choosing LOCAL keeps the original amount and currency and only discards the
                // foreign option and any dccProcess before reading again.
                transactionData.dccForeignOption = null
                transactionData.dccProcess = null
                if (transactionData.bankCard?.reading != null) {
                    readCard(
                        arrayListOf(transactionData.bankCard?.reading!!),
                        false
                    )
                } else {
                    readCard(disabledPIN = false)
                }
            }
        } else
            callback.onMITError(ModelMapper.toMITErrorFromCode(state.error, context4))
    }

    /**
     * An error, or empty lists, reports through onError and cancels the read. Otherwise both lists
     * are kept for requestCashBack and later steps.
     */
    override fun onMerchantsLoaded(
        contado: ArrayList<MerchantModel>?,
        promotions: ArrayList<MerchantModel>?,
        isDomesticCard: Boolean?,
        error: ErrorModel?
    ) {
        LogTools.log("error_onClientMerchantCallback: $error")


        if (error != null) {
            this.onError(error)
            reader!!.cancelReadCard(true)
        } else if (!contado.isNullOrEmpty() || !promotions.isNullOrEmpty()) {
            this.merchants = contado
            this.promotions = promotions
            if (isDomesticCard != null) {
                transactionData.isDomesticCard = isDomesticCard
            }
            LogTools.log("transactionData.internationalFlow: ${transactionData.internationalFlow}")
            LogTools.log("transactionData.isDomesticCard: ${transactionData.isDomesticCard}")

            LogTools.log("server: $server")
            LogTools.log("readerModel: $readerModel")
            LogTools.log("transactionData.bankCard?.reading: ${transactionData.bankCard?.reading}")


            // Foreign chip cards on INTELIPOS P5 request the merchants again with DCC data
            if (!transactionData.internationalFlow && !transactionData.isDomesticCard && server == ServerModel.INTELIPOS && readerModel == ReaderModel.Model.P5 && transactionData.bankCard?.reading == BankCardModel.Reading.CHIP
            ) {
                // A foreign chip card with ServerModel.INTELIPOS on a P5 triggers a second
                // merchant request that carries DCC data built from the card and reader, with
                // empty strings for missing fields. Setting internationalFlow to true first sends
                // that second response to the else branch, which clears the flag and reports, so
                // the loop runs only once.
                transactionData.dcc = DCCModel(
                    transactionData.bankCard?.nbData ?: "",
                    transactionData.bankCard?.ksn ?: "",
                    transactionData.bankCard?.tpDukpt ?: "",
                    transactionData.reader?.firmwareVersion ?: "",
                    transactionData.reader?.modelDevice ?: "",
                    transactionData.reader?.serialNumber ?: "",
                    transactionData.reference ?: ""
                )
                transactionData.internationalFlow = true
                obtainMerchants()
            } else {
                transactionData.internationalFlow = false
                callback.onMerchantResponse(
                    ModelMapper.toMerchantList(contado),
                    ModelMapper.toMerchantList(promotions),
                    ModelMapper.toMITError(error, context4)
                )
            }
        } else {
            // Both lists empty, with no error, is reported as ED_0034.
            val error = ErrorModel()
            error.internal = ErrorModel.Code.ED_0034
            onError(error)
            reader!!.cancelReadCard(true)
        }
    }

    /**
     * Stops the current read, then offers the client two options: a local one built from the
     * current amount and currency, and a foreign one from the merchant's DCC data, or null if it
     * has none. handleDcc then uses the option that was chosen.
     */
    internal fun requestDccForMerchant(merchant: MerchantModel) {
        reader!!.cancelReadCard(false)
        transactionData.merchant = merchant.merchant
        transactionData.dccLocalOption =
            TransactionModel.Dcc(
                amount = transactionData.amount,
                currency = transactionData.currency,
                currencyCode = transactionData.currency?.code,
                currencySymbol = transactionData.currency?.symbol
            )
        transactionData.dccForeignOption = if (merchant.dccInfo != null) merchant.dccInfo!!.toTransactionDcc() else null

        LogTools.log("Regresa DCC: merchant=${merchant}, localAmount=${transactionData.dccLocalOption?.amount}, foreignAmount=${transactionData.dccForeignOption?.amount}")
        callback.onPaymentAskDcc(
            ModelMapper.toMITDccOption(transactionData.dccLocalOption, MITDccType.LOCAL),
            ModelMapper.toMITDccOption(transactionData.dccForeignOption, merchant.dccInfo?.dccType.toMITDccType())
        )
    }

    /**
     * The reset runs before the transaction is stored, so the stored transaction survives for
     * onEMVFinished and onTransactionReversed.
     */
    override fun onTransaction(transaction: TransactionModel?, error: ErrorModel?) {
        emvRunning = false
        transactionData.reset()
        transactionData.transaction = transaction

        if (transaction != null) {
            // Chip reads are closed on the reader with the issuer data, and the client receives
            // the result later in onEMVFinished. Other reads are answered here.
            if (transactionData.bankCard!!.reading == BankCardModel.Reading.CHIP)
                reader!!.closeEmv(
                    EMVTools.getUserScript(
                        transaction,
                        transactionData.reader!!.modelReader,
                        environment!!
                    ),
                    transaction.approved!!,
                    transaction.iccArpc,
                    transaction.iccIssuerScript,
                    transaction.errorCode,
                    transaction.auth
                )
            else {
                // Certain contactless declines restart the reading with chip or swipe only
                if (transaction.approved == false && transactionData.bankCard!!.reading == BankCardModel.Reading.CONTACTLESS && readerModel == ReaderModel.Model.P5 && ((transaction.errorCode.equals(
                        "65"
                    ) && (transactionData.bankCard!!.ccBrand == BankCardModel.Brand.MASTERCARD)) || transaction.errorCode.equals(
                        "1A",
                        true
                    ) && (transactionData.bankCard!!.ccBrand == BankCardModel.Brand.VISA) || transaction.errorCode.equals(
                        "100"
                    ) && (transaction.iccArpc?.endsWith("3132") == true) && (transactionData.bankCard!!.ccBrand == BankCardModel.Brand.AMEX))
                ) {
                    // For these brand and error-code combinations on a P5 contactless read, the
                    // read is cancelled, progress PR_0037 is shown, and after 2000 ms on the main
                    // looper a new chip or swipe read starts with the default PIN setting.
                    this.reader!!.cancelReadCard(false)
                    onTransactionProgressCallback(ProgressModel.PR_0037)
                    Handler(Looper.getMainLooper()).postDelayed({
                        readCard(arrayListOf(BankCardModel.Reading.CHIP, BankCardModel.Reading.SWIPE))
                    }, 2000)
                } else if (server == ServerModel.INTELIPOS && readerModel == ReaderModel.Model.P5 && ModelMapper.hasValidDcc(
                        transaction
                    )
                ) {

                    // The foreign option comes from the transaction's DCC data. The local option
                    // reuses the same uuid, with the original amount and the transaction's
                    // currency.
                    transactionData.dccForeignOption = transaction.dccInfo
                    val dccForeignOption =
                        ModelMapper.toMITDccOption(transactionData.dccForeignOption, MITDccType.FOREIGN)

                    transactionData.dccLocalOption =
                        TransactionModel.Dcc(
                            uuid = transaction.dccInfo!!.uuid,
                            amount = transactionData.amount,
                            currency = transaction.currency,
                            currencyCode = transaction.currency?.code,
                            currencySymbol = transaction.currency?.symbol
                        )
                    val dccLocalOption = ModelMapper.toMITDccOption(transactionData.dccLocalOption, MITDccType.LOCAL)

                    LogTools.log("Regresa DCC: localAmount=${transactionData.dccLocalOption?.amount}, foreignAmount=${transactionData.dccForeignOption?.amount}")
                    callback.onPaymentAskDcc(dccLocalOption, dccForeignOption)
                } else {
                    val transactionMITModel = ModelMapper.toMITTransaction(transaction)

                    if (server == ServerModel.INTELIPOS && readerModel == ReaderModel.Model.P5) {
                        transactionMITModel.customerTicket = (
                            VoucherBuilder(
                                this.context4,
                                this.phone
                            ).normalizeTicket(transactionMITModel.customerTicket)
                        )
                        transactionMITModel.companyTicket = (
                            VoucherBuilder(
                                this.context4,
                                this.phone
                            ).normalizeTicket(transactionMITModel.companyTicket)
                        )
                    }

                    callback.onTransactionResponse(transactionMITModel)
                }
            }
        } else {
            // Here error must be non-null. For EC_0004 the EMV session is closed as not approved
            // with empty data before the error is reported.
            if (error!!.error == "EC_0004") {
                this.reader!!.closeEmv("", false, "", "", error.error, "")
            }

            callback.onMITError(ModelMapper.toMITError(error, context4))
        }
    }
}
