package mx.com.fennovo

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import com.google.gson.Gson
import getnet.GetnetServer
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import mx.com.fennovo.GetnetHost.await
import mx.com.fennovo.GetnetHost.forgetSingletons
import mx.com.fennovo.GetnetHost.offMain
import mx.com.fenreren.mobile.mitmobilelibrary.R
import mx.com.fenreren.mobile.mitmobilelibrary.storage.StorageDB
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.ConfigurationModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.KeysModel
import mx.com.fenreren.mobile.model.LoginModel
import mx.com.fenreren.mobile.model.MerchantInfoModel
import mx.com.fenreren.mobile.model.MerchantModel
import mx.com.fenreren.mobile.model.OperationTypeModel
import mx.com.fenreren.mobile.model.PhoneModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.ReportModel
import mx.com.fenreren.mobile.model.SaleVoucherType
import mx.com.fenreren.mobile.model.SdkFunctionModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.TelemetryParamsModel
import mx.com.fenreren.mobile.model.TransactionModel
import mx.com.fenreren.mobile.model.VOULineImage
import mx.com.fenreren.mobile.tools.EMVTools
import mx.com.fenreren.mobile.tools.StringTools
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The getnet library's foundation: HTTP pipeline against the servers' stand-in, storage, validators, mappers. */
@RunWith(RobolectricTestRunner::class)
class GetnetFoundationTest {
    /**
     * Set in setUp for each test; its publicKey and its received log of requests are what the
     * assertions compare against.
     */
    private lateinit var getnet: GetnetServer
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance per method, so each test gets its own PaymentClient, shared
     * by all of that test's steps.
     */
    private val client = PaymentClient()

    @Before
    fun setUp() {
        getnet = GetnetHost.start()
    }

    @After
    fun tearDown() = GetnetHost.stop(getnet)

    /**
     * All four callbacks feed the same cb, so an awaited pair comes from whichever callback fires;
     * onMerchantsLoaded packs the cash and promotion lists into a two-element list and drops
     * isDomesticCard.
     */
    private fun results(cb: (Pair<Any?, ErrorModel?>) -> Unit) = object : ResultCallback {
        override fun onTransaction(transaction: TransactionModel?, error: ErrorModel?) = cb(transaction to error)
        override fun onTransactionCancelled(transaction: TransactionModel?, error: ErrorModel?) = cb(transaction to error)
        override fun onMerchantsLoaded(contado: ArrayList<MerchantModel>?, promotions: ArrayList<MerchantModel>?, isDomesticCard: Boolean?, error: ErrorModel?) =
            cb(listOf(contado, promotions) to error)
        override fun onMerchantInfo(merchantInfo: MerchantInfoModel?, error: ErrorModel?) = cb(merchantInfo to error)
    }

    /**
     * The same adapter for ReturnView: the two voucher callbacks carry no value, so they yield
     * null alongside the error.
     */
    private fun reports(cb: (Pair<Any?, ErrorModel?>) -> Unit) = object : ReturnView {
        override fun onReturnTransactions(result: ReportModel?, error: ErrorModel?) = cb(result to error)
        override fun getReturnVoucherSMS(error: ErrorModel?) = cb(null to error)
        override fun onCancelPayment(transaction: TransactionModel?, error: ErrorModel?) = cb(transaction to error)
        override fun getReturnVoucherMail(error: ErrorModel?) = cb(null to error)
    }

    @Test
    fun pipeline_loginIsEncryptedForTheServer_andAggregationRequestsCarryTheApiKey() {
        // A QR-code activation on the INTELIPOS dev server; the QR1001 in loginId is what the
        // later assertion finds in the server's received log.
        val data = LoginData().apply {
            server = ServerModel.INTELIPOS; environment = EnvironmentModel.DEV; loginId = "qr=QR1001"
            activationType = LoginModel.Type.QR_CODE; phone = PhoneModel().apply { serialNumber = "SN-1" }
        }
        val (login, error) = await<Pair<LoginModel?, ErrorModel?>> { cb ->
            client.login(object : LoginCallback { override fun onLoginResult(login: LoginModel?, error: ErrorModel?) = cb(login to error) }, data)
        }
        assertNull(error)
        assertEquals("B11", login!!.branchId)
        // The login's encryption key is the server's own public key, which the client fetched
        // before sending the activation.
        assertEquals(getnet.publicKey, login.keys!!.encryptionKey)
        // the key was fetched first, then the activation body reached the server readable
        assertTrue(getnet.received.any { it.startsWith("app/activation") && "QR1001" in it })

        // The aggregation login takes the server's public key directly as loginEncryptionKey and
        // asks for idPraga 5001; the headerKey it returns is the API key that merchant requests
        // must carry.
        val praga = await<Pair<Any?, ErrorModel?>> { cb ->
            client.loginPraga(object : PragaCallback { override fun onPragaResult(login: mx.com.fenreren.mobile.model.PragaModel?, error: ErrorModel?) = cb(login to error) },
                LoginData().apply { server = ServerModel.AGGREGATION; loginId = "qr=QR2001&idPraga=5001"; loginEncryptionKey = getnet.publicKey })
        }.first as mx.com.fenreren.mobile.model.PragaModel
        assertEquals("AK-5001-7F3A", praga.headerKey)

        // Sends a merchant request for business 5001 with the given header key, reusing the
        // encryption key from the aggregation login.
        fun merchants(apiKey: String) = await<Pair<Any?, ErrorModel?>> { cb ->
            client.getMerchants(results(cb), TransactionData().apply {
                server = ServerModel.AGGREGATION; amount = "100.00"
                this.login = LoginModel().apply { businessId = "5001"; keys = KeysModel().apply { headerKey = apiKey; encryptionKey = praga.encryptionKey } }
                bankCard = BankCardModel().apply { maskedPan = "411111******1111" }
            })
        }
        val (lists, none) = merchants("AK-5001-7F3A")
        assertNull(none)
        // The cash list holds C and the promotion list holds M3 and M6, each reduced to its
        // merchant names in pair order.
        assertEquals(listOf(listOf("C"), listOf("M3", "M6")), (lists as List<*>).map { l -> (l as List<*>).map { (it as MerchantModel).merchant } })
        // Any header key other than the one issued for 5001 makes the server refuse the request
        // with EC_0005.
        assertEquals(ErrorModel.Code.EC_0005.name, merchants("AK-OTRA").second!!.error)
    }

    @Test
    fun pipeline_salesAreKeptByFolio_andRefusalsMapToErrors() {
        // Only encryptionCryptoTracks is set, and it is the server's public key, so the sale's
        // tracks are encrypted with it.
        val login = LoginModel().apply { branchId = "B11"; keys = KeysModel().apply { encryptionCryptoTracks = getnet.publicKey } }
        fun sale() = await<Pair<Any?, ErrorModel?>> { cb ->
            client.sendTransaction(PaymentClient.RequestType.DO_RETAIL, results(cb), ProductItem().apply {
                server = ServerModel.INTELIPOS; amount = "150.00"; reference = "R-1"; this.login = login
                phone = PhoneModel(); reader = ReaderModel()
                bankCard = BankCardModel().apply { maskedPan = "411111******1111"; tracks = "4111111111111111=2512" }
            })
        }
        // The first sale is approved, and its client ticket names the folio the server assigned.
        val sold = sale().first as TransactionModel
        assertEquals(true, sold.approved)
        assertTrue(sold.ticketClient!!.contains("FOLIO ${sold.folio}"))
        // the tracks went RSA-encrypted with the login's key
        assertTrue(getnet.received.last().let { "\"encryptedTracks\":true" in it && "4111111111111111" !in it })

        val now = System.currentTimeMillis()
        // A report window of one minute either side of now, wide enough to catch the sale just
        // made.
        val report = await<Pair<Any?, ErrorModel?>> { cb ->
            client.getMainReport(reports(cb), ReportData().apply { server = ServerModel.INTELIPOS; this.login = login; date = now - 60_000; endDate = now + 60_000 })
        }.first as ReportModel
        // Exactly one transaction, the sale, with total sales of 150.
        assertEquals(listOf(sold.folio), report.transactions!!.map { it.folio })
        assertEquals(150.0, report.sales!!, 0.001)

        // Cancels the same sold transaction each time it is called, so the second call hits a
        // record the server has already refunded.
        fun refund() = await<Pair<Any?, ErrorModel?>> { cb ->
            client.cancelPayment(reports(cb), ReportData().apply { server = ServerModel.INTELIPOS; phone = PhoneModel(); transaction = sold })
        }
        assertEquals(true, (refund().first as TransactionModel).approved)
        // a second refund is refused by the server with its own code and text
        refund().second!!.let { assertEquals("94", it.error); assertEquals("Transacción ya aplicada", it.description) }

        // a declined sale is an answer, not an error
        val declined = await<Pair<Any?, ErrorModel?>> { cb ->
            client.sendTransaction(PaymentClient.RequestType.DO_RETAIL, results(cb), ProductItem().apply {
                // With an amount of 20000.00 the server answers a decline, code 51, which arrives
                // as a transaction with approved false and not as an error.
                server = ServerModel.INTELIPOS; amount = "20000.00"; this.login = login; phone = PhoneModel(); reader = ReaderModel(); bankCard = BankCardModel()
            })
        }.first as TransactionModel
        assertEquals(listOf(false, "51"), listOf(declined.approved, declined.errorCode))
    }

    @Test
    fun storage_keepsLoginAndConfigurationAcrossARestart_andOpensADatabaseOfVersion6() {
        // a database left at schema version 6 (as StorageDB declares it) with a stored login
        val file = app.getDatabasePath("storageInt001").apply { parentFile!!.mkdirs() }
        // Raw SQL builds the three tables and Room's master table, so StorageRepository finds an
        // existing database instead of creating one; Room compares the identity hash row with its
        // own schema when it opens the file.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `StorageTable` (`row` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)")
            db.execSQL("CREATE TABLE `ConfigTable` (`row` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)")
            db.execSQL("CREATE TABLE `StorageTelemetryCustos` (`identity` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `perifericCode` TEXT NOT NULL, `operationDate` TEXT NOT NULL, `selection` TEXT NOT NULL, `type` TEXT NOT NULL, `paymentType` TEXT NOT NULL, `status` TEXT NOT NULL, `amountCent` TEXT NOT NULL, `aid` TEXT NOT NULL, `pan` TEXT NOT NULL, `numAuth` TEXT NOT NULL, `transaction` TEXT NOT NULL, `numOperacion` TEXT NOT NULL, `isSent` INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            db.execSQL("INSERT INTO room_master_table VALUES(42, '119c61a87480449cc514f04c2095de24')")
            // One stored login, serialized by Gson into StorageTable's data column, which getLogin
            // must read back.
            db.execSQL("INSERT INTO StorageTable (data) VALUES (?)", arrayOf(Gson().toJson(LoginModel().apply { businessId = "OLD" })))
            db.version = 6
        }
        val repository = StorageRepository(app)
        // Reading OLD back shows that the pre-existing file was opened as it is, not replaced.
        assertEquals("OLD", offMain { repository.getLogin() }!!.businessId)

        offMain {
            // A newer login is saved over the old one; the reads after the restart see NORTE, so
            // the latest saved login is the one returned.
            repository.saveLogin(LoginModel().apply { businessId = "5001"; branchName = "NORTE" })
            repository.saveConfiguration(ConfigurationModel().apply { confInitialized = true })
        }
        // restart: the database is closed and opened again from its file
        StorageDB.getInstance(app)!!.close()
        // Clearing the cached singletons makes the next StorageRepository open the file again
        // instead of reusing the closed instance.
        forgetSingletons()
        val reopened = StorageRepository(app)
        assertEquals("NORTE", offMain { reopened.getLogin() }!!.branchName)
        assertEquals(true, offMain { reopened.getConfiguration() }.confInitialized)
    }

    @Test
    fun validators_refuseWithTheirCodes_inOrder() {
        val chain = VerifierChain()
        // Adds the given checks to the chain, then returns null if verify passes and the chain's
        // recorded error code if it does not.
        fun refusal(vararg checks: ErrorCodeProvider): ErrorModel.Code? {
            checks.forEach { chain.addVerifier(it) }
            return if (chain.verify()) null else chain.error
        }
        // A missing login is refused with ES_0004; the same folio with an empty LoginModel gives
        // ED_0016 instead.
        assertEquals(ErrorModel.Code.ES_0004, refusal(LoginValidator(null), FolioValidator("ab12345", ServerModel.INTELIPOS)))
        assertEquals(ErrorModel.Code.ED_0016, refusal(LoginValidator(LoginModel()), FolioValidator("ab12345", ServerModel.INTELIPOS)))
        // SaveSignature on the VMSERVICES server is refused with ES_0009.
        assertEquals(ErrorModel.Code.ES_0009, refusal(ReaderServerValidator(SdkFunctionModel.SaveSignature, server = ServerModel.VMSERVICES)))
        // A two-digit CVV is refused with ED_0009.
        assertEquals(ErrorModel.Code.ED_0009, refusal(CvvValidator("12")))
        // An amount of 10000000.00 passes the amount field check.
        assertNull(refusal(FieldValidator("10000000.00", FieldValidator.InputType.Amount)))
        // the DUKPT key gate opens once a configuration with keys is stored
        assertEquals(ErrorModel.Code.ER_0007, refusal(ReaderKeyValidator(ReaderModel.Model.WPOS, app)))
        // Once an initialized configuration is stored, the WPOS key gate no longer refuses.
        offMain { StorageRepository(app).saveConfiguration(ConfigurationModel().apply { confInitialized = true }) }
        assertNull(refusal(ReaderKeyValidator(ReaderModel.Model.WPOS, app)))
        // without permissions a sale is refused; without a network no request is made
        assertEquals(ErrorModel.Code.ER_0027, refusal(ApplicationCheck(ReaderModel.Model.P5, app)))
        // With no active network in Robolectric's ConnectivityManager, ContextErrorCheck refuses
        // with ES_0006.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(ErrorModel.Code.ES_0006, refusal(ContextErrorCheck(app)))
    }

    @Test
    fun mappers_andTheirTexts() {
        // A login with telemetry mdb set maps to the MIT model with its branch name copied over.
        val mit = ModelMapper.toMITLogin(LoginModel().apply { companyName = "CAFE"; branchName = "NORTE"; telemetry = TelemetryParamsModel().apply { mdb = true } })
        assertEquals("NORTE", mit.branchName)
        // both logins pass through Java serialization, as into a bundle
        ObjectOutputStream(ByteArrayOutputStream()).run { writeObject(mit); writeObject(LoginModel()) }
        // An internal code maps to the string resource of the same name, while a bank code such as
        // 51 keeps the description the server sent.
        assertEquals(app.getString(R.string.ES_0004), ModelMapper.toMITError(ErrorModel().apply { internal = ErrorModel.Code.ES_0004 }, app)!!.description)
        assertEquals("del banco", ModelMapper.toMITError(ErrorModel().apply { error = "51"; description = "del banco" }, app)!!.description)
        assertEquals(app.getString(R.string.PR_0037), ErrorMessages.getProgressMessage(ProgressModel.PR_0037, app))
        // The UNATTENDED operation type maps to operation code 29.
        assertEquals("29", PosUtils.getOperationCode(OperationTypeModel.UNATTENDED))

        // Gson reads the AID record from its upper-case JSON keys, and toAidModel copies SelFlag,
        // TDOL and EC_TermLimit across unchanged.
        val aid = Gson().fromJson("""{"AID":"A0000000031010","SelFlag":"00","TDOL":"9F02","EC_TermLimit":"1000"}""", EmvTerminalConfig::class.java).toAidModel()
        assertEquals(listOf("00", "9F02", "1000"), listOf(aid.selFlag, aid.tdol, aid.ecTermLimit))

        // Lower-case hex is accepted at two digits per byte, so ab0f becomes 0xAB, 0x0F.
        assertArrayEquals(byteArrayOf(0xAB.toByte(), 0x0F), StringTools.hexString2Bytes("ab0f"))
        val approved = TransactionModel().apply { approved = true; issuerCode = "00"; iccArpc = "1122334455667788" }
        // The issuer code 00 goes out under tag 8A with length 02 as its ASCII bytes 3030, then
        // the 8-byte ARPC follows 9108.
        assertEquals("8A0230309108" + "1122334455667788", EMVTools.getUserScript(approved, ReaderModel.Model.IM30, EnvironmentModel.PROD))

        val voucher = VoucherBuilder(app, null).voucherFromTransaction(
            TransactionModel().apply { ticketClient = "@cnb american express@lnn FOLIO 1@" }, SaleVoucherType.CLIENT)
        // The voucher's first line must be the Amex logo, converted by the same bitmapToBytes
        // call, because the ticket text names american express after @cnb.
        val amex = PosUtils.bitmapToBytes(BitmapFactory.decodeResource(app.resources, R.drawable.sm_print_amex), true)
        assertArrayEquals(amex, (voucher.lines.first() as VOULineImage).image)
    }
}
