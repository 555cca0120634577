/*
 * Runs the reader jobs on the IM30, WPOS and P5 models through the login, device, reading and
 * transaction managers, against a GetnetServer started for each test. Each model's device classes
 * (Im30Terminal, Wpos with Terminal, DeviceHost with P5Terminal) are set up to present a card,
 * queue PIN keys and record what the driver sent or printed. One object implements every manager
 * callback and pushes a named entry onto a queue. expect runs the main looper until the next entry
 * arrives and fails unless its name matches, so each test fixes the exact order of callbacks, and
 * tearDown fails on any entry left unread. The helpers build on one another: login, connect,
 * configure, read a card, then sell.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.os.Looper
import getnet.GetnetServer
import com.jaltedex.smartpos.transaction.CvmType
import com.syredor.pay.DeviceHost
import com.syredor.pay.Wpos
import im30.Im30Terminal
import jalrarix.sdk4.Terminal
import java.util.concurrent.LinkedBlockingQueue
import mx.com.fennovo.GetnetHost
import mx.com.fenreren.mobile.mitmobilelibrary.manager.device.MITDeviceCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.device.MITDeviceManager
import mx.com.fenreren.mobile.mitmobilelibrary.manager.functions.MITTransactionCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.functions.MITTransactionManager
import mx.com.fenreren.mobile.mitmobilelibrary.manager.login.MITLoginCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.login.MITLoginManager
import mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.reading.MITReadingCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.reading.MITReadingManager
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCard
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCardApplication
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCategoryVending
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCurrency
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITDccOption
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITDccType
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITEnvironment
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLogin
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITMerchant
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITProgress
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReader
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReport
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTransaction
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLineText
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVoucher
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVoucherType
import mx.com.zalratec.R
import mx.com.zalratec.TimeoutConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import p5.Card
import p5.P5Terminal

/**
 * The getnet reader jobs through the public managers, as a caller makes them, on each
 * reader model, through its driver and device stand-in, against the servers' stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GetnetReadersTest {
    /**
     * Set in setUp; tests read its sales to check the amounts, cancels and reversals that the
     * library caused.
     */
    private lateinit var getnet: GetnetServer
    /**
     * A created, started and resumed activity; the managers receive it as their context, and the
     * PIN pad dialog checked in the WPOS test is found through ShadowDialog.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /** Every callback of the managers (progress aside), in order: its name and what it carried. */
    private val heard = LinkedBlockingQueue<Pair<String, Any?>>()

    /**
     * Callbacks that carry nothing record a null value, so expect is typed Any? for them.
     */
    private fun hear(name: String, value: Any? = null) { heard += name to value }

    /**
     * Error-carrying callbacks record either the result or only the error code string, so the type
     * a test asks expect for depends on the outcome; for example "present" gives false or
     * "ES_0008".
     */
    private val events = object : MITReadingCallback, MITDeviceCallback, MITLoginCallback {
        override fun onCardInformationResponse(card: MITCard) = hear("card", card)
        override fun onTransactionResponse(transaction: MITTransaction) = hear("transaction", transaction)
        override fun onMerchantResponse(contado: ArrayList<MITMerchant>?, promotions: ArrayList<MITMerchant>?, error: MITError?) =
            hear("merchants", error ?: (contado to promotions))
        override fun onSelectApplication(cardApplications: ArrayList<MITCardApplication>) = hear("apps", cardApplications)
        override fun onPaymentAskDcc(localCurrency: MITDccOption, foreignCurrency: MITDccOption) = hear("dcc", localCurrency to foreignCurrency)
        // Unlike the others, this callback records the MITError object itself, which is why the
        // refusals read expect<MITError>("connected").error.
        override fun onConnectionResponse(reader: MITReader?, error: MITError?) = hear("connected", reader ?: error)
        // Progress is not recorded, so it never sits in the queue ahead of the callback a test
        // expects.
        override fun onTransactionProgress(progress: MITProgress) {}
        override fun onMITError(error: MITError?) = hear("error", error?.error)
        override fun onRequestCVVAmex() = hear("cvv")
        override fun onCancelReadingCard() = hear("cancelled")
        // Records the error code when there is one, otherwise whether a card is in the reader.
        override fun isCardPresent(hasCard: Boolean, error: MITError?) = hear("present", error?.error ?: hasCard)
        override fun onResultBarCode(content: String?, error: MITError?) = hear("barcode", content ?: error?.error)
        override fun onEmvConfigResponse(error: MITError?) = hear("emvConfig", error?.error)
        override fun onInitTerminalResponse(error: MITError?) = hear("init", error?.error)
        override fun onDeviceInformationResponse(reader: MITReader) = hear("info", reader)
        override fun onPrintResult(error: MITError?) = hear("printed", error?.error)
        override fun onRePrintVoucherResponse(error: MITError?) = hear("reprinted", error?.error)
        override fun onLoginResponse(login: MITLogin?, error: MITError?) = hear("login", login ?: error?.error)
        override fun onSessionResponse(login: MITLogin?) = hear("session", login)
    }

    @Before
    fun setUp() {
        // A new server for each test, with the library's singletons cleared and the server's
        // address and key set as properties.
        getnet = GetnetHost.start()
        // The managers check these permissions; the refusal test later denies READ_PHONE_STATE to
        // get ER_0027.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Im30Terminal holds its card, code, key and received commands across tests, so it is
        // cleared before each one.
        Im30Terminal.reset()
        // Sets the library's timeout to 60 before each test.
        TimeoutConfig.updateTimeout(60)
    }

    @After
    fun tearDown() {
        GetnetHost.stop(getnet)
        // Five rounds of a 20 ms sleep followed by a looper run let late callbacks land in the
        // queue before it is checked.
        repeat(5) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // Any entry left here is a callback the test did not expect, and the failure message lists
        // them.
        assertEquals("callbacks nobody awaited", listOf<Pair<String, Any?>>(), heard.toList())
    }

    /** Runs the main looper (where the managers answer) until the next callback, which must be [name]. */
    private fun <T> expect(name: String): T {
        // Waits at most 15 s; if nothing comes, poll returns null and the name check fails,
        // showing "null".
        val end = System.currentTimeMillis() + 15_000
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val next = heard.poll()
        // The whole pair is the failure message, so a wrong callback shows both its name and its
        // value.
        assertEquals("$next", name, next?.first)
        // The cast is unchecked, so a value of another type fails only where the test uses it as
        // the named type.
        @Suppress("UNCHECKED_CAST") return next!!.second as T
    }

    private fun login(code: String) {
        // Logs in through the shared callbacks and waits for the login entry.
        MITLoginManager(activity, events, MITEnvironment.DEV).doLogin(code)
        expect<MITLogin>("login")
    }

    private fun device(model: MITReader.Model) = MITDeviceManager(activity, model, events, MITEnvironment.DEV).apply {
        // Connects and waits for the connected entry, so the device is ready when it is returned.
        connect()
        expect<MITReader>("connected")
    }

    /**
     * Unlike the device manager, the reading manager takes no environment.
     */
    private fun reading(model: MITReader.Model) = MITReadingManager(activity, model, events).apply {
        connect()
        expect<MITReader>("connected")
    }

    /**
     * A retail sale of the amount in MXN, with the text "MESA 4" and null as the last argument.
     */
    private fun MITReadingManager.retail(amount: String = "150.00") = doRetail(amount, "MESA 4", MITCurrency.MXN, null)

    /** A sale started for the card at the reader, and the card read. */
    private fun MITReadingManager.card(amount: String = "150.00"): MITCard {
        // Starts the sale; the card must already be presented, because the next entry has to be
        // the card.
        retail(amount)
        return expect("card")
    }

    /** The merchants for the card read: cash and promotions. */
    private fun MITReadingManager.merchants(): Pair<ArrayList<MITMerchant>, ArrayList<MITMerchant>> {
        // Works on the card last read; the pair holds the cash merchants and then the promotions.
        getMerchants()
        return expect("merchants")
    }

    /** A sale of the card read: the merchants, the one chosen, and the server's answer. */
    private fun MITReadingManager.sell(merchant: (Pair<ArrayList<MITMerchant>, ArrayList<MITMerchant>>) -> MITMerchant = { it.first[0] }): MITTransaction {
        // By default the first cash merchant is chosen, and only its merchant code is sent.
        submitPayment(merchant(merchants()).merchant)
        return expect("transaction")
    }

    /** A refund of a sale of the reader (the app's refund from the transaction screen): the server marks it. */
    private fun refund(sale: MITTransaction) {
        // Only the refund callback records anything; the others stay silent because no other
        // function is called on this manager.
        MITTransactionManager(activity, object : MITTransactionCallback {
            override fun onURLVoucherResponse(urlTicket: String?, error: MITError?) {}
            override fun onReturnTransactions(report: MITReport?, error: MITError?) {}
            override fun onRefundTransaction(transaction: MITTransaction?, error: MITError?) = hear("refund", error?.error)
            override fun onSaveSignatureResponse(error: MITError?) {}
            override fun onVoucherBySmsResponse(error: MITError?) {}
            override fun onVoucherByEmailResponse(error: MITError?) {}
        }).refundTransaction(sale.amount!!, sale.folio!!, sale.auth!!)
        assertEquals(null, expect<String?>("refund"))
        // The server marks the refunded sale with a cancel field under its folio.
        assertTrue(getnet.sales[sale.folio]!!.has("cancel"))
    }

    /**
     * A chip VISA test card for the IM30, with a fixed track and EMV tags, that asks for a PIN.
     */
    private val visa = Im30Terminal.Card("05", "4761739001010010", "PRUEBA/VISA", "4761739001010010D22122011143804400000",
        mapOf("84" to "A0000000031010", "50" to "5649534120435245444954", "5F24" to "221231", "82" to "1C00", "9F34" to "1E0300"), pin = true)

    /** An IM30 logged in to INTELIPOS with its DUKPT key (the terminal's key request, the IPEK from the server). */
    private fun im30(): Pair<MITDeviceManager, MITReadingManager> {
        // The IM30 works on the INTELIPOS login from code QR1001.
        login("qr=QR1001")
        val device = device(MITReader.Model.IM30)
        // initTerminal gets the key from the server; a null error is the success answer.
        device.initTerminal()
        assertEquals(null, expect<String?>("init"))
        // The IPEK stored in the terminal is 32 characters long.
        assertEquals(32, Im30Terminal.ipek!!.length)
        // The reading manager connects only after the device manager has been keyed.
        return device to reading(MITReader.Model.IM30)
    }

    @Test
    fun im30_chipSaleClosedWithTheIssuersAnswer_declinedOrReversed() {
        val (_, reading) = im30()
        // The card must be at the reader before the sale starts.
        Im30Terminal.present(visa)
        val card = reading.card()
        // The card is read by chip as VISA, with the holder's name taken from the card data.
        assertEquals(listOf(MITCard.ReadingType.CHIP, MITCard.Brand.VISA, "PRUEBA/VISA"), listOf(card.reading, card.ccBrand, card.cardHolderName))
        val sale = reading.sell()
        // The sale is approved, and the server recorded the amount 150.00.
        assertEquals(listOf(true, "150.00"), listOf(sale.approved, getnet.sales[sale.folio]!!.get("amount").asString))
        // the chip gets the issuer's approval and its ARPC (tag 91)
        val close = Im30Terminal.received.last { it.first == "C54" }.second
        // Fields 0 and 2 are "0" and "00", and field 3 is 9108 followed by the iccArpc the server
        // recorded for the sale.
        assertEquals(listOf("0", "00", "9108" + getnet.sales[sale.folio]!!.get("iccArpc").asString), listOf(close[0], close[2], close[3]))
        // The sale is refunded through the transaction manager and must be marked cancelled at the
        // server.
        refund(sale)

        // the issuer declines: the chip closes with its decline
        Im30Terminal.present(visa)
        // For 20000.00 the server declines with code 51.
        reading.card("20000.00")
        val declined = reading.sell()
        assertEquals(listOf(false, "51"), listOf(declined.approved, declined.errorCode))
        // The closing command's first field is now "1", where the approved sale had "0".
        assertEquals("1", Im30Terminal.received.last { it.first == "C54" }.second[0])

        // the issuer approves but the card declines (AAC): the sale is reversed at the server
        Im30Terminal.present(Im30Terminal.Card(visa.readMode, visa.pan, visa.holder, visa.track2, visa.tags, pin = true, declines = true))
        // The same card data, flagged to decline at the chip, sold for 80.00.
        reading.card("80.00")
        val reversed = reading.sell()
        // The sale comes back unapproved with ER_0008, and the server's record for its folio has a
        // reversed field.
        assertEquals(listOf(false, "ER_0008"), listOf(reversed.approved, reversed.errorCode))
        assertTrue(getnet.sales[reversed.folio]!!.has("reversed"))
    }

    @Test
    fun im30_deviceInformationBarcodeButtonsReadingSettingsAndCancel() {
        val (device, reading) = im30()
        device.getDeviceInfo()
        // Device information reports the brand and the model.
        assertEquals(listOf("PAX", "IM30"), expect<MITReader>("info").let { listOf(it.deviceBrand, it.deviceModel) })
        // The code the terminal will scan is set before it is asked for.
        Im30Terminal.code = "7501031311309"
        device.getBarCode()
        assertEquals("7501031311309", expect<String>("barcode"))
        // On the IM30 no callback follows this call; the next entry expected is the cancel.
        device.hideButtons(false)
        // The settings are accepted synchronously, and a null return means no error.
        assertEquals(null, reading.setReadingSettings(45, false, true))
        reading.retail()
        val end = System.currentTimeMillis() + 10_000
        // No card is presented, so no callback arrives; the test instead waits up to 10 s on the
        // terminal's command record until the last command is C51.
        while (Im30Terminal.received.last().first != "C51" && System.currentTimeMillis() < end) Thread.sleep(10)
        // The first four fields of C51 begin with 45, the value passed to setReadingSettings.
        assertEquals(listOf("45", "15000", "484", "77"), Im30Terminal.received.last().second.take(4))
        // The last D0 command carries five "true" values.
        assertEquals(List(5) { "true" }, Im30Terminal.received.last { it.first == "D0" }.second)
        reading.cancelReadingCard()
        // Cancelling the waiting sale answers with the cancelled entry.
        expect<Any?>("cancelled")
    }

    @Test
    fun im30_vendingMachineLogin_connectsTheReaderFirst() {
        // A vending login with business id, machine id and category, made with no earlier login
        // and no connected device.
        MITLoginManager(activity, events, MITEnvironment.DEV).doLogin("7001", "VM-01", MITCategoryVending.DRINK)
        val login = expect<MITLogin>("login")
        // The server's data for business 7001: its partner id and surcharge.
        assertEquals(listOf("7001", "P70", "3.50"), listOf(login.businessId, login.partnerId, login.surTax))
        // The first command the IM30 received is Q8, so the login reached the reader before
        // anything else.
        assertEquals("Q8", Im30Terminal.received.first().first)
    }

    /** The device manager after the EMV configuration was downloaded and loaded, then the DUKPT key's IPEK from the server. */
    private fun configured(model: MITReader.Model) = device(model).apply {
        // The EMV configuration comes first; the refusal test shows that a key injected before it
        // does not count.
        setEmvConfig()
        assertEquals(null, expect<String?>("emvConfig"))
        // The key is requested only after the configuration.
        initTerminal()
        assertEquals(null, expect<String?>("init"))
    }

    /** A WPOS logged in to AGGREGATION (the only server it may use), configured and keyed. */
    private fun wpos(): Pair<MITDeviceManager, MITReadingManager> {
        // The aggregation login from code QR2001 with idPraga 5001.
        login("qr=QR2001&idPraga=5001")
        // Wpos.install prepares the WPOS device classes on the application before the managers
        // connect.
        Wpos.install(activity.application)
        return configured(MITReader.Model.WPOS) to reading(MITReader.Model.WPOS)
    }

    @Test
    fun wpos_chipSaleWithApplicationChoiceAndPinOnTheColouredPad_andItsVouchers() {
        val (device, reading) = wpos()
        // The PIN pad colour is accepted, as the null return shows.
        assertEquals(null, reading.setBackgroundPin("#1A237E"))
        // A chip card in read mode 5, with two applications to choose from and an online PIN.
        Terminal.card = Terminal.Card(5, "4761739001010119", "2512", "PEREZ/JUAN",
            apps = listOf("A0000000031010" to "VISA CREDITO", "A0000000032010" to "VISA ELECTRON"), onlinePin = true)
        reading.retail()
        // The card's applications reach the caller by name, in order.
        assertEquals(listOf("VISA CREDITO", "VISA ELECTRON"), expect<ArrayList<MITCardApplication>>("apps").map { it.name })
        // Index 1 selects the second application.
        reading.setCardApplication(1)
        // Keys typed on the PIN pad for the online PIN.
        Terminal.type("1234E")
        // The masked PAN keeps the first six and the last four digits: 4761739001010119 gives
        // 476173******0119.
        expect<MITCard>("card").let { assertEquals(MITCard.ReadingType.CHIP to "476173******0119", it.reading to it.maskedPan) }
        // The PIN pad is the parent view of the pin_message text in the latest dialog.
        val pad = ShadowDialog.getLatestDialog().findViewById<View>(R.id.pin_message).parent as View
        // Its background is the colour set earlier with setBackgroundPin.
        assertEquals(Color.parseColor("#1A237E"), (pad.background as ColorDrawable).color)
        val sale = reading.sell()
        assertEquals(true, sale.approved)
        refund(sale)

        // Prints the customer copy of the sale's ticket.
        device.print(sale, MITTransaction.TicketType.CUSTOMER)
        assertEquals(null, expect<String?>("printed"))
        // A free voucher holding one line of text.
        device.print(MITVoucher(arrayListOf(MITLineText("GRACIAS POR SU VISITA"))))
        assertEquals(null, expect<String?>("printed"))
        // Reprints the client voucher for the folio, authorisation, amount and id.
        device.rePrintVoucher(sale.folio!!, sale.auth!!, "150.00", sale.id, MITVoucherType.CLIENT)
        assertEquals(null, expect<String?>("reprinted"))
        // The printed ticket and the reprint each carry the folio line, so it must appear exactly
        // twice.
        assertTrue(Terminal.printed.toString(), Terminal.printed.count { it.contains("FOLIO ${sale.folio}") } == 2)
        assertTrue(Terminal.printed.contains("GRACIAS POR SU VISITA"))
    }

    @Test
    fun wpos_swipedAmexAsksItsCvv_tappedCard_promotion_cardPresent() {
        val (device, reading) = wpos()
        // No card has been set yet, so the reader reports none present.
        device.isCardPresent()
        assertEquals(false, expect<Boolean>("present"))
        // An AMEX card in read mode 0.
        Terminal.card = Terminal.Card(0, "371449635398431", "2512", "AMEX/PRUEBA")
        reading.retail()
        // Before the card is reported, the reader asks for the AMEX CVV.
        expect<Any?>("cvv")
        // Once the CVV is given, the card entry follows.
        reading.setCvvAmex("1234")
        assertEquals(MITCard.Brand.AMEX, expect<MITCard>("card").ccBrand)
        // The sale goes on the promotion merchant M3 instead of a cash merchant.
        val months = reading.sell { (_, promotions) -> promotions.first { it.merchant == "M3" } }
        assertEquals(true, months.approved)

        // A card in read mode 7 with one MASTERCARD application.
        Terminal.card = Terminal.Card(7, "5413330089010434", "2512", "PEREZ/JUAN", apps = listOf("A0000000041010" to "MASTERCARD"))
        // It is read as contactless and sold for 80.00.
        assertEquals(MITCard.ReadingType.CONTACTLESS, reading.card("80.00").reading)
        assertEquals(true, reading.sell().approved)
    }

    /**
     * Upper-case two-digit hex of each byte of the text; for example, "AB" gives "4142".
     */
    private fun hex(text: String) = text.toByteArray().joinToString("") { "%02X".format(it) }

    /** A chip card (asking for its PIN online) at the P5's reader, and the keys that the customer will press on its PIN pad. */
    private fun P5Terminal.present(pan: String = "4761739001010119", pin: String = "") {
        // An IC card with PAN, track, hex holder name and expiry tags, one VISA application and an
        // online PIN CVM.
        card = Card(Card.IC, mapOf("5A" to pan, "57" to "${pan}D2512201", "5F20" to hex("PEREZ/JUAN"), "5F24" to "251231"),
            mapOf("A0000000031010" to "VISA CREDITO"), cvm = CvmType.CVM_TYPE_ONLINE_PIN)
        // Each character is queued as one PIN pad key; the default empty pin queues none.
        pin.forEach { keys += it }
    }

    /** A P5 logged in with the code, its EMV configuration and key loaded. */
    private fun p5(code: String): Triple<P5Terminal, MITDeviceManager, MITReadingManager> {
        login(code)
        // DeviceHost.install prepares the P5 device classes and returns the terminal that the test
        // controls.
        val terminal = DeviceHost.install(activity.application)
        // The device is configured and keyed before the reading manager connects.
        return Triple(terminal, configured(MITReader.Model.P5), reading(MITReader.Model.P5))
    }

    @Test
    fun p5_chipSaleWithPin_andItsVouchers() {
        val (terminal, device, reading) = p5("qr=QR1001")
        terminal.present(pin = "1234E")
        reading.card()
        val sale = reading.sell()
        assertEquals(true, sale.approved)
        // Every queued PIN key was taken, so the PIN was entered.
        assertTrue(terminal.keys.isEmpty())
        // The company copy this time.
        device.print(sale, MITTransaction.TicketType.COMPANY)
        assertEquals(null, expect<String?>("printed"))
        device.rePrintVoucher(sale.folio!!, sale.auth!!, "150.00", sale.id, MITVoucherType.CLIENT)
        assertEquals(null, expect<String?>("reprinted"))
        // The folio line appears once from the print and once from the reprint.
        assertTrue(terminal.printed.toString(), terminal.printed.count { it.contains("FOLIO ${sale.folio}") } == 2)
    }

    @Test
    fun p5_qpsSaleWithinTheDomesticLimitSkipsThePin() {
        // The aggregation login, with no PIN keys queued.
        val (terminal, _, reading) = p5("qr=QR2001&idPraga=5001")
        terminal.present()
        reading.card()
        // The sale is approved without any PIN key being queued.
        assertEquals(true, reading.sell().approved)
    }

    @Test
    fun p5_dcc_aForeignCardIsChargedInItsCurrencyWhenTheCustomerChoosesIt() {
        val (terminal, _, reading) = p5("qr=QR1001")
        // A card with PAN 4111111111111111 and no PIN keys yet.
        terminal.present("4111111111111111")
        reading.card()
        val (contado, _) = reading.merchants()
        // Submitting the payment leads to the DCC question, not to the transaction.
        reading.submitPayment(contado[0].merchant)
        val (local, foreign) = expect<Pair<MITDccOption, MITDccOption>>("dcc")
        // The local option is the sale's 150.00, and the foreign option is 8.70.
        assertEquals(listOf("150.00", "8.70"), listOf(local.amount, foreign.amount))
        // The card and its PIN keys are presented again before the foreign currency is chosen.
        terminal.present("4111111111111111", "1234E")
        // Choosing FOREIGN completes the sale.
        reading.setDccOptionSelected(MITDccType.FOREIGN)
        val sale = expect<MITTransaction>("transaction")
        assertEquals(true, sale.approved)
        // The server charged the foreign amount, 8.70.
        assertEquals("8.70", getnet.sales[sale.folio]!!.get("amount").asString)
    }

    @Test
    fun p5_cashBackSale_chargesTheCashAndItsCommission() {
        val (terminal, _, reading) = p5("qr=QR1001")
        terminal.present()
        reading.card()
        val (contado, _) = reading.merchants()
        // The first cash merchant offers cashback of up to 500.00 with a 5.00 commission.
        assertEquals(listOf(true, "500.00", "5.00"), contado[0].let { listOf(it.hasCashBack, it.limitCashBackAmount, it.amountCashBackCommission) })
        terminal.present(pin = "1234E")
        // Cashback of 200.00 at that merchant, with the PIN keys queued first.
        reading.submitCashback("200.00", contado[0].merchant!!)
        val sale = expect<MITTransaction>("transaction")
        assertEquals(true, sale.approved)
        // The server keeps the sale amount, the cashback and the commission as separate fields.
        assertEquals(listOf("150.00", "200.00", "5.00"), getnet.sales[sale.folio]!!.let { v -> listOf("amount", "cashback", "commission").map { v.get(it).asString } })
    }

    @Test
    fun refusals_eachFunctionRunsOnlyOnTheReaderModelsThatHaveIt() {
        // One aggregation login, with both a WPOS and an IM30 connected, so each function can be
        // called on a model that lacks it.
        login("qr=QR2001&idPraga=5001")
        Wpos.install(activity.application)
        val wpos = device(MITReader.Model.WPOS)
        val wposReading = reading(MITReader.Model.WPOS)
        val im30 = device(MITReader.Model.IM30)
        val im30Reading = reading(MITReader.Model.IM30)
        // The WPOS refuses reading settings synchronously with ES_0008, while the IM30 accepted
        // them in its own test.
        assertEquals("ES_0008", wposReading.setReadingSettings(30, false, true)!!.error)
        // The IM30 refuses the PIN pad colour synchronously.
        assertEquals("ES_0008", im30Reading.setBackgroundPin("#1A237E")!!.error)
        wpos.getBarCode()
        // Functions that answer by callback give the refusal code as the entry's value.
        assertEquals("ES_0008", expect("barcode"))
        wpos.hideButtons(true)
        // hideButtons on the WPOS answers through the connection callback with the error.
        assertEquals("ES_0008", expect<MITError>("connected").error)
        im30.isCardPresent()
        assertEquals("ES_0008", expect("present"))
        im30.setEmvConfig()
        assertEquals("ES_0008", expect("emvConfig"))
        im30.print(MITVoucher(arrayListOf(MITLineText("HOLA"))))
        assertEquals("ES_0008", expect("printed"))
        // With the model set to WPOS-1, the vending login is refused with ES_0008.
        ShadowBuild.setModel("WPOS-1")
        MITLoginManager(activity, events, MITEnvironment.DEV).doLogin("7001", "VM-01", MITCategoryVending.DRINK)
        assertEquals("ES_0008", expect("login"))
    }

    @Test
    fun refusals_noReaderNoKeyBadInputNoPermission() {
        login("qr=QR2001&idPraga=5001")
        Wpos.install(activity.application)
        // This manager is never connected, so both the sale and the cancel answer ES_0002.
        val idle = MITReadingManager(activity, MITReader.Model.WPOS, events)
        idle.retail()
        assertEquals("ES_0002", expect("error"))
        idle.cancelReadingCard()
        assertEquals("ES_0002", expect("error"))
        // the DUKPT key counts only when injected after the EMV configuration
        val device = device(MITReader.Model.WPOS)
        // Here the key is injected before the EMV configuration.
        device.initTerminal()
        assertEquals(null, expect<String?>("init"))
        device.setEmvConfig()
        assertEquals(null, expect<String?>("emvConfig"))
        val reading = reading(MITReader.Model.WPOS)
        reading.retail()
        // So the sale is refused with ER_0007 until the key is injected again.
        assertEquals("ER_0007", expect("error"))
        device.initTerminal()
        assertEquals(null, expect<String?>("init"))
        // A non-numeric amount is refused with ED_0001.
        reading.retail("ciento")
        assertEquals("ED_0001", expect("error"))
        // "azul" is refused synchronously with ED_0036, where "#1A237E" was accepted.
        assertEquals("ED_0036", reading.setBackgroundPin("azul")!!.error)
        // A two-digit CVV is refused with ED_0009.
        reading.setCvvAmex("12")
        assertEquals("ED_0009", expect("error"))
        // Cashback with merchant code 1234567 and no card read answers ES_0008.
        reading.submitCashback("10.00", "1234567")
        assertEquals("ES_0008", expect("error"))
        // On a connected IM30 reading manager, a value of 5 is refused with ER_0009, where 45 was
        // accepted.
        assertEquals("ER_0009", reading(MITReader.Model.IM30).setReadingSettings(5, false, true)!!.error)
        // Without READ_PHONE_STATE, both a sale and a reconnect answer ER_0027.
        shadowOf(activity.application).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        reading.retail()
        assertEquals("ER_0027", expect("error"))
        device.connect()
        assertEquals("ER_0027", expect<MITError>("connected").error)
    }

    @Test
    fun errors_ofTheDeviceAndTheServerReachTheCaller() {
        val (terminal, device, reading) = p5("qr=QR1001")
        // "X" is the only key the PIN pad gets.
        terminal.present(pin = "X")
        reading.card()
        val (contado, _) = reading.merchants()
        reading.submitPayment(contado[0].merchant)
        // The device's PIN failure reaches the caller as ER_0019 through onMITError.
        assertEquals("ER_0019", expect("error"))
        // A reprint for a folio the server does not hold is refused with the server's own code,
        // 14.
        device.rePrintVoucher("1000999", "123456", "150.00", "a".repeat(24), MITVoucherType.CLIENT)
        assertEquals("14", expect("reprinted"))
        // With the printer out of paper, printing answers ER_0023.
        terminal.paperOut = true
        device.print(MITVoucher(arrayListOf(MITLineText("HOLA"))))
        assertEquals("ER_0023", expect("printed"))
    }
}
