/*
 * Runs the vending flow end to end under Robolectric against a fake getnet host and a simulated
 * vending machine. setUp points VmcConnection at the machine through a system property. Each test
 * logs in, loads the reader's keys, then drives MITVendingManager through its states. Every
 * callback is appended to the shared got list, and next() drains that list in arrival order, so a
 * test asserts exact sequences of statuses, products, cards and transactions. Host traffic is
 * checked through getnet.received and getnet.sales, and unsent telemetry is counted from
 * StorageRepository, which is how the retry-on-keepAlive and DEX-ordering tests see what is still
 * pending.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager

import android.Manifest
import android.content.Context
import android.os.Environment
import android.os.Looper
import getnet.GetnetServer
import im30.Im30Terminal
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Base64
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import mx.com.fennovo.ApiClient
import mx.com.fennovo.GetnetHost
import mx.com.fennovo.GetnetHost.await
import mx.com.fennovo.GetnetHost.offMain
import mx.com.fennovo.GetnetHost.until
import mx.com.fennovo.StorageRepository
import mx.com.fennovo.VmcConnection
import mx.com.fenreren.mobile.mitmobilelibrary.manager.device.MITDeviceCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.device.MITDeviceManager
import mx.com.fenreren.mobile.mitmobilelibrary.manager.dex.MITDexCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.dex.MITDexManager
import mx.com.fenreren.mobile.mitmobilelibrary.manager.login.MITLoginCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.login.MITLoginManager
import mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.vending.MITVendingCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.vending.MITVendingManager
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCard
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCategoryVending
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCurrency
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITDexFileType
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITEnvironment
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLogin
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReader
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTransaction
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTypeVending
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVendingMachineStatus
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVendingMachineStatus.*
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVendingProduct
import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.zalratec.TimeoutConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vmc.VendingMachine

/** The vending machine through MITVendingManager on IM30, its sales telemetry and DEX upload. */
@RunWith(RobolectricTestRunner::class)
class VendingTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Saved so tearDown can put back the default time zone, which connecting the IM30 changes
     * (Im30Test asserts America/Mexico_City after connect).
     */
    private val zone = TimeZone.getDefault()
    private lateinit var getnet: GetnetServer
    private lateinit var machine: VendingMachine
    /**
     * Callbacks can be appended from other threads while the test thread removes from the head,
     * hence a copy-on-write list. Each entry is the callback's short name paired with its payload.
     */
    private val got = CopyOnWriteArrayList<Pair<String, Any?>>()
    /**
     * onMITError and onKeepAliveResponse record only the error's code string, so a null payload
     * means the call reported no error.
     */
    private val vending = object : MITVendingCallback {
        override fun onMITError(error: MITError?) { got += "error" to error?.error }
        override fun onCardInformationResponse(bankCard: MITCard) { got += "card" to bankCard }
        override fun onTransactionResponse(transaction: MITTransaction, dispensed: Boolean?) { got += "transaction" to (transaction to dispensed) }
        override fun onVendingProductResponse(product: MITVendingProduct) { got += "product" to product }
        override fun onResponseCashVendingProduct(product: MITVendingProduct) { got += "cash" to product }
        override fun onVendingStatusResponse(statusVM: MITVendingMachineStatus) { got += "status" to statusVM }
        override fun onKeepAliveResponse(error: MITError?) { got += "keepAlive" to error?.error }
    }
    private val visa = Im30Terminal.Card("05", "4761739001010010", "PRUEBA/VISA", "4761739001010010D22122011143804400000",
        mapOf("84" to "A0000000031010", "50" to "5649534120435245444954", "5F24" to "221231", "82" to "1C00", "9F34" to "1E0300"))

    @Before
    fun setUp() {
        // The machine must be running before its link() is published as the connection property.
        // The getnet host is started first so the login and key calls made in each test have
        // somewhere to go.
        getnet = GetnetHost.start()
        machine = VendingMachine().start()
        System.setProperty(VmcConnection.LINK_PROPERTY, machine.link())
        // The terminal simulator is reached statically, so without this reset, cards and received
        // commands would carry over from the previous test.
        Im30Terminal.reset()
        TimeoutConfig.updateTimeout(60)
    }

    @After
    fun tearDown() {
        // Mirrors setUp. The link property is cleared so that no later test connects to a machine
        // that has been stopped.
        machine.stop()
        GetnetHost.stop(getnet)
        System.clearProperty(VmcConnection.LINK_PROPERTY)
        TimeZone.setDefault(zone)
    }

    /**
     * Blocks through GetnetHost.until until at least one callback is recorded, then removes the
     * oldest. Each call therefore consumes exactly one callback.
     */
    private fun next(): Pair<String, Any?> {
        until { got.isNotEmpty() }
        return got.removeAt(0)
    }

    /**
     * Fails if the next callback has another name. With a reified T, a payload of the wrong type
     * fails at the cast.
     */
    private inline fun <reified T> next(name: String): T = next().let { assertEquals(name, it.first); it.second as T }
    /**
     * Each given status must be the very next callback, in order. Any other callback recorded
     * between them fails the comparison.
     */
    private fun statuses(vararg s: MITVendingMachineStatus) = s.forEach { assertEquals("status" to it, next()) }

    /** The machine's login and the reader's keys: what a vending terminal does first. */
    private fun loggedInWithKeys() {
        // await blocks until the callback hands a value to cb, and only onLoginResponse does so.
        // The machine name "VM-01" given here is what the keepAlive test later finds in the
        // request body.
        val login = await<MITLogin?> { cb ->
            MITLoginManager(app, object : MITLoginCallback {
                override fun onLoginResponse(login: MITLogin?, error: MITError?) = cb(login)
                override fun onSessionResponse(login: MITLogin?) {}
            }, MITEnvironment.DEV).doLogin("7001", "VM-01", MITCategoryVending.SNACK)
        }
        assertEquals("P70", login!!.partnerId)
        // Only the connection and key-loading results are recorded. The other device callbacks are
        // ignored.
        val device = MITDeviceManager(app, MITReader.Model.IM30, object : MITDeviceCallback {
            override fun isCardPresent(hasCard: Boolean, error: MITError?) {}
            override fun onConnectionResponse(reader: MITReader?, error: MITError?) { got += "connected" to error }
            override fun onResultBarCode(content: String?, error: MITError?) {}
            override fun onEmvConfigResponse(error: MITError?) {}
            override fun onInitTerminalResponse(error: MITError?) { got += "keys" to error }
            override fun onDeviceInformationResponse(reader: MITReader) {}
            override fun onPrintResult(error: MITError?) {}
            override fun onRePrintVoucherResponse(error: MITError?) {}
        }, MITEnvironment.DEV)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        device.connect()
        // connect must report success before initTerminal is called, and each step is asserted to
        // report a null error.
        assertEquals(null, next<MITError?>("connected"))
        device.initTerminal()
        assertEquals(null, next<MITError?>("keys"))
    }

    /** What the getnet servers were sent on a route, once it arrives. */
    private fun sent(route: String): String {
        // Host log entries start with the route followed by a space. The trailing space keeps a
        // route from matching a longer one that shares its prefix. The latest matching entry is
        // returned.
        until { getnet.received.any { it.startsWith("$route ") } }
        return getnet.received.last { it.startsWith("$route ") }
    }

    /**
     * Reads storage off the main thread through offMain. The !! makes a null list fail the test
     * rather than count as zero.
     */
    private fun pendingTelemetry() = offMain { StorageRepository(app).getTelemetryCustos()!!.size }

    /** The machine set up, a product selected and paid with the card on the IM30, up to its dispensing. */
    private fun vend(): MITVendingManager {
        loggedInWithKeys()
        val manager = MITVendingManager(app, MITReader.Model.IM30, vending)
        // OPERATIVE_2 requires prepareForProduct before selection, which moves the machine to
        // STATE_VM_PAY. The OPERATIVE_1 test selects directly after setup.
        manager.initVending(MITTypeVending.OPERATIVE_2)
        statuses(STATE_VM_SET_UP_OK)
        manager.prepareForProduct(2000)
        statuses(STATE_VM_PAY)
        // Spiral "14" at 15.5. The product callback must echo both values back.
        machine.select("14", 15.5)
        statuses(STATE_VM_SELECT_PRODUCT)
        val product = next<MITVendingProduct>("product")
        assertEquals("14" to 15.5, product.idSpiral to product.price)
        // The card is presented before doRetail so the terminal finds it when reading starts. The
        // card callback must arrive before submitPayment, and STATE_VM_DISPENSE follows the
        // approval.
        Im30Terminal.present(visa)
        manager.doRetail(product.price, null, MITCurrency.MXN)
        next<MITCard>("card")
        manager.submitPayment()
        statuses(STATE_VM_DISPENSE)
        return manager
    }

    @Test
    fun productSoldOnIm30_isDispensed_andReportedAsSold() {
        vend()
        // The cashless configuration is written to external storage and names the operation mode
        // chosen in vend().
        assertTrue(File(Environment.getExternalStorageDirectory(), "cashless_config.json").readText().contains("Operativa 2"))
        machine.dispense(true)
        statuses(STATE_VM_EXPENDED_OK)
        val (sale, dispensed) = next<Pair<MITTransaction, Boolean?>>("transaction")
        assertEquals(true to true, sale.approved to dispensed)
        statuses(STATE_VM_TERMINATE_VENDING, STATE_VM_INACTIVE)
        // The host keys sales by folio and stores the amount with two decimals: 15.5 is recorded
        // as "15.50".
        assertEquals("15.50", getnet.sales[sale.folio]!!.get("amount").asString)
        val report = sent("functions/tmtr/reportSales")
        // The report body is passed as the assertion message so it shows on failure. A dispensed
        // sale reports transactionStatus 1, while the undispensed case below reports 7.
        assertTrue(report, report.contains("\"selection\":\"14\"") && report.contains("\"transactionStatus\":1") && report.contains(sale.auth!!))
        // Zero means the sale's telemetry was delivered and removed from storage.
        assertEquals(0, pendingTelemetry())
    }

    @Test
    fun productNotDispensed_hasItsSaleReversed() {
        vend()
        // A failed dispense ends with the transaction marked neither approved nor dispensed, and
        // the host's copy of the sale marked reversed.
        machine.dispense(false)
        statuses(STATE_VM_EXPENDED_FAIL)
        val (sale, dispensed) = next<Pair<MITTransaction, Boolean?>>("transaction")
        assertEquals(false to false, sale.approved to dispensed)
        statuses(STATE_VM_TERMINATE_VENDING, STATE_VM_INACTIVE)
        assertTrue(getnet.sales[sale.folio]!!.has("reversed"))
        assertTrue(sent("functions/tmtr/reportSales").contains("\"transactionStatus\":7"))
    }

    @Test
    fun productCancelledWhileTheCardIsAwaited() {
        loggedInWithKeys()
        val manager = MITVendingManager(app, MITReader.Model.IM30, vending)
        manager.initVending(MITTypeVending.OPERATIVE_1)
        statuses(STATE_VM_SET_UP_OK)
        machine.select("3", 12.0)
        statuses(STATE_VM_SELECT_PRODUCT)
        next<MITVendingProduct>("product")
        manager.doRetail(12.0, "ref", MITCurrency.MXN)
        // Waits until the terminal's last command is C51, the start of card reading, so that the
        // cancel lands while the card is awaited.
        until { Im30Terminal.received.last().first == "C51" }
        manager.cancelProduct()
        statuses(STATE_VM_CANCEL, STATE_VM_TERMINATE_VENDING, STATE_VM_INACTIVE)
        // The machine is told the user ended the vend, and no sale reached the host.
        assertEquals("userIsReqTerminated", machine.received.last().get("action").asString)
        assertEquals(0, getnet.sales.size)
    }

    @Test
    fun passReadingSettingsAndKeepAlive() {
        loggedInWithKeys()
        val manager = MITVendingManager(app, MITReader.Model.IM30, vending)
        assertEquals(false to true, manager.checkPass("0000") to manager.checkPass("4821"))
        manager.initVending(MITTypeVending.KIOSKO)
        statuses(STATE_VM_SET_UP_OK)
        // A 5 is refused with ER_0009 and a 30 is accepted. The result comes back synchronously as
        // an MITError or null.
        assertEquals(ErrorModel.Code.ER_0009.name, manager.setReadingSettings(5, false, false)!!.error)
        assertEquals(null, manager.setReadingSettings(30, false, true))
        manager.keepAlive()
        assertEquals(null, next<String?>("keepAlive"))
        assertTrue(sent("functions/tmtr/keepAlive").contains("VM-01"))
    }

    @Test
    fun telemetryThatFailedToSend_isResentWithTheKeepAlive() {
        val manager = vend()
        // the servers drop the connection of whatever comes while the telemetry goes
        val down = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
        val dropped = AtomicInteger()
        Thread { runCatching { while (true) down.accept().close().also { dropped.incrementAndGet() } } }.apply { isDaemon = true }.start()
        // Switched only after vend(), so the payment itself used the real host and only the
        // post-dispense telemetry hits the dropping socket.
        System.setProperty(ApiClient.SERVERS_PROPERTY, "http://127.0.0.1:${down.localPort}")
        machine.dispense(true)
        statuses(STATE_VM_EXPENDED_OK)
        next<Pair<MITTransaction, Boolean?>>("transaction")
        statuses(STATE_VM_TERMINATE_VENDING, STATE_VM_INACTIVE)
        // After the first dropped connection, the main looper is idled 50 times at 10 ms
        // intervals. This lets the failure handling finish storing the unsent row before it is
        // counted.
        until { dropped.get() > 0 }
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        down.close()
        // Exactly one row remains unsent: this sale's report.
        assertEquals(1, pendingTelemetry())
        System.setProperty(ApiClient.SERVERS_PROPERTY, getnet.url())
        // With the real host back in place, keepAlive also resends the stored telemetry, which
        // appears as a reportSales request for spiral 14.
        manager.keepAlive()
        assertEquals(null, next<String?>("keepAlive"))
        assertTrue(sent("functions/tmtr/reportSales").contains("\"selection\":\"14\""))
    }

    @Test
    fun dexAudit_isSentAfterThePendingTelemetry() {
        loggedInWithKeys()
        // Seeds one unsent telemetry row directly in storage, so the DEX upload has pending
        // telemetry ahead of it.
        offMain { StorageRepository(app).insertTelemetryCustos(listOf(StorageTelemetryCustos().apply {
            perifericCode = "DA"; operationDate = "261201_101500"; selection = "7"; type = "0"; status = "1"; amountCent = "9.00"; paymentType = "5"
        })) }
        machine.audit = "DXS*9252131001*VA*V0/6*1\r\nID1*SN-42\r\nDXE*1*1\r\n"
        // Blocks on one sendAuditInformation call per file type and returns the error it reported.
        val dex = { type: MITDexFileType -> await<MITError?> { cb -> MITDexManager(app, object : MITDexCallback {
            override fun onAuditInformationResponse(error: MITError?) = cb(error)
        }).sendAuditInformation(type) } }
        // REBOOT is refused with ES_0010. PHYSICAL_BUTTON is accepted.
        assertEquals(ErrorModel.Code.ES_0010.name, dex(MITDexFileType.REBOOT)!!.error)
        assertEquals(null, dex(MITDexFileType.PHYSICAL_BUTTON))
        val routes = getnet.received.map { it.substringBefore(" ") }
        // reportSales must occur (index ≥ 0) before the first parlevelDex. In other words, the
        // pending telemetry is flushed before the audit is sent.
        assertTrue(routes.indexOf("functions/tmtr/reportSales") in 0 until routes.indexOf("functions/tmtr/parlevelDex"))
        // Trailing '=' padding is trimmed, so the match holds whether or not the sender pads its
        // Base64.
        assertTrue(sent("functions/tmtr/parlevelDex").contains(Base64.getEncoder().encodeToString(machine.audit!!.toByteArray()).trimEnd('=')))
        assertEquals(0, pendingTelemetry())
    }
}
