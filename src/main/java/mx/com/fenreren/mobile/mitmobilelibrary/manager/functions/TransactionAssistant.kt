/*
 * Validates and dispatches transaction operations on top of inherited session values: reports,
 * voucher URL, refund, signature upload, and voucher delivery by email or SMS. Each public method
 * registers checks on the inherited state and calls state.verify(). On failure it sends
 * state.error straight to the MITTransactionCallback. On success it builds a request and hands it
 * to PaymentClient with this object as listener, or for the voucher URL answers at once. The
 * listener overrides map ErrorModel, ReportModel and TransactionModel into MIT types and forward
 * them to the matching callback method.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.functions

import android.content.Context
import android.util.Base64
import java.text.ParseException
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ReportModel
import mx.com.fenreren.mobile.model.SdkFunctionModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.TransactionModel
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.fenreren.mobile.tools.StringTools
import mx.com.fennovo.BaseSession
import mx.com.fennovo.ContextErrorCheck
import mx.com.fennovo.DateValidator
import mx.com.fennovo.SingleDateValidator
import mx.com.fennovo.DefaultHandler
import mx.com.fennovo.DeviceIdValidation
import mx.com.fennovo.EmailValidator
import mx.com.fennovo.FieldValidator
import mx.com.fennovo.FolioValidator
import mx.com.fennovo.InputValidator
import mx.com.fennovo.LoginValidator
import mx.com.fennovo.ModelMapper
import mx.com.fennovo.PaymentClient
import mx.com.fennovo.PhoneNumberVerifier
import mx.com.fennovo.PosUtils
import mx.com.fennovo.ReaderServerValidator
import mx.com.fennovo.ReportData
import mx.com.fennovo.ReturnView
import mx.com.fennovo.SaveSignatureData
import mx.com.fennovo.SignatureSaveListener
import mx.com.fennovo.VoucherData

/**
 * Serves as both the public entry point and the ReturnView/SignatureSaveListener that
 * PaymentClient reports back to.
 */
class TransactionAssistant(context: Context, callback: MITTransactionCallback) : BaseSession(context), ReturnView, SignatureSaveListener{

    /**
     * The constructor parameter is not a property, so it is kept here for ContextErrorCheck, error
     * mapping and provider-name lookup.
     */
    private val context2 : Context = context
    /**
     * Shared ReportData reused by getTransactions and refundTransaction. Fields set by one call
     * stay in the object for later calls.
     */
    private val requestParams = ReportData()
    private var dispatcher: PaymentClient = PaymentClient()
    private val callback: MITTransactionCallback = callback

    /**
     * Session values are read once at construction, so later changes to them do not reach
     * requestParams. saveSignature and the voucher senders read them afresh on each call.
     */
    init {
        requestParams.server = server
        requestParams.environment = environment
        requestParams.login = login
        requestParams.phone = phone
    }

    /**
     * Reply to sendSmsVoucher; the ErrorModel, possibly null, is mapped with the stored context.
     */
    override fun getReturnVoucherSMS(error: ErrorModel?) {
        callback.onVoucherBySmsResponse(ModelMapper.toMITError(error, context2))
    }

    override fun getReturnVoucherMail(error: ErrorModel?) {
        callback.onVoucherByEmailResponse(ModelMapper.toMITError(error, context2))
    }

    @Throws(ParseException::class)
    fun getTransactions(report: ReportModel.Type, initDate: String, finalDate: String?){
        // Both single-date checks and the range check use the date-only format.
        val format = SingleDateValidator.DateFormatKind.DATE
        // Every check is registered on state first, and state.verify() then evaluates them
        // together.
        state.addVerifier(SingleDateValidator(initDate, SingleDateValidator.ErrorStage.Initial, format))
        // finalDate may be null here; its validity is left to SingleDateValidator.
        state.addVerifier(SingleDateValidator(finalDate, SingleDateValidator.ErrorStage.Final, format))
        state.addVerifier(DateValidator(initDate, finalDate, DateValidator.DateFormatType.DATE))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.GetReport, server = server))
        state.addVerifier(LoginValidator(login))
        state.addVerifier(ContextErrorCheck(context2))

        // Falls back to the start date when no end is given. For example, initDate "X" with
        // finalDate null gives endDate "X", a one-day range.
        val endDate = if(finalDate == null) initDate else finalDate
        if(state.verify()){

            requestParams.type = report
            // The start and end dates go through getBeforeDate with offsets 7 and 0, then
            // getDateToMillis with false and true respectively.
            requestParams.date = StringTools.getDateToMillis(StringTools.getBeforeDate(initDate, 7), false)
            // endDate is assigned only when valid. Otherwise the value left by an earlier call
            // remains.
            if(ExtensionTools.isValid(endDate)){
                requestParams.endDate = StringTools.getDateToMillis(StringTools.getBeforeDate(endDate, 0), true)
            }
            // The request runs through PaymentClient, and its answer arrives in
            // onReturnTransactions below.
            dispatcher.getMainReport(this, requestParams)
        }else {
            // Validation failure: no report, and the error comes from the state's error code.
            callback.onReturnTransactions(
                null,
                ModelMapper.toMITErrorFromCode(state.error, context2)
            )
        }

    }

    /**
     * Sends no request: the URL is built locally and the callback fires before this method
     * returns.
     */
    fun getVoucherUrl(folio:String){
        state.addVerifier(ContextErrorCheck(context2))
        state.addVerifier(LoginValidator(login))
        state.addVerifier(FolioValidator(folio, server))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.GetVoucherUrl, server = server))
        if(state.verify()){
            // Server and environment are fed to buildPayload, whose result is the base of the
            // voucher URL.
            val handler = DefaultHandler().apply {
                add(this@TransactionAssistant.server)
                add(this@TransactionAssistant.environment)
            }

            val requestType = dispatcher.buildPayload(handler)

            LogTools.log("URL_VOUCHER= " + requestType + "/" + this.login!!.businessId+ "/" + folio)
            // The URL joins the payload, the logged-in business id and the folio.
            val url = PosUtils.buildEncodedUrl(requestType, this.login!!.businessId!!, folio)
            // Newlines are stripped and the ends trimmed before delivery, with a null error.
            callback.onURLVoucherResponse(url.replace("\n", "").trim(), null)
        }else {
            callback.onURLVoucherResponse(
                null,
                ModelMapper.toMITErrorFromCode(state.error, context2)
            )
        }
    }

    /**
     * A null transaction stays null, while the error is mapped either way.
     */
    override fun onCancelPayment(transactionModel: TransactionModel?, errorModel: ErrorModel?) {
        callback.onRefundTransaction(
            transactionModel?.let { ModelMapper.toMITTransaction(it) },
            ModelMapper.toMITError(errorModel, context2)
        )
    }

    override fun onResponseSaveSignature(errorModel: ErrorModel?) {
        callback.onSaveSignatureResponse(ModelMapper.toMITError(errorModel, context2))
    }

    /**
     * Completes getTransactions: the report is converted only when present.
     */
    override fun onReturnTransactions(report: ReportModel?, errorModel: ErrorModel?) {
        callback.onReturnTransactions(
            report?.let { ModelMapper.toMITReport(it) },
            ModelMapper.toMITError(errorModel, context2)
        )
    }

    fun refundTransaction(amount:String,
                          folio: String,
                          auth: String){

        // Amount, folio, authorization number, server capability, login and context are all
        // checked before any request is built.
        state.addVerifier(FieldValidator(amount, FieldValidator.InputType.Amount))
        state.addVerifier(FolioValidator(folio, server))
        state.addVerifier(InputValidator(auth, InputValidator.InputType.Auth))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.RefundTransaction, server = server))
        state.addVerifier(LoginValidator(login))
        state.addVerifier(ContextErrorCheck(context2))

        if(state.verify()){
            // A fresh TransactionModel replaces any earlier one in the shared requestParams.
            requestParams.transaction = TransactionModel().apply {
                this.amount= amount
                this.folio = folio
                this.auth = auth
            }
            // The result returns through onCancelPayment.
            dispatcher.cancelPayment(this, requestParams)
        }else {
            callback.onRefundTransaction(
                null,
                ModelMapper.toMITErrorFromCode(state.error, context2)
            )
        }
    }

    fun saveSignature(transactionId: String,
                      signature: ByteArray) {
        // The transaction id is checked with DeviceIdValidation against the current server.
        state.addVerifier(DeviceIdValidation(transactionId, server))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.SaveSignature, server = server))
        state.addVerifier(LoginValidator(login))
        state.addVerifier(ContextErrorCheck(context2))
        if(state.verify()){
            // This local requestParams shadows the shared ReportData field, so signature data
            // never touches it.
            val requestParams= SaveSignatureData().apply {
                server = this@TransactionAssistant.server
                login = this@TransactionAssistant.login
                environment = this@TransactionAssistant.environment
                phone = this@TransactionAssistant.phone
                // The transaction id travels in the folio field.
                folio = transactionId
                // Android's Base64.DEFAULT output is padded and may contain line breaks.
                auth = Base64.encodeToString(signature, Base64.DEFAULT)
            }
            // The result returns through onResponseSaveSignature.
            dispatcher.saveSignature(this, requestParams)
        }else {
            callback.onSaveSignatureResponse(ModelMapper.toMITErrorFromCode(state.error, context2))
        }
    }

    /**
     * Unlike the SMS path, no ReaderServerValidator is registered here.
     */
    fun sendVoucherByEmail(email: String,
                           folio: String,
                           transactionId: String?) {

        state.addVerifier(ContextErrorCheck(context2))
        state.addVerifier(LoginValidator(login))
        state.addVerifier(FolioValidator(folio, server))
        state.addVerifier(EmailValidator(email))
        // The transaction id is only validated on INTELIPOS or AGGREGATION servers, so elsewhere
        // it may be null.
        if(this@TransactionAssistant.server == ServerModel.INTELIPOS || this@TransactionAssistant.server == ServerModel.AGGREGATION){
            state.addVerifier(DeviceIdValidation(transactionId, server))
        }
        if(state.verify()){
            val requestParams= VoucherData().apply {
                server = this@TransactionAssistant.server
                login = this@TransactionAssistant.login
                environment = this@TransactionAssistant.environment
                setEmail(email)
                setFolio(folio)
                setCellphone("")
                // transactionId is passed as given, including null.
                setId(transactionId)
                // The app name is derived from the context and the inherited operationType.
                appName = PosUtils.getProviderName(context2, operationType)
            }
            // The result returns through getReturnVoucherMail.
            dispatcher.sendEmailVoucher(this, requestParams)
        }else {
            callback.onVoucherByEmailResponse(ModelMapper.toMITErrorFromCode(state.error, context2))
        }
    }

    fun sendVoucherBySMS(countryCode: String,
                         phone: String,
                         folio: String,
                         transactionId: String) {
        state.addVerifier(PhoneNumberVerifier(phone))
        state.addVerifier(FolioValidator(folio, server))
        // Here the transaction id is always validated, regardless of server.
        state.addVerifier(DeviceIdValidation(transactionId, server))
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.SendVoucherBySMS, server = server))
        state.addVerifier(LoginValidator(login))
        state.addVerifier(ContextErrorCheck(context2))

        if(state.verify()){

            val requestParams = VoucherData().apply {
                server = this@TransactionAssistant.server
                login = this@TransactionAssistant.login
                environment = this@TransactionAssistant.environment
                setCellphone(phone)
                setFolio(folio)
                setId(transactionId)
                // Only the SMS request carries a country code.
                setCountryCode(countryCode)
                appName = PosUtils.getProviderName(context2, operationType)
            }
            // The result returns through getReturnVoucherSMS.
            dispatcher.sendSmsVoucher(this , requestParams)
        }else {
            callback.onVoucherBySmsResponse(ModelMapper.toMITErrorFromCode(state.error, context2))
        }
    }

}
