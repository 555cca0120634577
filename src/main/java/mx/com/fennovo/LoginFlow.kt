/*
 * Runs three login paths and reports each outcome through the MITLoginCallback. QR and machine
 * logins first run validators queued on the inherited state; the machine path also connects a
 * Reader before handing the session to PaymentClient. Key logins build a LoginModel locally and go
 * straight to onLoginResult. From there processLogin runs on a worker thread, saves the login and
 * branches by server: VMSERVICES asks for a surcharge, aggregation logins fetch Praga keys to
 * merge, and other servers report at once. Background steps post results back to the main looper,
 * and the login and session fields carry data between the steps.
 */
package mx.com.fennovo

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.ArrayList
import mx.com.fenreren.mobile.mitmobilelibrary.manager.login.MITLoginCallback
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCategoryVending
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.CardApp
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.KeyRequestModel
import mx.com.fenreren.mobile.model.KeysModel
import mx.com.fenreren.mobile.model.LoginModel
import mx.com.fenreren.mobile.model.OperationTypeModel
import mx.com.fenreren.mobile.model.PragaModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.SdkFunctionModel
import mx.com.fenreren.mobile.model.SurTaxModel
import mx.com.fenreren.mobile.reader.Reader
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.LogTools

/**
 * Runs the login flows (QR code, API keys and vending machine) and reports
 * their results to the [MITLoginCallback].
 */
internal class LoginFlow(
    private val context: Context,
    private val callback: MITLoginCallback,
    environment: EnvironmentModel,
    server: mx.com.fenreren.mobile.model.ServerModel
) : BaseSession(context),
    ReaderEvents,
    SurTaxCallback,
    PragaCallback,
    LoginCallback {

    /**
     * Receives this object with every request, and results come back through the LoginCallback,
     * PragaCallback and SurTaxCallback methods below.
     */
    private val stepRunner = PaymentClient()
    /**
     * Request data shared by every path: init fills the environment, server and phone, and each
     * start method adds its own fields before stepRunner reads them.
     */
    private val session = LoginData()
    private var reader: Reader? = null

    /**
     * Keys passed to startKeyLogin, kept so that mergePragaKeys can compare them with the id and
     * keys the Praga step returns.
     */
    private var loginId: String = ""
    private var loginApiKey: String = ""
    private var loginEncryptionKey: String = ""
    /**
     * True only on the API-key path, because every start method sets it; processLogin uses it to
     * skip a save, and mergePragaKeys uses it to require matching keys.
     */
    private var keysLogin: Boolean = false

    /**
     * setServerModel runs first so that the inherited server value is set before the session
     * copies it; phone is read from the inherited state.
     */
    init {
        setServerModel(server)
        session.environment = environment
        session.server = server
        session.phone = phone
    }

    /**
     * Reads the stored login off the main thread; onSessionResponse later receives it mapped, or
     * null when nothing is stored or the read throws.
     */
    fun startLoadingLogin() {
        Thread { loadLoginData(this) }.start()
    }

    /**
     * Verifiers queued on the shared state are checked together by verify(); when they fail,
     * state.error becomes the reported code.
     */
    fun startQrLogin(loginId: String, operationType: OperationTypeModel) {
        keysLogin = false
        session.loginId = loginId
        session.activationType = LoginModel.Type.QR_CODE
        state.addVerifier(LoginIdValidator(loginId, session.server!!, session.activationType!!))
        state.addVerifier(ContextErrorCheck(context))
        if (state.verify()) {
            // An INTELIPOS server on a phone whose model name contains WPOS is rejected with
            // ES_0014 before any request is sent.
            if (session.server == mx.com.fenreren.mobile.model.ServerModel.INTELIPOS &&
                session.phone?.model?.contains(ReaderModel.Model.WPOS.name) == true
            ) {
                callback.onLoginResponse(null, ModelMapper.toMITErrorFromCode(ErrorModel.Code.ES_0014, context))
                return
            }
            session.appName = PosUtils.getProviderName(context, operationType)
            LogTools.log("operationType: $operationType - ${session.loginId}")
            stepRunner.login(this, session)
            return
        }
        callback.onLoginResponse(null, ModelMapper.toMITErrorFromCode(state.error, context))
    }

    /**
     * No request is made here: the given keys are wrapped in a LoginModel and passed to
     * onLoginResult as if a server had returned them, so processLogin treats both paths alike.
     */
    fun startKeyLogin(loginId: String, loginApiKey: String, loginEncryptionKey: String) {
        this.loginId = loginId
        this.loginApiKey = loginApiKey
        this.loginEncryptionKey = loginEncryptionKey
        keysLogin = true
        val loginModel = LoginModel()
        loginModel.businessId = loginId
        session.loginId = loginId
        val keysModel = KeysModel()
        keysModel.headerKey = loginApiKey
        keysModel.encryptionKey = loginEncryptionKey
        loginModel.keys = keysModel
        onLoginResult(loginModel, null)
    }

    fun startMachineLogin(loginId: String, loginMachine: String, loginCategoryVending: MITCategoryVending) {
        keysLogin = false
        state.addVerifier(LoginIdValidator(loginId, session.server!!, LoginModel.Type.QR_CODE))
        state.addVerifier(InputValidator(loginMachine, InputValidator.InputType.LoginMachine))
        state.addVerifier(ContextErrorCheck(context))
        val sdkFunction = SdkFunctionModel.LoginVM
        // The model used for the server check depends on the phone: a model name containing WPOS
        // selects WPOS, and anything else, including a null phone, selects IM30.
        val readerModel = if (session.phone?.model?.contains(ReaderModel.Model.WPOS.name) == true) {
            ReaderModel.Model.WPOS
        } else {
            ReaderModel.Model.IM30
        }
        state.addVerifier(ReaderServerValidator(sdkFunction, readerModel, session.server!!))
        if (state.verify()) {
            // Session fields are set only after verification passes; connect() returns before the
            // reader is ready, and onReaderConnectCallback continues the flow.
            session.loginId = loginId
            session.loginMachine = loginMachine
            session.loginCategoryVending = ModelMapper.toCategoryVendingModel(loginCategoryVending)
            reader = Reader(context, ReaderModel.Model.IM30, phone!!, null, environment!!, this, server)
            reader!!.connect()
            return
        }
        callback.onLoginResponse(null, ModelMapper.toMITErrorFromCode(state.error, context))
    }

    /**
     * Second half of startMachineLogin: a connected reader is stored in the session and the login
     * request goes out, while a null reader reports the given error.
     */
    override fun onReaderConnectCallback(readerModel: ReaderModel?, errorModel: ErrorModel?) {
        if (readerModel != null) {
            session.reader = readerModel
            stepRunner.login(this, session)
            return
        }
        callback.onLoginResponse(null, ModelMapper.toMITError(errorModel, context))
    }

    /**
     * processLogin runs on a worker thread because it saves to storage, and its callback calls are
     * posted back to the main looper.
     */
    override fun onLoginResult(loginModel: LoginModel?, errorModel: ErrorModel?) {
        if (loginModel != null) {
            Thread { processLogin(this, loginModel) }.start()
        } else {
            callback.onLoginResponse(null, ModelMapper.toMITError(errorModel, context))
        }
    }

    /**
     * Praga keys can only be merged into a login that processLogin has already set; when login is
     * null the flow fails with EC_0001.
     */
    override fun onPragaResult(pragaModel: PragaModel?, errorModel: ErrorModel?) {
        if (pragaModel != null) {
            val currentLogin = login
            if (currentLogin != null) {
                Thread { mergePragaKeys(currentLogin, this, pragaModel) }.start()
            } else {
                callback.onLoginResponse(null, ModelMapper.toMITErrorFromCode(ErrorModel.Code.EC_0001, context))
            }
        } else {
            callback.onLoginResponse(null, ModelMapper.toMITError(errorModel, context))
        }
    }

    /**
     * Reached only after finishLogin on VMSERVICES. On success the surcharge is copied into login,
     * the caller is answered, and validateLogin then saves the updated login in the background. On
     * error the login is still reported, without a surcharge and without a second save.
     */
    override fun onSurTaxResponse(surTax: SurTaxModel?, error: ErrorModel?) {
        if (error == null) {
            login?.surTax = surTax?.surTax
            callback.onLoginResponse(ModelMapper.toMITLogin(login!!), null)
            Thread { validateLogin(this) }.start()
        } else {
            callback.onLoginResponse(ModelMapper.toMITLogin(login!!), null)
        }
    }

    /**
     * The reader callbacks from here through onResultBarCode forward to the ReaderEvents defaults.
     */
    override fun onReaderInfoCallback(reader: ReaderModel) {
        super<ReaderEvents>.onReaderInfoCallback(reader)
    }

    override fun onBankCardCallback(bankCard: BankCardModel, reader: ReaderModel) {
        super<ReaderEvents>.onBankCardCallback(bankCard, reader)
    }

    override fun onTransactionProgressCallback(progress: ProgressModel) {
        super<ReaderEvents>.onTransactionProgressCallback(progress)
    }

    override fun onError(errorModel: ErrorModel?) {
        super<ReaderEvents>.onError(errorModel)
    }

    override fun onKeyInjection(errorModel: ErrorModel?) {
        super<ReaderEvents>.onKeyInjection(errorModel)
    }

    override fun onKeyRequest(success: Boolean, errorModel: ErrorModel?, request: KeyRequestModel?) {
        super<ReaderEvents>.onKeyRequest(success, errorModel, request)
    }

    override fun onEMVFinished() {
        super<ReaderEvents>.onEMVFinished()
    }

    override fun onTransactionReversed() {
        super<ReaderEvents>.onTransactionReversed()
    }

    override fun onCancelReadCardCallback() {
        super<ReaderEvents>.onCancelReadCardCallback()
    }

    override fun onResultBarCode(code: String?, errorModel: ErrorModel?) {
        super<ReaderEvents>.onResultBarCode(code, errorModel)
    }

    override fun onDetectCardConnected(isCardDetected: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onEMVConfigCallback(error: ErrorModel?) {
        TODO("Not yet implemented")
    }

    override fun onReadingUpdateChip(bankCard: BankCardModel) {
        TODO("Not yet implemented")
    }

    override fun onRequestEMVApplication(apps: ArrayList<CardApp>) {
        TODO("Not yet implemented")
    }

    override fun onReturnPrintVoucherResult(error: ErrorModel?) {
        TODO("Not yet implemented")
    }

    override fun onReturnStopReadingCard() {
        TODO("Not yet implemented")
    }

    companion object {
        /**
         * An exception while reading becomes a null login, so onSessionResponse is still posted to
         * the main thread.
         */
        private fun loadLoginData(flow: LoginFlow) {
            val loginModel = try {
                StorageRepository(flow.context).getLogin()
            } catch (ex: Exception) {
                LogTools.log(ex)
                null
            }

            flow.login = loginModel

            Handler(Looper.getMainLooper()).post {
                flow.callback.onSessionResponse(flow.login?.let { ModelMapper.toMITLogin(it) })
            }
        }

        private fun processLogin(flow: LoginFlow, loginModel: LoginModel) {
            LogTools.log("1.1: loginData.phone?.model?=== ${flow.session.phone?.model}")
            // Decides whether the Praga step follows. On AGGREGATION a QR login always needs it,
            // and other activation types need it only on a phone whose model name contains P5. For
            // example, AGGREGATION with VERIFICATION_CODE on a phone without P5 gives false.
            var loginByAggregationWithCreditCard = false
            if (flow.server == mx.com.fenreren.mobile.model.ServerModel.AGGREGATION) {
                if (loginModel.activationType != LoginModel.Type.QR_CODE) {
                    if (flow.session.phone?.model?.contains(ReaderModel.Model.P5.name) == true) {
                        loginByAggregationWithCreditCard = true
                    }
                } else {
                    loginByAggregationWithCreditCard = true
                }
            }
            // A login that has a business id and was activated by verification code switches the
            // server to AGGREGATION. This happens after the flag above was computed, so the flag
            // used the previous server.
            if (ExtensionTools.isValid(loginModel.businessId) &&
                loginModel.activationType == LoginModel.Type.VERIFICATION_CODE
            ) {
                flow.setServerModel(mx.com.fenreren.mobile.model.ServerModel.AGGREGATION)
            }
            loginModel.server = flow.server
            // A key login that goes on to Praga skips this save and uses 0, because mergePragaKeys
            // saves after checking the keys. That 0 never reaches finishLogin, because the flag
            // needs AGGREGATION and finishLogin needs VMSERVICES.
            val insertLogin = if (flow.keysLogin && loginByAggregationWithCreditCard) 0 else StorageRepository(flow.context).saveLogin(loginModel)

            flow.login = loginModel
            // VMSERVICES takes precedence over the Praga flag; finishLogin is posted to the main
            // thread because it calls the callback and starts the surcharge request.
            if (flow.server == mx.com.fenreren.mobile.model.ServerModel.VMSERVICES) {
                Handler(Looper.getMainLooper()).post { finishLogin(insertLogin, flow, loginModel) }
            } else if (loginByAggregationWithCreditCard) {
                flow.stepRunner.loginPraga(flow, flow.session)
            } else {
                Handler(Looper.getMainLooper()).post {
                    flow.callback.onLoginResponse(ModelMapper.toMITLogin(loginModel), null)
                }
            }
        }

        private fun validateLogin(flow: LoginFlow) {
            // login is non-null here because onSurTaxResponse has already used it with !!.
            val updateMsg = StorageRepository(flow.context).saveLogin(flow.login!!)
            Handler(Looper.getMainLooper()).post { updateMsg }
        }

        private fun mergePragaKeys(
            loginModel: LoginModel,
            flow: LoginFlow,
            pragaModel: PragaModel
        ) {
            // The current encryption key is copied into ekPragaWithIntelipos before the QR and
            // machine branch overwrites it with the Praga key.
            loginModel.keys?.ekPragaWithIntelipos = loginModel.keys?.encryptionKey
            if (!flow.keysLogin) {
                loginModel.businessId = pragaModel.id
                loginModel.keys!!.encryptionKey = pragaModel.encryptionKey
                loginModel.keys!!.headerKey = pragaModel.headerKey
            }

            // A key login must match the Praga id, header key and encryption key exactly. Any
            // difference clears login and reports ED_0035 without saving.
            if (flow.keysLogin &&
                (flow.loginApiKey != pragaModel.headerKey ||
                    flow.loginEncryptionKey != pragaModel.encryptionKey ||
                    flow.loginId != pragaModel.id)
            ) {
                Handler(Looper.getMainLooper()).post {
                    flow.login = null
                    flow.callback.onLoginResponse(
                        null,
                        ModelMapper.toMITErrorFromCode(ErrorModel.Code.ED_0035, flow.context)
                    )
                }
            } else {
                // Only an accepted login gains the Praga amount and CVM limits and is saved again.
                loginModel.amountsPGSModel = pragaModel.amountsPGSModel
                loginModel.cvmLimitModel = pragaModel.cvmLimitModel
                StorageRepository(flow.context).saveLogin(loginModel)
                Handler(Looper.getMainLooper()).post {
                    flow.callback.onLoginResponse(ModelMapper.toMITLogin(loginModel), null)
                }
            }
        }

        private fun finishLogin(
            rowsAffected: Int,
            flow: LoginFlow,
            loginModel: LoginModel
        ) {
            // rowsAffected is the count returned by saveLogin in processLogin. The surcharge
            // request goes out only when it is above zero; zero or less reports ES_0001.
            if (rowsAffected > 0) {
                val data = SurTaxData()
                data.idBusiness = loginModel.businessId
                data.server = flow.session.server
                data.environment = flow.session.environment
                data.login = loginModel
                flow.stepRunner.getSurTax(flow, data)
            } else {
                flow.callback.onLoginResponse(null, ModelMapper.toMITErrorFromCode(ErrorModel.Code.ES_0001, flow.context))
            }
        }
    }
}
