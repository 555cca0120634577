/*
 * Connects a card reader and a payment backend to a client MITDeviceCallback. Each public method
 * adds checks to the inherited state, runs state.verify(), and then either calls the Reader
 * directly or asks PaymentClient for server data; on failure it reports state.error. The Reader,
 * Emv and RePrint callback overrides turn results back into MIT models for the client. The Reader
 * is created lazily on the first Bluetooth connect and set back to null when a connect fails.
 * terminalData is shared state that the init flow fills with session, reader and key data before
 * each fetchIpek.
 */
package mx.com.fennovo

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import mx.com.fenreren.mobile.mitmobilelibrary.manager.device.MITDeviceCallback
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITEnvironment
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVoucherType
import mx.com.fenreren.mobile.model.AidModel
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.CAPublicKeyModel
import mx.com.fenreren.mobile.model.CardApp
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.IpekModel
import mx.com.fenreren.mobile.model.KeyRequestModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.RePrintVoucherModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.SaleVoucherType
import mx.com.fenreren.mobile.model.SdkFunctionModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.TransactionModel
import mx.com.fenreren.mobile.model.VoucherPrintable
import mx.com.fenreren.mobile.reader.Reader
import mx.com.fenreren.mobile.reader.ReaderCallback
import mx.com.fenreren.mobile.tools.LogTools

class ReaderController(val context: Context,
                       val readerModel: ReaderModel.Model,
                       val callback: MITDeviceCallback,
                       mitEnvironment: MITEnvironment
) : BaseSession(context), EmvCallback, ReaderCallback, RePrintVoucherCallback {
    var reader: Reader? = null
    // Tells which response a finished print belongs to.
    var pendingOperation: PaymentClient.RequestType? = null
    /**
     * Every PaymentClient request gets this object, which holds session values plus reader and key
     * details gathered later.
     */
    val terminalData = DeviceData()
    var sessionController = PaymentClient()

    /**
     * Copies the session's current environment, server, phone and login into terminalData once, at
     * construction.
     */
    init {
        terminalData.environment = ModelMapper.toEnvironmentModel(mitEnvironment)
        terminalData.server = server
        terminalData.phone = phone
        terminalData.login = login
    }

    /**
     * A non-null result from checkPermissions is reported as a connection error, and the MAC is
     * not checked. After that, the MAC is validated and the reader is built if needed; the connect
     * result arrives in onReaderConnectCallback.
     */
    fun connectBluetooth(bluetoothMac: String?){
        PosUtils.checkPermissions(context)?.let {
            callback.onConnectionResponse(null, ModelMapper.toMITError(it, context))
            return
        }
        state.addVerifier(InputValidator(bluetoothMac, InputValidator.InputType.MacAddress, true))
        if(state.verify()){
            createReader()
            // createReader has just set reader, so the !! holds here.
            reader!!.connect(bluetoothMac)
        }else{
            callback.onConnectionResponse(null, ModelMapper.toMITErrorFromCode(state.error, context))
        }
    }

    /**
     * Only IM30 readers can scan; any other model gets ES_0008 with no further checks. A scan
     * result comes back through onResultBarCode.
     */
    fun scanBarcode(){
        if(readerModel != ReaderModel.Model.IM30){
            val errorModel = ErrorModel()
            errorModel.internal = ErrorModel.Code.ES_0008
            callback.onResultBarCode(null, ModelMapper.toMITError(errorModel, context))
        }else{
            state.addVerifier(ReaderValidator(reader))
            if(state.verify()){
                reader!!.getBarCode()
            }else{
                callback.onResultBarCode(null, ModelMapper.toMITErrorFromCode(state.error, context))
            }

        }
    }

    /**
     * Returns the host app's versionName; the exception is thrown when the package lookup fails.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppVersion(): String? {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    /**
     * Needs both a reader and a model that supports HasCard. The answer comes in
     * onDetectCardConnected, and a failed check reports false with an error.
     */
    fun checkCardPresence(){
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.HasCard, readerModel))
        if(state.verify()){
            reader!!.isCardPresent()
        }else{
            callback.isCardPresent(false, ModelMapper.toMITErrorFromCode(state.error, context))
        }
    }

    /**
     * A failed check is reported through onConnectionResponse; success arrives in
     * onReaderInfoCallback.
     */
    fun requestReaderInfo(){
        state.addVerifier(ReaderValidator(reader))
        if(state.verify()){
            reader!!.getReaderInfo()
        }else{
            callback.onConnectionResponse(null, ModelMapper.toMITErrorFromCode(state.error, context))
        }
    }

    /**
     * IM30 initializes on the reader itself. Other models take the server key path: fetchIpek,
     * then onKeyRequest, then onIpekResponse, which sets the key on the reader, and finally
     * onKeyInjection. WPOS also needs the context check to pass.
     */
    fun initTerminal(){
        state.addVerifier(ReaderValidator(reader))
        if(readerModel == ReaderModel.Model.WPOS) state.addVerifier(ContextErrorCheck(context))
        if(state.verify()){
            when(readerModel){
                ReaderModel.Model.IM30 -> {
                    reader!!.initTerminal()
                }
                else -> {
                    // A new session key each time: fetchIpek makes one only when no token is kept.
                    terminalData.token = null
                    sessionController.fetchIpek(this, terminalData)
                }
            }
        }else{
            callback.onInitTerminalResponse(ModelMapper.toMITErrorFromCode(state.error, context))
        }
    }

    /**
     * Builds the Reader once and reuses it. phone and environment must already be non-null or the
     * !! throws; a failed connect clears reader so the next connectBluetooth builds a new one.
     */
    fun createReader(){
        if(reader == null){
            reader = Reader(context, readerModel, phone!!, login?.preferences, environment!!, this, terminalData.server)
        }

    }

    /**
     * WPOS and P5 also need the context check. The server reply comes back in onEmvConfigResponse.
     */
    fun loadEmvConfig(){
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.SetEMVConfig, readerModel))
        if(readerModel == ReaderModel.Model.WPOS || readerModel == ReaderModel.Model.P5){
            state.addVerifier(ContextErrorCheck(context))
        }
        if(state.verify()){
            sessionController.getEmvConfig(this, terminalData)
        }else{
            callback.onEmvConfigResponse(ModelMapper.toMITErrorFromCode(state.error, context))
        }
    }

    /**
     * The voucher is built and pendingOperation is set to PRINT_VOUCHER before validation, so even
     * when the checks fail, the next print result is routed to onPrintResult.
     */
    fun printSaleVoucher(transactionModel: TransactionModel, voucherType: SaleVoucherType){
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.PrintVoucher, readerModel))
        state.addVerifier(PrinterValidator(terminalData.reader))
        state.addVerifier(SaleVoucherValidator(transactionModel, voucherType))
        val builder = VoucherBuilder(context, phone)
        val voucher = builder.voucherFromTransaction(transactionModel, voucherType)
        pendingOperation = PaymentClient.RequestType.PRINT_VOUCHER
        if(state.verify()){
            reader!!.printVoucher(voucher, true)
        }else{
            callback.onPrintResult(ModelMapper.toMITErrorFromCode(state.error, context))
        }
    }

    fun printVoucher(voucher: VoucherPrintable){
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.PrintVoucher, readerModel))
        state.addVerifier(PrinterValidator(terminalData.reader))
        // The voucher supplies its own line check, added to the same chain.
        state.addVerifier(voucher.createLinesCheck())
        pendingOperation = PaymentClient.RequestType.PRINT_VOUCHER
        if(state.verify()){
            reader!!.printVoucher(voucher, true)
        }else{
            callback.onPrintResult(ModelMapper.toMITErrorFromCode(state.error, context))
        }
    }

    /**
     * INTELIPOS needs a transaction id check; other servers validate the amount instead.
     * pendingOperation becomes REPRINT_VOUCHER only after the checks pass. The flow runs
     * reprintVoucher, then onRePrintResult, then printVoucher, then onReturnPrintVoucherResult.
     */
    fun rePrintVoucher(folio: String, auth: String, amount: String, transactionId: String?, voucherSaleType: MITVoucherType){
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(FolioValidator(folio, server))
        state.addVerifier(InputValidator(auth, InputValidator.InputType.Auth))
        state.addVerifier(PrinterValidator(terminalData.reader))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.RePrintVoucher, server = server))
        state.addVerifier(LoginValidator(login))
        state.addVerifier(ContextErrorCheck(context))
        if(server == ServerModel.INTELIPOS){
            state.addVerifier(DeviceIdValidation(transactionId, server))
        }else{
            state.addVerifier(FieldValidator(amount, FieldValidator.InputType.Amount))
        }
        if(state.verify()){
            pendingOperation = PaymentClient.RequestType.REPRINT_VOUCHER
            val reprintVoucherData = RePrintVoucherData()
            reprintVoucherData.server = server
            reprintVoucherData.phone = phone
            reprintVoucherData.login = login
            reprintVoucherData.environment = environment
            reprintVoucherData.folio = folio
            reprintVoucherData.auth = auth
            reprintVoucherData.idTrx = transactionId
            reprintVoucherData.amount = amount
            // Any MITVoucherType other than CLIENT maps to COMPANY.
            reprintVoucherData.voucherSaleType = if(voucherSaleType == MITVoucherType.CLIENT) SaleVoucherType.CLIENT else SaleVoucherType.COMPANY
            sessionController.reprintVoucher(this, reprintVoucherData)

        }else{
            callback.onRePrintVoucherResponse(ModelMapper.toMITErrorFromCode(state.error, context))
        }
    }

    /**
     * Passes visible straight to hideButtons; a failed check is reported through
     * onConnectionResponse.
     */
    fun setButtonsVisible(visible: Boolean){
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.HideButtons, readerModel))
        if(state.verify()){
            reader!!.hideButtons(visible)
        }else{
            callback.onConnectionResponse(null, ModelMapper.toMITErrorFromCode(state.error, context))
        }
    }

    override fun onDetectCardConnected(isCardDetected: Boolean) {
        callback.isCardPresent(isCardDetected, null)
    }

    /**
     * On success, confInitialized is saved on a worker thread. The result is then posted to the
     * main looper, so the client hears of success only after the save and on the UI thread. Errors
     * are reported at once on the calling thread.
     */
    override fun onKeyInjection(error: ErrorModel?) {
        LogTools.log(" onKeyInjection: $error")
        if(error == null){
            Thread {
                val configuration = StorageRepository(context).getConfiguration()
                configuration.confInitialized = true
                StorageRepository(context).saveConfiguration(configuration)
                Handler(Looper.getMainLooper()).post {
                    callback.onInitTerminalResponse(null)
                }
            }.start()
        }else{
            callback.onInitTerminalResponse(ModelMapper.toMITError(error, context))
        }
    }

    override fun onResultBarCode(content: String?, error: ErrorModel?) {
        callback.onResultBarCode(content, ModelMapper.toMITError(error, context))
    }

    override fun onEMVConfigCallback(error: ErrorModel?) {
        callback.onEmvConfigResponse(ModelMapper.toMITError(error, context))
    }

    override fun onReaderInfoCallback(reader: ReaderModel) {
        callback.onDeviceInformationResponse(ModelMapper.toMITReader(reader)!!)
    }

    /**
     * All four values must be non-empty. For example, three AIDs with an empty capkConfig take the
     * else branch, which forwards error even when it is null. On success, the AID and CAPK strings
     * are stored with confInitialized false, and the lists go to the reader. The save runs on its
     * own thread, with no ordering against setEmvConfig. Completion is reported through
     * onEMVConfigCallback.
     */
    override fun onEmvConfigResponse(aids: ArrayList<AidModel>?, capks: ArrayList<CAPublicKeyModel>?, aidConfig: String?, capkConfig: String?, error: ErrorModel?) {
        if(!aids.isNullOrEmpty() && !capks.isNullOrEmpty() && !aidConfig.isNullOrEmpty() && !capkConfig.isNullOrEmpty()){
            Thread {
                val configuration = StorageRepository(context).getConfiguration()
                configuration.confInitialized = false
                configuration.aidConf = aidConfig
                configuration.capkConf = capkConfig
                StorageRepository(context).saveConfiguration(configuration)
            }.start()
            reader!!.setEmvConfig(aids, capks)

        }else{
            callback.onEmvConfigResponse(ModelMapper.toMITError(error, context))
        }
    }

    override fun onRequestEMVApplication(apps: ArrayList<CardApp>) {
        TODO("Not yet implemented")
    }

    override fun onCancelReadCardCallback() {
        TODO("Not yet implemented")
    }

    override fun onError(error: ErrorModel?) {
        TODO("Not yet implemented")
    }


    /**
     * With a key, it is injected into the reader and completion comes in onKeyInjection; without
     * one, the error goes to the client.
     */
    override fun onIpekResponse(ipek: IpekModel?, error: ErrorModel?) {
        if(ipek != null){
            reader!!.setIpekAndKsn(ipek)
        }else{
            callback.onInitTerminalResponse(ModelMapper.toMITError(error, context))
        }
    }

    /**
     * An error is checked first. For DUKPT, the transport key, KCV and the reader identity
     * captured at connect are stored in terminalData, then fetchIpek runs again on the main thread
     * with the token now set. When not DUKPT, success is reported with no key injection.
     */
    override fun onKeyRequest(isDukpt: Boolean, error: ErrorModel?, keyRequest: KeyRequestModel?) {
        if(error != null){
            callback.onInitTerminalResponse(ModelMapper.toMITError(error, context))
        }else if(isDukpt){
            Thread {
                val configuration = StorageRepository(context).getConfiguration()
                // The configuration is read here only for this log line.
                LogTools.log("onKeyRequest ${configuration.confInitialized}")
                terminalData.token = keyRequest?.transportKey
                terminalData.kcv = keyRequest?.keyCheckValue
                terminalData.brandReader = terminalData.reader?.markDevice
                terminalData.serialNumberReader = terminalData.reader?.serialNumber
                terminalData.modelReader = terminalData.reader?.modelDevice
                terminalData.firmwareReader = terminalData.reader?.firmwareVersion
                Handler(Looper.getMainLooper()).post {
                    sessionController.fetchIpek(this, terminalData)
                }


            }.start()

        }else{
            callback.onInitTerminalResponse(null)
        }
    }

    /**
     * On success, the model is kept in terminalData.reader, which PrinterValidator and
     * onKeyRequest read later.
     */
    override fun onReaderConnectCallback(reader: ReaderModel?, error: ErrorModel?) {
        if(reader != null) {
            terminalData.reader = reader
            callback.onConnectionResponse(ModelMapper.toMITReader(reader), null)
        }else{
            this.reader = null
            callback.onConnectionResponse(null, ModelMapper.toMITError(error, context))
        }
    }

    override fun onReturnStopReadingCard() {
        TODO("Not yet implemented")
    }

    override fun onBankCardCallback(bankCard: BankCardModel, reader: ReaderModel) {
        TODO("Not yet implemented")
    }

    override fun onReadingUpdateChip(bankCard: BankCardModel) {
        TODO("Not yet implemented")
    }

    /**
     * Uses the client text when voucherType is CLIENT and the company text otherwise. The !! means
     * a missing text, ccMark or operationType throws. state is checked again before printing, and
     * the print result comes back in onReturnPrintVoucherResult.
     */
    override fun onRePrintResult(rePrintVoucherModel: RePrintVoucherModel?, error: ErrorModel?) {
        LogTools.log("rePrintVoucherModel: $rePrintVoucherModel error: $error")
        if(error==null){
            val receiptText = if (rePrintVoucherModel?.voucherType== SaleVoucherType.CLIENT) rePrintVoucherModel.client!! else rePrintVoucherModel?.company!!
            val voucherBuilder = VoucherBuilder(context, phone)
            val voucher = voucherBuilder.voucherFromTicket(receiptText,rePrintVoucherModel!!.ccMark!!,rePrintVoucherModel.acquirer,rePrintVoucherModel.operationType!!)
            if(state.verify()){
                LogTools.log("voucher: $voucher")
                reader!!.printVoucher(voucher, true)
            }else{
                callback.onRePrintVoucherResponse(ModelMapper.toMITErrorFromCode(state.error, context))
            }
        }else{
            callback.onRePrintVoucherResponse(ModelMapper.toMITError(error, context))
        }
    }

    /**
     * A REPRINT_VOUCHER pending operation goes to onRePrintVoucherResponse; any other value,
     * including null, goes to onPrintResult. pendingOperation is not cleared here, so it keeps
     * this routing until another method sets it.
     */
    override fun onReturnPrintVoucherResult(error: ErrorModel?) {
        if(pendingOperation == PaymentClient.RequestType.REPRINT_VOUCHER){
            callback.onRePrintVoucherResponse(ModelMapper.toMITError(error, context))
        }else{
            callback.onPrintResult(ModelMapper.toMITError(error, context))
        }
    }

    override fun onTransactionReversed() {
        TODO("Not yet implemented")
    }

    override fun onEMVFinished() {
        TODO("Not yet implemented")
    }

    override fun onTransactionProgressCallback(progress: ProgressModel) {
        TODO("Not yet implemented")
    }

}
