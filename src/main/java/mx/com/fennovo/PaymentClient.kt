/*
 * Sends the payment terminal's server requests: login and login key, merchant lists and info,
 * sales, cancellations and reversals, reports, EMV and DUKPT key setup, vouchers, signatures,
 * surtax, telemetry, DEX and keep-alive. Each method stamps a RequestType on the caller's data
 * object and builds a converter from that data. Most methods then wrap the converter's
 * getErrorCode() string with buildSecurityModel and stop early on its error. The method then hands
 * the body, headers, service version and HTTP method to an HttpRequestSender, casts
 * parseClientModel's output to the expected model, and reports a result or an ErrorModel to the
 * caller's callback. The class holds no state of its own: all state lives on the data objects it
 * mutates, and two flows chain calls (login may fetch a key first; getEmvConfig loads AIDs, then
 * CAPKs).
 */
package mx.com.fennovo

import kotlin.Pair
import mx.com.fenreren.mobile.model.AidListModel
import mx.com.fenreren.mobile.model.CapkListModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.IpekModel
import mx.com.fenreren.mobile.model.KeepAliveModel
import mx.com.fenreren.mobile.model.KeysModel
import mx.com.fenreren.mobile.model.LoginModel
import mx.com.fenreren.mobile.model.MerchantInfoModel
import mx.com.fenreren.mobile.model.MerchantListModel
import mx.com.fenreren.mobile.model.PragaModel
import mx.com.fenreren.mobile.model.ReportModel
import mx.com.fenreren.mobile.model.RePrintVoucherModel
import mx.com.fenreren.mobile.model.SaveSignatureModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.SurTaxModel
import mx.com.fenreren.mobile.model.TelemetryModel
import mx.com.fenreren.mobile.model.TransactionModel
import mx.com.fenreren.mobile.model.VoucherModel
import mx.com.fenreren.mobile.model.DexModel
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.fenreren.mobile.tools.StringTools
import java.util.Locale

/**
 * Has no fields, so one instance can serve any number of calls; everything a request needs travels
 * in the data argument.
 */
class PaymentClient {

    /**
     * The value a method writes into data.request is also the first argument of every
     * HttpRequestSender built here. sendTransaction takes its value from the caller, so
     * transaction kinds such as DO_RETAIL or DO_CASHBACK reach the sender through that parameter.
     */
    enum class RequestType {
        LOGIN,
        LOGIN_PRAGA,
        DO_RETAIL,
        MERCHANTS,
        MERCHANTS_INFO,
        DUKPT,
        CANCEL,
        REVERSE,
        DO_PRODUCTS,
        DO_TAE,
        SEND_DEX,
        SEND_TELEMETRY,
        SEND_EMAIL_VOUCHER,
        SAVE_SIGNATURE,
        GET_SURTAX,
        ENCRYPTION_KEY,
        SEND_SMS_VOUCHER,
        MAIN_REPORT,
        ENV_CONFIG,
        KEEP_ALIVE,
        DO_CASHBACK,
        REPRINT_VOUCHER,
        PRINT_VOUCHER,
    }

    /**
     * Sends the login without checking for an encryption key first; login() is the path that makes
     * sure data.loginEncryptionKey is filled before calling this.
     */
    fun doLogin(callback: LoginCallback, data: LoginData) {
        // Must be set before the sender is built, because the sender reads data.request!! and
        // would throw if it were still null. This also matters after fetchEncryptionKey, which
        // leaves ENCRYPTION_KEY in the same field.
        data.request = RequestType.LOGIN

        val converter = ActivationHandler(data)
        // The string from getErrorCode() is the raw request content, and buildSecurityModel wraps
        // it. The model carries either data (the wrapped body) or error, and the checks below rely
        // on exactly that.
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        // A wrapping failure is reported through the same callback as a network failure, and no
        // request is sent.
        if (securityModel.error != null) {
            callback.onLoginResult(null, securityModel.error)
            return
        }

        // Argument order is request type, body, headers, service version and HTTP method. Headers
        // are built from the same security model whose data becomes the body.
        val requestSender: HttpRequestSender = HttpRequestSender(
            data.request!!,
            securityModel.data!!,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(response: String) {
                // The unchecked cast depends on ActivationHandler.parseClientModel producing a
                // LoginModel for this request type; any other type throws ClassCastException
                // inside the response handler.
                val result: LoginModel = converter.parseClientModel(response) as LoginModel
                callback.onLoginResult(result, null)
            }

            override fun onError(error: ErrorModel) {
                callback.onLoginResult(null, error)
            }

        })
    }

    /**
     * Unlike plain transactions, a reversal counts as successful only when the server marks it
     * approved, so an unapproved reply becomes an error.
     */
    fun reverseTransaction(callback: ResultCallback, data: TransactionData) {
        data.request = RequestType.REVERSE

        val converter: ReversalRequest = ReversalRequest(data)
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        if (securityModel.error != null) {
            callback.onTransactionCancelled(null, securityModel.error)
            return
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            data.request!!,
            securityModel.data!!,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(response: String) {
                val result: TransactionModel = converter.parseClientModel(response) as TransactionModel
                // The comparison with true treats both false and null as not approved.
                if (result.approved == true){
                    callback.onTransactionCancelled(result, null)
                } else {
                    val errorModel: ErrorModel = ErrorModel()
                    // Prefers the server's own code and text when a description is present. With a
                    // blank or missing description, the generic internal code ER_0008 is set and
                    // error/description stay unset. Example: approved=false, errorCode set,
                    // errorDescription blank → only internal=ER_0008 reaches the caller.
                    if (ExtensionTools.isValid(result.errorDescription)){
                        errorModel.error = result.errorCode
                        errorModel.description = result.errorDescription
                    } else {
                        errorModel.internal = ErrorModel.Code.ER_0008
                    }
                    callback.onTransactionCancelled(null, errorModel)
                }

            }

            override fun onError(error: ErrorModel) {
                callback.onTransactionCancelled(null, error)
            }

        })
    }

    /**
     * This converter is used only to read the current key. doLogin builds a fresh
     * ActivationHandler, so a key stored in data.loginEncryptionKey below is seen by that new
     * converter.
     */
    fun login(callback: LoginCallback, data: LoginData) {
        data.request = RequestType.LOGIN
        val converter = ActivationHandler(data)
        if (ExtensionTools.isValid(converter.getEncryptionKey())){
            doLogin(callback, data)
        } else {
            // Fetching the key overwrites data.request with ENCRYPTION_KEY; doLogin sets it back
            // to LOGIN before sending.
            fetchEncryptionKey(data, object : EncryptionKeyCallback {
                override fun onEncryptionKey(key: String?, error: ErrorModel?) {
                    if (ExtensionTools.isValid(key)){
                        data.loginEncryptionKey = key
                        doLogin(callback, data)
                    } else {
                        // A failed fetch can arrive with a null error (a successful reply whose
                        // encryptionKey is missing or invalid). EC_0001 covers that case, so the
                        // caller always gets a non-null error on failure.
                        callback.onLoginResult(null, error ?: ErrorModel().apply { internal = ErrorModel.Code.EC_0001 })
                    }
                }
            })
        }
    }

    /**
     * Unlike the other requests, there is no buildSecurityModel step: an empty body goes out by
     * GET, with headers built from a null security model.
     */
    fun fetchEncryptionKey(data: LoginData, callback: EncryptionKeyCallback) {
        data.request = RequestType.ENCRYPTION_KEY

        val converter: KeysRequest = KeysRequest(data)
        val requestSender: HttpRequestSender = HttpRequestSender(
            data.request!!,
            "",
            converter.buildHeaders(null),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.GET
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(response: String) {
                val result: KeysModel = converter.parseClientModel(response) as KeysModel
                // Passes the key through unchecked, so it may be null or blank; login() decides
                // validity with ExtensionTools.isValid.
                callback.onEncryptionKey(result.encryptionKey, null)
            }
            override fun onError(error: ErrorModel) {
                callback.onEncryptionKey(null, error)
            }
        })
    }

    /**
     * The request body depends on the server. For AGGREGATION the getErrorCode() string is wrapped
     * by buildSecurityModel, and its error stops the call. For any other server the raw string is
     * sent unwrapped.
     */
    fun getMerchants(callback: ResultCallback, data: TransactionData) {
        data.request = RequestType.MERCHANTS

        val converter: MerchantRequest = MerchantRequest(data)
        var body: String
        if (data.server == ServerModel.AGGREGATION) {
            val securityModel = converter.buildSecurityModel(converter.getErrorCode())
            if (securityModel.error != null) {
                callback.onTransaction(null, securityModel.error)
                return
            }
            body = securityModel.data!!
        } else {
            body = converter.getErrorCode()
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            data.request!!,
            body,
            converter.buildHeaders(null),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(response: String) {
                val result: MerchantListModel = converter.parseClientModel(response) as MerchantListModel
                // A MerchantListModel is split into three values, contado, promotions and
                // isDomesticCard. On error, all three are null and only the ErrorModel is set.
                callback.onMerchantsLoaded(result.contado, result.promotions, result.isDomesticCard, null)
            }

            override fun onError(error: ErrorModel) {
                callback.onMerchantsLoaded(null, null, null, error)
            }

        })
    }

    fun reprintVoucher(callback: RePrintVoucherCallback, data: RePrintVoucherData){
        data.request = RequestType.REPRINT_VOUCHER

        val converter: ReprintProcessor = ReprintProcessor(data)
        // Logs the raw getErrorCode() string before any wrapping, under the label "buildBody".
        LogTools.log("converter.buildBody(): ${converter.getErrorCode()}")
        // The wrapping is done for every server, and its error stops the call even on INTELIPOS,
        // which then sends the unwrapped string instead.
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())
        if (securityModel.error != null) {
            callback.onRePrintResult(null, securityModel.error)
            return
        }
        var body: String
        // INTELIPOS gets the raw string as the body; every other server gets the wrapped data.
        // Headers come from the security model in both cases.
        if (data.server == ServerModel.INTELIPOS) {
            body = converter.getErrorCode()
        } else {
            body = securityModel.data!!
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            data.request!!,
            body,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(response: String) {
                LogTools.log("response: $response")
                val result: RePrintVoucherModel =
                    converter.parseClientModel(response) as RePrintVoucherModel
                callback.onRePrintResult(result, null)
            }

            override fun onError(error: ErrorModel) {
                callback.onRePrintResult(null, error)
            }

        })
    }

    /**
     * Same wrap-send-parse sequence as doLogin, but uses AggregationProtocol and LOGIN_PRAGA and
     * returns a PragaModel.
     */
    fun loginPraga(callback: PragaCallback, data: LoginData) {
        data.request = RequestType.LOGIN_PRAGA

        val converter: AggregationProtocol = AggregationProtocol(data)
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        if (securityModel.error != null) {
            callback.onPragaResult(null, securityModel.error)
            return
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            data.request!!,
            securityModel.data!!,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(response: String) {
                val result: PragaModel = converter.parseClientModel(response) as PragaModel
                callback.onPragaResult(result, null)
            }

            override fun onError(error: ErrorModel) {
                callback.onPragaResult(null, error)
            }

        })
    }

    fun fetchIpek(callback: EmvCallback, deviceData: DeviceData) {
        deviceData.request = RequestType.DUKPT

        // Stays null when the caller already supplies a token. The response handler uses that null
        // to decide whether the returned IPEK needs decrypting.
        var refSession: String? = null
        // Without a token, create a session key, encrypt it with the reader's public key and send its check value
        if (!ExtensionTools.isValid(deviceData.token)){
            // On this path the data object is filled before the converter is built: keyRc4 gets a
            // random string, the token becomes the RSA-encrypted session key, and kcv is the check
            // value of that key. The server receives only the encrypted key and its check value.
            deviceData.keyRc4 = StringTools.generateRandomString(6)
            refSession = StringTools.generateRandomString()
            // The reader's public key is chosen by reader and environment and arrives as hex,
            // hence the hexString2Bytes conversion. The !! operators throw if either field is
            // null.
            val pubKey = PaymentHelper.getReaderPublicKey(deviceData.reader!!, deviceData.environment!!)
            val key = CryptoUtils.rsaEncryptHex(refSession!!, StringTools.hexString2Bytes(pubKey))
            deviceData.token = key
            // The check value is computed from refSession parsed as hex bytes, so the random
            // string must be valid hex for this to match what the server decrypts.
            deviceData.kcv = CryptoUtils.KeyCheckValue(StringTools.hexString2Bytes(refSession))
        }

        val converter = IpekKeyService(deviceData)
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        if (securityModel.error != null) {
            callback.onIpekResponse(null, securityModel.error)
            return
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            deviceData.request!!,
            securityModel.data!!,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(response: String) {
                // Parsing and decrypting can throw ApiClient.ErrorException, which is caught here
                // and turned into an error callback instead of escaping the response handler.
                try {
                    if (refSession == null) {
                        // The IPEK is passed on exactly as the server returned it when the caller
                        // supplied its own token.
                        val result: IpekModel = converter.parseClientModel(response) as IpekModel
                        callback.onIpekResponse(result, null)
                    } else {
                        val result: IpekModel = converter.parseClientModel(response) as IpekModel
                        // The IPEK is decrypted with the session key generated above
                        val ipek = DesCipher.decrypt(result.ipek!!, refSession!!, "NoPadding")
                            ?.uppercase(Locale.ROOT)
                        // Upper-casing with Locale.ROOT keeps the hex digits independent of the
                        // device locale. If decrypt returns null, the safe call leaves ipek null
                        // and the model is still reported as a success.
                        result.ipek = ipek
                        callback.onIpekResponse(result, null)
                    }
                } catch (ex: ApiClient.ErrorException) {
                    callback.onIpekResponse(null, ex.getError())
                }
            }

            override fun onError(error: ErrorModel) {
                callback.onIpekResponse(null, error)
            }

        })
    }

    /**
     * As in getMerchants, only AGGREGATION wraps the body. Other servers send an empty body, and
     * headers are built from null in both cases.
     */
    fun getMerchantInfo(callback: ResultCallback, data: TransactionData) {
        data.request = RequestType.MERCHANTS_INFO

        val converter = MerchantInfoRequest(data)
        var body: String
        if (data.server == ServerModel.AGGREGATION) {
            val securityModel = converter.buildSecurityModel(converter.getErrorCode())
            if (securityModel.error != null) {
                callback.onMerchantInfo(null, securityModel.error)
                return
            }
            body = securityModel.data!!
        } else {
            body = ""
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            data.request!!,
            body,
            converter.buildHeaders(null),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(response: String) {
                // Catches the parser's ErrorException and reports it through onMerchantInfo
                // instead of letting it escape.
                try{
                    val result: MerchantInfoModel = converter.parseClientModel(response) as MerchantInfoModel
                    callback.onMerchantInfo(result, null)
                } catch (ex: ApiClient.ErrorException){
                    callback.onMerchantInfo(null, ex.getError())
                }
            }

            override fun onError(error: ErrorModel) {
                callback.onMerchantInfo(null, error)
            }

        })
    }

    /**
     * The caller chooses the request type, so this one method serves every transaction kind. The
     * converter is chosen by the runtime class of data: a ProductItem uses ServiceRequestBuilder,
     * and anything else is cast to ProductItemWithReference for InteliposProtocol. A BaseData of
     * neither class throws ClassCastException before any request is built.
     */
    fun sendTransaction(type: RequestType, callback: ResultCallback, data: BaseData) {
        data.request = type

        val converter: ApiClient =
            if (data is ProductItem) ServiceRequestBuilder(data) else InteliposProtocol(data as ProductItemWithReference)
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        if (securityModel.error != null) {
            callback.onTransaction(null, securityModel.error)
            return
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            data.request!!,
            securityModel.data!!,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(response: String) {
                val result: TransactionModel = converter.parseClientModel(response) as TransactionModel
                // Any parsed TransactionModel is reported as a result, approved or not; the caller
                // reads its approval fields, unlike cancelPayment and reverseTransaction.
                callback.onTransaction(result, null)
            }

            override fun onError(error: ErrorModel) {
                callback.onTransaction(null, error)
            }

        })
    }

    /**
     * The same PaymentRequestBuilder serves both callers, but its constructor input is chosen by
     * type: a ProductItem is cast to TransactionData, and any other BaseData is cast to
     * ReportData. Either cast throws if data is not that class.
     */
    fun cancelPayment(callback: CancelPaymentListener, data: BaseData) {
        data.request = RequestType.CANCEL

        val converter: PaymentRequestBuilder =
            if (data is ProductItem) PaymentRequestBuilder(data as TransactionData) else PaymentRequestBuilder(data as ReportData)
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        if (securityModel.error != null) {
            callback.onCancelPayment(null, securityModel.error)
            return
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            data.request!!,
            securityModel.data!!,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(response: String) {
                val result: TransactionModel = converter.parseClientModel(response) as TransactionModel
                // Only approved == true counts as a successful cancellation. Otherwise the
                // server's errorCode and description are used when a description is present, and
                // the internal code ED_0018 when it is not.
                if (result.approved == true){
                    callback.onCancelPayment(result, null)
                } else {
                    val errorModel: ErrorModel = ErrorModel()
                    if (ExtensionTools.isValid(result.errorDescription)){
                        errorModel.error = result.errorCode
                        errorModel.description = result.errorDescription
                    } else {
                        errorModel.internal = ErrorModel.Code.ED_0018
                    }
                    callback.onCancelPayment(null, errorModel)
                }

            }

            override fun onError(error: ErrorModel) {
                callback.onCancelPayment(null, error)
            }

        })
    }

    /**
     * The body is always the wrapped data, but the HTTP method depends on the server: INTELIPOS
     * uses GET and every other server uses POST.
     */
    fun getMainReport(callback: ReturnView, data: ReportData) {
        data.request = RequestType.MAIN_REPORT

        val converter: ReportRequest = ReportRequest(data)
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        if (securityModel.error != null) {
            callback.onReturnTransactions(null, securityModel.error)
            return
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            data.request!!,
            securityModel.data!!,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            if (data.server == ServerModel.INTELIPOS) HttpRequestSender.HttpMethod.GET
            else HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(response: String) {
                val result: ReportModel = converter.parseClientModel(response) as ReportModel
                callback.onReturnTransactions(result, null)
            }

            override fun onError(error: ErrorModel) {
                callback.onReturnTransactions(null, error)
            }

        })
    }

    /**
     * Two requests run in sequence: the AID list first, then the CAPK list through loadCapkList.
     * The callback fires once with both lists, or once with an error if either step fails. Neither
     * step uses buildSecurityModel; the raw getErrorCode() string is sent as the body.
     */
    fun getEmvConfig(callback: EmvCallback, deviceData: DeviceData) {
        deviceData.request = RequestType.ENV_CONFIG

        val converter: AidDownloadClient = AidDownloadClient(deviceData)
        LogTools.log("getEmvConfig: ${converter.getErrorCode()}")

        val requestSender: HttpRequestSender = HttpRequestSender(
            deviceData.request!!,
            converter.getErrorCode(),
            converter.buildHeaders(null),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(response: String) {
                val aidModel: AidListModel = converter.parseClientModel(response) as AidListModel
                // The CAPKs are loaded next; both lists are returned together
                loadCapkList(deviceData) { capkListModel ->
                    if (capkListModel.first != null) {
                        callback.onEmvConfigResponse(
                            aidModel.aidList,
                            capkListModel.first!!.capkList,
                            aidModel.aidConfig,
                            capkListModel.first!!.capkCongif
                        )
                    } else {
                        // The named argument leaves the list and config parameters at their
                        // defaults, so only the error is set.
                        callback.onEmvConfigResponse(error = capkListModel.second)
                    }
                }

            }

            override fun onError(error: ErrorModel) {
                callback.onEmvConfigResponse(error = error)
            }

        })
    }

    /**
     * Reports through a Pair instead of a callback interface. On success first holds the parsed
     * model and second is null; on failure first is null and second holds the non-null ErrorModel,
     * so exactly one side is set.
     */
    fun loadCapkList(deviceData: DeviceData, onCapksReturned: (Pair<CapkListModel?, ErrorModel?>) -> Unit) {
        deviceData.request = RequestType.ENV_CONFIG

        val converter: CapkDownloadRequest = CapkDownloadRequest(deviceData)
        val requestSender: HttpRequestSender = HttpRequestSender(
            deviceData.request!!,
            converter.getErrorCode(),
            converter.buildHeaders(null),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(response: String) {
                val capkListModel: CapkListModel = converter.parseClientModel(response) as CapkListModel

                onCapksReturned.invoke(Pair(capkListModel, null))
            }

            override fun onError(error: ErrorModel) {
                onCapksReturned.invoke(Pair(null, error))
            }

        })
    }

    /**
     * On a parsed response the same onError callback receives whatever the DexModel's error field
     * holds, so callers tell success from failure by that value rather than by which method is
     * called.
     */
    fun sendDex(callback: ErrorListener, data: DexUploadData) {
        data.request = RequestType.SEND_DEX

        val converter: DexRequest = DexRequest(data)
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        if (securityModel.error != null) {
            callback.onError(securityModel.error)
            return
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            data.request!!,
            securityModel.data!!,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )

        requestSender.send(object : TransactionCallback{
            override fun onResponse(json: String) {
                val dexModel: DexModel = converter.parseClientModel(json) as DexModel
                callback.onError(dexModel.error)
            }
            override fun onError(error: ErrorModel) {
                callback.onError(error)
            }

        })
    }

    /**
     * No request is made and data.request is not set. The returned string is the service version
     * that a VoucherServiceUrls built from the given handler reports.
     */
    fun buildPayload(data: DefaultHandler): String {
        val converter = VoucherServiceUrls(data)
        return converter.getServiceVersion()
    }

    /**
     * Follows the wrap-send-parse sequence, but the callback receives only an ErrorModel. Wrapping
     * failures, network failures and the VoucherModel's own error field all arrive through
     * getReturnVoucherMail.
     */
    fun sendEmailVoucher(callback: VoucherMailCallback, dataEmail: VoucherData){
        dataEmail.request = RequestType.SEND_EMAIL_VOUCHER

        val converter: EmailRequest = EmailRequest(dataEmail)
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        if (securityModel.error != null) {
            callback.getReturnVoucherMail(securityModel.error)
            return
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            dataEmail.request!!,
            securityModel.data!!,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )

        requestSender.send(object : TransactionCallback{
            override fun onResponse(json: String) {
                val voucherModel: VoucherModel = converter.parseClientModel(json) as VoucherModel
                callback.getReturnVoucherMail(voucherModel.error)
            }
            override fun onError(error: ErrorModel) {
                callback.getReturnVoucherMail(error)
            }

        })
    }

    /**
     * Same shape as sendEmailVoucher, with SmsRequest and SEND_SMS_VOUCHER, reporting through the
     * ReturnView callback's getReturnVoucherSMS.
     */
    fun sendSmsVoucher(callback: ReturnView, data: VoucherData) {
        data.request = RequestType.SEND_SMS_VOUCHER

        val converter: SmsRequest = SmsRequest(data)
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        if (securityModel.error != null) {
            callback.getReturnVoucherSMS(securityModel.error)
            return
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            data.request!!,
            securityModel.data!!,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(json: String) {
                val voucherModel: VoucherModel = converter.parseClientModel(json) as VoucherModel
                callback.getReturnVoucherSMS(voucherModel.error)
            }

            override fun onError(error: ErrorModel) {
                callback.getReturnVoucherSMS(error)
            }
        })
    }

    /**
     * Only the SaveSignatureModel's error field reaches the caller; the rest of the parsed model
     * is dropped.
     */
    fun saveSignature(callback: SignatureSaveListener, signData: SaveSignatureData) {
        signData.request = RequestType.SAVE_SIGNATURE

        val converter: SaveSignatureService = SaveSignatureService(signData)
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        if (securityModel.error != null) {
            callback.onResponseSaveSignature(securityModel.error)
            return
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            signData.request!!,
            securityModel.data!!,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {
            override fun onResponse(json: String) {
                val signModel: SaveSignatureModel = converter.parseClientModel(json) as SaveSignatureModel
                callback.onResponseSaveSignature(signModel.error)
            }

            override fun onError(error: ErrorModel) {
                callback.onResponseSaveSignature(error)
            }
        })
    }

    /**
     * The wrapped data is the body even though the method is GET, and headers are built from null
     * rather than from the security model.
     */
    fun getSurTax(callback: SurTaxCallback, data: SurTaxData) {
        data.request = RequestType.GET_SURTAX

        val converter: SurTaxClient = SurTaxClient(data)
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        if (securityModel.error != null) {
            callback.onSurTaxResponse(null, securityModel.error)
            return
        }

        val requestSender: HttpRequestSender = HttpRequestSender(
            data.request!!,
            securityModel.data!!,
            converter.buildHeaders(null),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.GET
        )
        requestSender.send(object : TransactionCallback {

            override fun onResponse(json: String) {
                val surTaxModel: SurTaxModel = converter.parseClientModel(json) as SurTaxModel
                // Success is decided by errorCode alone: a null errorCode passes the whole model
                // through. Any non-null errorCode becomes an ErrorModel with error=errorCode and
                // description=message. Example: errorCode set and message blank → an ErrorModel
                // with that code and a blank description, and no SurTaxModel.
                if (surTaxModel.errorCode == null) {
                    callback.onSurTaxResponse(surTaxModel, null)
                } else {
                    val errorModel: ErrorModel = ErrorModel()
                    errorModel.error = surTaxModel.errorCode
                    errorModel.description = surTaxModel.message
                    callback.onSurTaxResponse(null, errorModel)
                }
            }

            override fun onError(error: ErrorModel) {
                callback.onSurTaxResponse(null, error)
            }

        })
    }

    /**
     * The callback takes the error first and the save flag second. A wrapping or network failure
     * sends a null flag, while a parsed reply forwards both the model's error and savedOk as
     * received.
     */
    fun sendTelemetry(callback: CardReadingCallback, data: TelemetryData) {
        data.request = RequestType.SEND_TELEMETRY

        LogTools.log("sendTelemetry")
        val converter: TelemetryRequest = TelemetryRequest(data)
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        if (securityModel.error != null) {
            callback.onTelemetry(securityModel.error, null)
            return
        }

        val requestSender = HttpRequestSender(
            data.request!!,
            securityModel.data!!,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback {

            override fun onResponse(json: String) {
                val model: TelemetryModel = converter.parseClientModel(json) as TelemetryModel
                callback.onTelemetry(model.error, model.savedOk)
            }

            override fun onError(error: ErrorModel) {
                LogTools.log("errrr: $error")
                callback.onTelemetry(error, null)
            }

        })

    }

    /**
     * The ErrorCallback's onError2 reports both outcomes: on a parsed reply it gets the
     * KeepAliveModel's error field, and on failure it gets the wrapping or network error.
     */
    fun keepAlive(callback: ErrorCallback, data: DexData) {
        data.request = RequestType.KEEP_ALIVE

        LogTools.log("keepAlive_3")
        val converter: KeepAliveRequest = KeepAliveRequest(data)
        val securityModel = converter.buildSecurityModel(converter.getErrorCode())

        if (securityModel.error != null) {
            callback.onError2(securityModel.error)
            return
        }

        val requestSender = HttpRequestSender(
            data.request!!,
            securityModel.data!!,
            converter.buildHeaders(securityModel),
            converter.getServiceVersion(),
            HttpRequestSender.HttpMethod.POST
        )
        requestSender.send(object : TransactionCallback{
            override fun onResponse(json: String) {
                val keepAliveModel: KeepAliveModel = converter.parseClientModel(json) as KeepAliveModel
                // Logs the whole parsed model through its string form before forwarding only its
                // error field.
                LogTools.log("keepAlive_response: $keepAliveModel")
                callback.onError2(keepAliveModel.error)
            }

            override fun onError(error: ErrorModel) {
                LogTools.log("errrr: $error")
                callback.onError2(error)
            }

        })

    }
}
