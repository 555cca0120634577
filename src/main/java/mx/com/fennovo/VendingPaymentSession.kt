/*
 * Runs a card sale on a vending machine, turning the machine's states, which arrive in onVmStatus,
 * into MITVendingMachineStatus events for the app's MITVendingCallback. A START_TRANS state stores
 * the requested product, and chargeProduct then reads a card on the reader. An approved
 * transaction is held in sale while the controller starts the machine's transaction. The
 * DISPENSE_SUCC or DISPENSE_FAIL state settles that sale in dispensed, which reports it or
 * reverses it and, when telemetry is enabled, stores and sends telemetry rows off the main thread.
 * keepAlive resends rows that were left pending after a failed send.
 */
package mx.com.fennovo

import android.content.Context
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.MITBaseCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.vending.MITVendingCallback
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCard
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCardApplication
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCurrency
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITDccOption
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITMerchant
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITProgress
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReader
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTransaction
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTypeVending
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVendingMachineStatus
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ProductVendingModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.SdkFunctionModel
import mx.com.fenreren.mobile.model.StateAppVendingMachineModel
import mx.com.fenreren.mobile.model.StatusVendingMachineModel
import mx.com.fenreren.mobile.tools.StringTools

/**
 * Vending-machine session (MDB cashless on IM30): the machine's states come through the
 * [VendingController]; the product the machine asks for is charged on the reader and sold on
 * VMSERVICES, then dispensed; each dispense outcome is kept and sent as sales telemetry.
 */
class VendingPaymentSession(
    val context: Context,
    readerModel: ReaderModel.Model,
    private val vendingCallback: MITVendingCallback
) : ReaderAssistant(context, readerModel), VmStatusCallback, CardReadingCallback, ErrorCallback {
    /**
     * The one transaction record that this session refills on each chargeProduct and passes to
     * flow.sendTransaction; transactionData returns this same object.
     */
    private val session = ProductItem()
    private val vendingController = VendingController(this)
    /** The machine's product request, and the approved sale waiting for its dispense. */
    private var product: ProductVendingModel? = null
    /**
     * Set only for an approved transaction in onTransactionResponse, and cleared by dispensed
     * before it acts, so a second dispense state for the same sale is ignored.
     */
    private var sale: MITTransaction? = null
    /** Set while the sale of a product that was not dispensed is reversed. */
    private var refunding = false
    /**
     * Volatile so that a write from one thread (the keepAlive coroutine, onTelemetry or
     * setRetryPending) is seen by the next keepAlive; true means telemetry rows may be waiting for
     * a resend.
     */
    @Volatile private var retryPending = false

    override val transactionData: TransactionData
        get() = session

    /** The reading session's events, turned into the machine's. */
    override val callback: MITBaseCallback = object : MITBaseCallback {
        // A connected reader brings the machine up through initVending; a null reader only passes
        // the error on, and the machine is not set up.
        override fun onConnectionResponse(reader: MITReader?, error: MITError?) {
            if (reader != null) vendingController.initVending() else vendingCallback.onMITError(error)
        }

        override fun onCardInformationResponse(card: MITCard) = vendingCallback.onCardInformationResponse(card)

        // Three outcomes. While refunding, this response is the reversal of the sale that was not
        // dispensed: it is reported with false and the vending is finished. An approved
        // transaction is kept and the machine is told to start. Anything else, such as a decline,
        // is reported with null and nothing is dispensed.
        override fun onTransactionResponse(transaction: MITTransaction) {
            if (refunding) {
                // Cleared before reporting so that the next sale's response is not taken for a
                // reversal.
                refunding = false
                vendingCallback.onTransactionResponse(transaction, false)
                vendingController.finishVending()
            } else if (transaction.approved == true) {
                // Stored before startTransaction because the dispense outcome that follows reads
                // it in dispensed.
                sale = transaction
                vendingController.startTransaction()
            } else vendingCallback.onTransactionResponse(transaction, null)
        }

        // A cancelled card reading also tells the app that the machine cancelled, and forces the
        // controller to end the machine's transaction.
        override fun onCancelReadingCard() {
            vendingCallback.onVendingStatusResponse(MITVendingMachineStatus.STATE_VM_CANCEL)
            vendingController.terminateTransactionForced()
        }

        override fun onMITError(error: MITError?) = vendingCallback.onMITError(error)
        // These reading events are ignored in the vending session.
        override fun onMerchantResponse(contado: ArrayList<MITMerchant>?, promotions: ArrayList<MITMerchant>?, error: MITError?) {}
        override fun onSelectApplication(cardApplications: ArrayList<MITCardApplication>) {}
        override fun onPaymentAskDcc(localCurrency: MITDccOption, foreignCurrency: MITDccOption) {}
        override fun onTransactionProgress(progress: MITProgress) {}
        override fun onRequestCVVAmex() {}
    }

    /**
     * These accessors expose the inherited login, server, environment and flow to code outside the
     * class, such as the telemetry coroutines that receive this session.
     */
    fun login() = login
    fun server() = server
    fun environment() = environment
    fun transactionManager() = flow
    fun setRetryPending(retry: Boolean) {
        retryPending = retry
    }

    /** Installs the machine's settings for its type, then connects the reader and the machine. */
    @Throws(IOException::class)
    fun saveTypeVending(typeVending: MITTypeVending) {
        // If copying the settings throws an IOException, the exception propagates and connect is
        // never called.
        PosUtils.copySettingsFiles(context, typeVending)
        connect()
    }

    /** Opens a session on the machine with the given credit (cents). */
    fun setCredit(credit: Int) = vendingController.enableReader(credit)

    /** The pass that guards the machine's maintenance (the login's telemetry pass). */
    fun validatePass(pass: String): Boolean = pass == login?.telemetry?.sendDexPss

    /** Cancels the product: the card reading when one is under way, else the machine's request. */
    fun verifyReading() {
        // cancelPending is cleared in onBankCardCallback once a card is read, so from then on a
        // cancel ends the machine's request instead of the reading.
        if (cancelPending) cancelReading() else vendingController.allowTerminate()
    }

    /**
     * Charges the product the machine asked for. If any check fails, the error goes to the
     * callback and no card is read; otherwise the session record is refilled and the reading
     * starts.
     */
    fun chargeProduct(amount: Double, reference: String?, currency: MITCurrency) {
        val total = StringTools.formatAmount(amount.toString())
        state.addVerifier(FieldValidator(total, FieldValidator.InputType.Amount))
        state.addVerifier(LoginValidator(login))
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(ContextErrorCheck(context))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.ChargeProduct, readerModel, server))
        state.addVerifier(ReaderKeyValidator(readerModel, context))
        state.addVerifier(CurrencyServerValidator(ModelMapper.toCurrencyModel(currency), server))
        // Returning the Unit result of the callback ends the method here, so readCard is not
        // reached.
        if (!state.verify()) return vendingCallback.onMITError(ModelMapper.toMITErrorFromCode(state.error, context))

        session.server = server
        session.environment = environment
        session.login = login
        session.phone = phone
        // Cleared so that a previous sale's card is not reused; onBankCardCallback sets the new
        // one.
        session.bankCard = null
        session.amount = total
        session.reference = StringTools.defaultReference(reference)
        session.currency = ModelMapper.toCurrencyModel(currency)
        session.userTransaction = userTransaction(null)
        // Taken from the last START_TRANS request; it is null if the machine has not asked for a
        // product yet.
        session.productSelectionCode = product?.idSpiral
        // The raw Double is kept as the unit price, while amount holds the formatted string.
        session.unitPrice = amount
        // The request type is set before readCard starts the reading that will use it.
        transactionType = PaymentClient.RequestType.DO_RETAIL
        readCard()
    }

    override fun onBankCardCallback(bankCard: BankCardModel, reader: ReaderModel) {
        session.bankCard = bankCard
        session.reader = reader
        // A card has been read, so verifyReading now cancels the machine's request instead of the
        // reading.
        cancelPending = false
        callback.onCardInformationResponse(ModelMapper.toMITCard(bankCard))
    }

    override fun onReadingUpdateChip(bankCard: BankCardModel) {
        session.bankCard = bankCard
        // A chip update sends the retail transaction straight away with the updated card, without
        // the checks in submitPayment.
        flow.sendTransaction(PaymentClient.RequestType.DO_RETAIL, this, session)
    }

    /** Sells the read card's charge (the machine sells no merchant plans). */
    fun submitPayment(merchant: String) {
        state.addVerifier(BankCardValidator(session.bankCard))
        state.addVerifier(LoginValidator(login))
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(ContextErrorCheck(context))
        if (!state.verify()) return vendingCallback.onMITError(ModelMapper.toMITErrorFromCode(state.error, context))

        // An empty merchant string is sent as null.
        session.merchant = merchant.ifEmpty { null }
        session.tpOperation = PosUtils.getOperationCode(operationType)
        emvRunning = true
        flow.sendTransaction(PaymentClient.RequestType.DO_RETAIL, this, session)
    }

    /**
     * Unlike chargeProduct, a failed check is returned instead of sent to the callback; a null
     * result means the settings were applied.
     */
    fun setReadingSettings(timeOutReading: Int, isQPS: Boolean, screeEMVClose: Boolean): MITError? {
        state.addVerifier(LoginValidator(login))
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.SetReadingSettings, readerModel, server))
        state.addVerifier(TimeoutValidator(timeOutReading))
        if (!state.verify()) return ModelMapper.toMITErrorFromCode(state.error, context)
        applyReadingSettings(timeOutReading, isQPS, screeEMVClose)
        return null
    }

    /** Tells the server the machine is alive, and resends the sales telemetry that failed. */
    fun keepAlive() {
        state.addVerifier(LoginValidator(login))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.KeepAlive, readerModel, server))
        state.addVerifier(ContextErrorCheck(context))
        if (!state.verify()) return vendingCallback.onKeepAliveResponse(ModelMapper.toMITErrorFromCode(state.error, context))

        // The keep-alive carries the login's machine and business ids together with the current
        // server, environment and login.
        val data = DexData()
        data.machineId = login?.machineId
        data.businessId = login?.businessId
        data.server = server
        data.environment = environment
        data.login = login
        flow.keepAlive(this, data)
        // The resend runs apart from the keep-alive. Pending rows are loaded on IO; a null or
        // empty result clears retryPending, and otherwise the rows are resent from the main-thread
        // coroutine.
        if (retryPending) GlobalScope.launch(Dispatchers.Main) {
            val pending = withContext(Dispatchers.IO) { LoadPendingCoroutine(this@VendingPaymentSession).run() }
            if (pending.isNullOrEmpty()) retryPending = false
            else ResendTelemetryCoroutine(pending, this@VendingPaymentSession).run()
        }
    }

    /**
     * Errors reported here reach the app as a keep-alive response.
     */
    override fun onError2(errorModel: ErrorModel?) =
        vendingCallback.onKeepAliveResponse(ModelMapper.toMITError(errorModel, context))

    /**
     * Works in two passes. The state is first mapped to an app status, which is reported when it
     * is not null; then START_TRANS and the dispense states trigger their work, so the app sees
     * the status before the product or the sale outcome.
     */
    override fun onVmStatus(statusVM: String, data: String) {
        val model = StatusVendingMachineModel.find(statusVM)
        val status = when (model) {
            StatusVendingMachineModel.MDB_INIT_SUCCESS -> MITVendingMachineStatus.STATE_VM_SET_UP_OK
            StatusVendingMachineModel.MDB_INIT_FAILED -> MITVendingMachineStatus.STATE_VM_SET_UP_FAIL
            StatusVendingMachineModel.ENABLE_READER -> MITVendingMachineStatus.STATE_VM_ONLINE
            StatusVendingMachineModel.DISABLE_READER -> MITVendingMachineStatus.STATE_VM_DISABLE_VENDING_MACHINE
            StatusVendingMachineModel.START_TRANS -> MITVendingMachineStatus.STATE_VM_SELECT_PRODUCT
            StatusVendingMachineModel.DISPENSE_SUCC -> MITVendingMachineStatus.STATE_VM_EXPENDED_OK
            StatusVendingMachineModel.DISPENSE_FAIL -> MITVendingMachineStatus.STATE_VM_EXPENDED_FAIL
            StatusVendingMachineModel.FINISH_VENDING -> MITVendingMachineStatus.STATE_VM_TERMINATE_VENDING
            StatusVendingMachineModel.START_REFUND -> MITVendingMachineStatus.STATE_VM_REFUND
            // The person cancelled at the machine: a reading under way ends, and reports it
            StatusVendingMachineModel.VMC_TERMINATE_TRANS ->
                if (cancelPending) {
                    // While a card reading is pending, the reading is cancelled and this branch
                    // reports no status.
                    reader?.cancelReadCard(true)
                    null
                } else MITVendingMachineStatus.STATE_VM_CANCEL
            // data carries the app state: PAY and DISPENSE map to their own statuses, and any
            // other value maps to STATE_VM_INACTIVE.
            StatusVendingMachineModel.APP_STATE -> when (data) {
                StateAppVendingMachineModel.PAY.value -> MITVendingMachineStatus.STATE_VM_PAY
                StateAppVendingMachineModel.DISPENSE.value -> MITVendingMachineStatus.STATE_VM_DISPENSE
                else -> MITVendingMachineStatus.STATE_VM_INACTIVE
            }
            else -> null
        }
        status?.let { vendingCallback.onVendingStatusResponse(it) }
        when (model) {
            StatusVendingMachineModel.START_TRANS -> {
                // The product is replaced on each START_TRANS, and the next chargeProduct takes
                // its idSpiral.
                product = Gson().fromJson(data, ProductVendingModel::class.java)
                vendingCallback.onVendingProductResponse(ModelMapper.toMITVendingProduct(product)!!)
            }
            StatusVendingMachineModel.DISPENSE_SUCC -> dispensed(true)
            StatusVendingMachineModel.DISPENSE_FAIL -> dispensed(false)
            else -> {}
        }
    }

    /** Keeps the sale for the telemetry; a product not dispensed has its sale reversed. */
    private fun dispensed(ok: Boolean) {
        // Without a held sale (no approved charge, or one already settled), a dispense state does
        // nothing.
        val sold = sale ?: return
        sale = null
        // Telemetry rows are built only when the login's telemetry has mdb set to true and a
        // provider.
        if (login?.telemetry?.mdb == true && login?.telemetry?.provider != null) {
            // An unknown masked PAN or product code is written as an empty string; the status is
            // ACEPTED for a dispensed product and DISPENSE_FAIL otherwise.
            val rows = PosUtils.buildTelemetryCustos(sold, session.bankCard?.maskedPan ?: "", session.bankCard?.reading,
                InputPeripheral.DA, product?.idSpiral ?: "", if (ok) TransactionStatus.ACEPTED else TransactionStatus.DISPENSE_FAIL)
            GlobalScope.launch(Dispatchers.Main) {
                // The MarkSentCoroutine step finishes on IO before LoadAndSendCoroutine starts on
                // the main thread.
                withContext(Dispatchers.IO) { MarkSentCoroutine(this@VendingPaymentSession, rows).run() }
                LoadAndSendCoroutine(this@VendingPaymentSession).run()
            }
        }
        if (ok) {
            vendingCallback.onTransactionResponse(sold, true)
            vendingController.finishVending()
        } else {
            // refunding is set before onTransactionReversed so that the transaction response it
            // produces takes the reversal branch in onTransactionResponse.
            refunding = true
            onTransactionReversed()
        }
    }

    /** The sent rows go once the server took them; those it did not take wait for a resend. */
    override fun onTelemetry(error: ErrorModel?, savedOk: ArrayList<String>?) {
        // Any error sets retryPending so that the next keepAlive resends. With no error,
        // CountTelemetryCoroutine runs; with an error, SendItemsCoroutine runs only when savedOk
        // is not null.
        if (error != null) retryPending = true
        GlobalScope.launch(Dispatchers.IO) {
            if (error == null) CountTelemetryCoroutine(this@VendingPaymentSession).run()
            else if (savedOk != null) SendItemsCoroutine(this@VendingPaymentSession, savedOk).run()
        }
    }
}
