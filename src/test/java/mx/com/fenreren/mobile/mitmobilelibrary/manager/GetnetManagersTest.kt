/*
 * Drives the library's login, transaction and device managers the way an app calls them, against a
 * GetnetServer that GetnetHost starts before each test and stops after it. Every manager answers
 * through a callback on the main looper, and the helpers wrap each callback in GetnetHost.await so
 * that a test reads the answer as a plain (result, error) pair. A test that needs a sale first
 * logs in, which stores the login. It then creates the sale directly through PaymentClient with
 * that stored login, and only after that calls the report, refund, signature or voucher functions
 * on it. Assertions check both the answer and what the server recorded in its sales and received
 * lists.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager

import android.content.Context
import getnet.GetnetServer
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import mx.com.fennovo.GetnetHost
import mx.com.fennovo.GetnetHost.await
import mx.com.fennovo.GetnetHost.offMain
import mx.com.fennovo.PaymentClient
import mx.com.fennovo.ProductItem
import mx.com.fennovo.ResultCallback
import mx.com.fennovo.StorageRepository
import mx.com.fenreren.mobile.mitmobilelibrary.manager.device.MITDeviceCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.device.MITDeviceManager
import mx.com.fenreren.mobile.mitmobilelibrary.manager.functions.MITTransactionCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.functions.MITTransactionManager
import mx.com.fenreren.mobile.mitmobilelibrary.manager.login.MITLoginCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.login.MITLoginManager
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITEnvironment
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLogin
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReader
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReport
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTransaction
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.MerchantInfoModel
import mx.com.fenreren.mobile.model.MerchantModel
import mx.com.fenreren.mobile.model.PhoneModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.TimeZoneModel
import mx.com.fenreren.mobile.model.TransactionModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

/** The getnet library's public managers, as the app calls them, against the servers' stand-in. */
@RunWith(RobolectricTestRunner::class)
class GetnetManagersTest {
    /**
     * Assigned in setUp, so each test talks to a new server; tests read its sales and received
     * records to see what the library sent.
     */
    private lateinit var getnet: GetnetServer
    /**
     * Every manager, and the storage repository, gets this Robolectric application as its context.
     */
    private val app: Context = RuntimeEnvironment.getApplication()
    /** The library reads report dates as Mexico City's days. */
    private val today = SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone(TimeZoneModel.Mexico.zone) }.format(Date())

    @Before
    fun setUp() {
        // Must run before any manager is built: it clears the library's singletons left by the
        // previous test and sets the system properties that point ApiClient at this server and its
        // public key.
        getnet = GetnetHost.start()
    }

    /**
     * Stops the server and clears both properties, so no test sees another test's server address.
     */
    @After
    fun tearDown() = GetnetHost.stop(getnet)

    /** A login or session answer: the login and the error (a session answer has none). */
    private fun logins(cb: (Pair<MITLogin?, MITError?>) -> Unit) = object : MITLoginCallback {
        // Both callbacks feed the same pair, so login() and session() answer in one shape.
        override fun onLoginResponse(login: MITLogin?, error: MITError?) = cb(login to error)
        // A session answer carries no error, so with nothing stored this yields null to null, the
        // value the tests compare against.
        override fun onSessionResponse(login: MITLogin?) = cb(login to null)
    }

    /**
     * Each call builds a new manager in the DEV environment; a successful login is stored, then
     * found by session() and read by sale().
     */
    private fun login(code: String) = await { cb -> MITLoginManager(app, logins(cb), MITEnvironment.DEV).doLogin(code) }
    private fun session() = await { cb -> MITLoginManager(app, logins(cb), MITEnvironment.DEV).findSession() }

    /** Each answer of the transaction functions as (result, error). */
    private fun <T> transactions(call: MITTransactionManager.() -> Unit) = await<Pair<T?, MITError?>> { cb ->
        @Suppress("UNCHECKED_CAST") val answer = { r: Any?, e: MITError? -> cb(r as T? to e) }
        // All six callbacks funnel into answer; those without a result pass null, which is why
        // tests name Unit for them and read only the error.
        MITTransactionManager(app, object : MITTransactionCallback {
            override fun onURLVoucherResponse(urlTicket: String?, error: MITError?) = answer(urlTicket, error)
            override fun onReturnTransactions(report: MITReport?, error: MITError?) = answer(report, error)
            override fun onRefundTransaction(transaction: MITTransaction?, error: MITError?) = answer(transaction, error)
            override fun onSaveSignatureResponse(error: MITError?) = answer(null, error)
            override fun onVoucherBySmsResponse(error: MITError?) = answer(null, error)
            override fun onVoucherByEmailResponse(error: MITError?) = answer(null, error)
        }).call()
    }

    /** A card sale held by the server for the stored login (the sale itself is the reading manager's job). */
    private fun sale(): TransactionModel = await { cb ->
        PaymentClient().sendTransaction(PaymentClient.RequestType.DO_RETAIL, object : ResultCallback {
            // A null transaction throws here instead of answering; the other callbacks do nothing,
            // so a cancelled sale would end in await's "no answer".
            override fun onTransaction(transaction: TransactionModel?, error: ErrorModel?) = cb(transaction!!)
            override fun onTransactionCancelled(transaction: TransactionModel?, error: ErrorModel?) {}
            override fun onMerchantsLoaded(contado: ArrayList<MerchantModel>?, promotions: ArrayList<MerchantModel>?, isDomesticCard: Boolean?, error: ErrorModel?) {}
            override fun onMerchantInfo(merchantInfo: MerchantInfoModel?, error: ErrorModel?) {}
        }, ProductItem().apply {
            // The stored login is read through offMain because storage work may not run on the
            // main thread; login() must have been called before sale().
            server = ServerModel.INTELIPOS; amount = "150.00"; login = offMain { StorageRepository(app).getLogin() }
            // Empty phone and reader models go with a fixed card track, so the server records an
            // ordinary sale of 150.00.
            phone = PhoneModel(); reader = ReaderModel(); bankCard = BankCardModel().apply { tracks = "4111111111111111=2512" }
        })
    }

    @Test
    fun activationCodeLogin_isKeptAsTheSession() {
        // Before any login nothing is stored, so the session answer is null to null.
        assertEquals(null to null, session())
        val (login, error) = login("qr=QR1001")
        assertNull(error)
        // The server's data for code QR1001: company, branch and admin user code.
        assertEquals(listOf("RESTAURANTE DEMO", "CENTRO", "ADMIN01"), listOf(login!!.companyName, login.branchName, login.adminUserCode))
        assertEquals(ServerModel.INTELIPOS, login.server)
        // A new manager finds the stored session, which shows that the login was kept.
        assertEquals("CENTRO", session().first!!.branchName)
    }

    @Test
    fun aggregationCode_takesItsKeysFromPraga_andTheReportAndVoucherUrlRunOnThem() {
        // The idPraga part of the code becomes the business id, and the login is placed on the
        // AGGREGATION server.
        val (login, error) = login("qr=QR2001&idPraga=5001")
        assertNull(error)
        assertEquals(listOf("5001", ServerModel.AGGREGATION), listOf(login!!.businessId, login.server))
        // the stored keys are Praga's: the aggregator's report is refused without its API key
        val (report, none) = transactions<MITReport> { getTransactions(MITReport.Type.GENERAL, today, today) }
        // No sale was made in this test, so today's report comes back with no error and a quantity
        // of 0.
        assertNull(none)
        assertEquals(0, report!!.quantity)
        val (url, _) = transactions<String> { getVoucherUrl("1000001") }
        // Base64 of the text's bytes, used for both the business id and the folio in the voucher
        // path.
        val b64 = { s: String -> Base64.getEncoder().encodeToString(s.toByteArray()) }
        // The URL is the DEV gateway path followed by base64("5001") and then base64("1000001"),
        // in that order.
        assertEquals("https://dev.gateway.example/gateway-ws/mobilePayment/getVoucher/${b64("5001")}/${b64("1000001")}", url)
    }

    @Test
    fun apiKeyLogin_isCheckedAgainstPraga() {
        // The device model reported through Build is set to P5 for this key login.
        ShadowBuild.setModel("P5")
        // Logs in with business id 5001, an API key and the running server's public key.
        fun keys(apiKey: String) = await { cb -> MITLoginManager(app, logins(cb), MITEnvironment.DEV).doLogin("5001", apiKey, getnet.publicKey) }
        // A wrong key is refused with ED_0035 and nothing is stored, so the session stays null to
        // null.
        assertEquals(ErrorModel.Code.ED_0035.name, keys("AK-OTRA").second!!.error)
        assertEquals(null to null, session())
        val (login, error) = keys("AK-5001-7F3A")
        assertNull(error)
        assertEquals(listOf("5001", ServerModel.AGGREGATION), listOf(login!!.businessId, login.server))
        assertEquals("5001", session().first!!.businessId)
    }

    @Test
    fun sdkVersion_isTheAppsVersion() {
        // The manager is built only to read its SDK version; no callback is expected, so all of
        // them are empty.
        val device = MITDeviceManager(app, MITReader.Model.WPOS, object : MITDeviceCallback {
            override fun isCardPresent(hasCard: Boolean, error: MITError?) {}
            override fun onConnectionResponse(reader: MITReader?, error: MITError?) {}
            override fun onResultBarCode(content: String?, error: MITError?) {}
            override fun onEmvConfigResponse(error: MITError?) {}
            override fun onInitTerminalResponse(error: MITError?) {}
            override fun onDeviceInformationResponse(reader: MITReader) {}
            override fun onPrintResult(error: MITError?) {}
            override fun onRePrintVoucherResponse(error: MITError?) {}
        }, MITEnvironment.DEV)
        // The version is a fixed string, checked exactly.
        assertEquals("48.0.0", device.getVersionSDK())
    }

    @Test
    fun report_listsTheSalesOfTheRange() {
        // The login answer is not checked here; the call is needed only so that sale() finds a
        // stored login.
        login("qr=QR1001")
        val sold = sale()
        // today is a Mexico City date, so a sale made now falls inside a report from today to
        // today.
        val (report, error) = transactions<MITReport> { getTransactions(MITReport.Type.GENERAL, today, today) }
        assertNull(error)
        // The report lists exactly the one sale and totals its 150.00, compared as 150.0 within
        // 0.001.
        assertEquals(listOf(sold.folio), report!!.transactions!!.map { it.folio })
        assertEquals(150.0, report.amount!!, 0.001)
    }

    @Test
    fun refund_byFolioAndAuthorisation() {
        login("qr=QR1001")
        val sold = sale()
        // Refunds by amount, folio and authorisation code, all taken from the sale.
        val (refund, error) = transactions<MITTransaction> { refundTransaction("150.00", sold.folio!!, sold.auth!!) }
        assertNull(error)
        assertEquals(listOf(true, sold.folio), listOf(refund!!.approved, refund.folio))
        // the server refuses a second refund with its own code
        assertEquals("94", transactions<MITTransaction> { refundTransaction("150.00", sold.folio!!, sold.auth!!) }.second!!.error)
    }

    @Test
    fun signature_isKeptWithTheSale() {
        login("qr=QR1001")
        val sold = sale()
        // Three bytes are saved against the sale's id; a null error is the success answer.
        assertNull(transactions<Unit> { saveSignature(sold.id!!, byteArrayOf(1, 2, 3)) }.second)
        // The server keeps the signature as text under the sale's folio; trim drops any whitespace
        // around it before the comparison.
        assertEquals("AQID", getnet.sales[sold.folio]!!.get("signature").asString.trim())
    }

    @Test
    fun voucherByEmailAndSms() {
        login("qr=QR1001")
        val sold = sale()
        assertNull(transactions<Unit> { sendVoucherByEmail("caja@demo.mx", sold.folio!!, sold.id) }.second)
        assertNull(transactions<Unit> { sendVoucherBySMS("52", "5512345678", sold.folio!!, sold.id!!) }.second)
        // Only requests whose path starts with notification/ are kept, in the order they were
        // sent: the e-mail first, then the SMS.
        val sent = getnet.received.filter { it.startsWith("notification/") }
        // The e-mail request names the address and joins the sale's id and folio as
        // id-subitem-folio.
        assertTrue(sent[0].contains("caja@demo.mx") && sent[0].contains("${sold.id}-subitem-${sold.folio}"))
        // The SMS number is the country code and the number joined, "52" + "5512345678" =
        // "525512345678", and the request is typed sms.
        assertTrue(sent[1].contains("525512345678") && sent[1].contains("\"type\":\"sms\""))
    }

    @Test
    fun refusals_comeFromEachJobsValidators() {
        // Returns only the error code; the !! fails the test if the call answered without an
        // error.
        fun <T> refusal(call: MITTransactionManager.() -> Unit) = transactions<T>(call).second!!.error
        // no login
        assertEquals(ErrorModel.Code.ES_0004.name, refusal<MITReport> { getTransactions(MITReport.Type.GENERAL, today, today) })
        // A code without the qr= prefix is refused with ED_0004, while qr=QR1001 logs in later in
        // this same test.
        assertEquals(ErrorModel.Code.ED_0004.name, login("QR1001").second!!.error)
        // An unknown code is refused by the server, and its status and message reach the caller as
        // the error and the description.
        assertEquals("400" to "Código de activación no encontrado", login("qr=NADA").second!!.let { it.error to it.description })
        // On a device whose model is WPOS-1, the activation code login is refused with ES_0014;
        // the model is then set back so that the next login succeeds.
        ShadowBuild.setModel("WPOS-1")
        assertEquals(ErrorModel.Code.ES_0014.name, login("qr=QR1001").second!!.error)
        ShadowBuild.setModel("robolectric")
        // A stored login is needed so that the next refusals come from the inputs and not from
        // ES_0004.
        login("qr=QR1001")
        // wrong dates, bad e-mail, bad phone, bad transaction id, a function the server lacks
        assertEquals(ErrorModel.Code.ED_0022.name, refusal<MITReport> { getTransactions(MITReport.Type.GENERAL, "ayer", today) })
        // An address with nothing after the @ is refused with ED_0017.
        assertEquals(ErrorModel.Code.ED_0017.name, refusal<Unit> { sendVoucherByEmail("caja@", "1000001", "a".repeat(24)) })
        // A two-digit phone number is refused with ED_0021.
        assertEquals(ErrorModel.Code.ED_0021.name, refusal<Unit> { sendVoucherBySMS("52", "55", "1000001", "a".repeat(24)) })
        // A folio-like "1000001" passed as the transaction id is refused with ED_0020.
        assertEquals(ErrorModel.Code.ED_0020.name, refusal<Unit> { saveSignature("1000001", byteArrayOf(1)) })
        // After the QR1001 login the voucher URL is refused with ES_0009, whereas the aggregation
        // login in the earlier test got one.
        assertEquals(ErrorModel.Code.ES_0009.name, refusal<String> { getVoucherUrl("1000001") })
        // A refund with a two-digit folio is refused with ED_0016.
        assertEquals(ErrorModel.Code.ED_0016.name, refusal<MITTransaction> { refundTransaction("1.00", "12", "123456") })
    }
}
