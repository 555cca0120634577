/*
 * Drives a P5Reader through connecting, key injection, EMV configuration, card reads, QPS
 * evaluation, closing and printing against a scripted P5Terminal, and checks each ReaderCallback
 * it fires. Every callback except progress becomes a short string queued in arrival order.
 * expect() takes exactly one string per call, so each step must use up the events it causes before
 * the next step's expect. reader() builds the common starting point and keeps the terminal in a
 * field, so a test can place a card or queue keypad keys on it before reading. The card field
 * holds the last BankCardModel delivered, for checks after a read.
 */
package mx.com.zalratec

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.widget.Button
import com.jaltedex.smartpos.JalteDexSdk
import com.jaltedex.smartpos.transaction.CvmType
import com.syredor.pay.DeviceHost
import java.util.concurrent.LinkedBlockingQueue
import mx.com.fenreren.mobile.model.AidModel
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.BankCardModel.Reading
import mx.com.fenreren.mobile.model.CAPublicKeyModel
import mx.com.fenreren.mobile.model.CardApp
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.IpekModel
import mx.com.fenreren.mobile.model.KeyRequestModel
import mx.com.fenreren.mobile.model.PhoneModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.QPSModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.VOULineText
import mx.com.fenreren.mobile.model.VoucherPrintable
import mx.com.fenreren.mobile.reader.R
import mx.com.fenreren.mobile.reader.ReaderCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import p5.Card
import p5.P5Terminal

/** The P5 driver's jobs on the terminal's stand-in (stubs/p5), heard through its ReaderCallback. */
@RunWith(RobolectricTestRunner::class)
class P5ReaderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * FIFO of rendered callbacks. A callback that nothing expects stays queued and makes the next
     * expect() see the wrong string.
     */
    private val heard = LinkedBlockingQueue<String>()
    /**
     * Set by both onReadingUpdateChip and onBankCardCallback, so after an "update" it holds the
     * card as evaluateQps left it.
     */
    private var card: BankCardModel? = null
    /**
     * Assigned only inside reader(). A test that touches it before calling reader() gets an
     * UninitializedPropertyAccessException.
     */
    private lateinit var terminal: P5Terminal

    /**
     * Each string puts the values a test checks after the event name: a serial number or error
     * code, or app names, for example "connected P5A0000001 null".
     */
    private val callback = object : ReaderCallback {
        override fun onReaderConnectCallback(reader: ReaderModel?, error: ErrorModel?) = hear("connected ${reader?.serialNumber} ${error?.error}")
        override fun onReadingUpdateChip(bankCard: BankCardModel) = hear("update").also { card = bankCard }
        override fun onBankCardCallback(bankCard: BankCardModel, reader: ReaderModel) = hear("card ${bankCard.reading}").also { card = bankCard }
        override fun onCancelReadCardCallback() = hear("cancelled")
        // Progress is dropped so it never takes a place in the queue that expect() reads in order.
        override fun onTransactionProgressCallback(progress: ProgressModel) {}
        override fun onKeyInjection(error: ErrorModel?) = hear("keys ${error?.error}")
        override fun onEMVConfigCallback(error: ErrorModel?) = hear("emv ${error?.error}")
        override fun onRequestEMVApplication(apps: ArrayList<CardApp>) = hear("apps ${apps.map { it.name }}")
        override fun onKeyRequest(isDukpt: Boolean, error: ErrorModel?, keyRequest: KeyRequestModel?) = hear("key request")
        override fun onError(error: ErrorModel?) = hear("error ${error?.error}")
        override fun onReaderInfoCallback(reader: ReaderModel) = hear("info ${reader.serialNumber} ${reader.modelReader}")
        override fun onDetectCardConnected(isCardDetected: Boolean) = hear("present $isCardDetected")
        override fun onResultBarCode(content: String?, error: ErrorModel?) = hear("barcode")
        override fun onReturnStopReadingCard() = hear("stopped")
        override fun onEMVFinished() = hear("finished")
        override fun onReturnPrintVoucherResult(error: ErrorModel?) = hear("printed ${error?.error}")
        override fun onTransactionReversed() = hear("reversed")
    }

    private fun hear(event: String) { heard += event }

    /** Runs the main looper until the next event; it must be [expected]. */
    private fun expect(expected: String) {
        // Waits at most ten seconds. Idling the main looper delivers callbacks the driver posted
        // there, and the sleep gives its worker threads time.
        val end = System.currentTimeMillis() + 10_000
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // On timeout poll() returns null, so the assertion fails and shows the expected string.
        assertEquals(expected, heard.poll())
    }

    /**
     * Each byte becomes two uppercase hex digits, so "PEREZ/JUAN" (10 characters) gives 20 digits,
     * the form the card's 5F20 tag is stored in.
     */
    private fun hex(text: String) = text.toByteArray().joinToString("") { "%02X".format(it) }

    /** A connected reader on a new terminal with its key and EMV configuration loaded. */
    private fun reader(): P5Reader {
        // A new terminal for every reader, so cards, keys, printed lines and paper state never
        // carry over from another test.
        terminal = DeviceHost.install(app)
        val phone = PhoneModel().apply { model = "P5"; brand = "JALTEDEX" }
        return P5Reader(activity, callback, phone, null, EnvironmentModel.QA, ServerModel.INTELIPOS).apply {
            connect()
            expect("connected P5A0000001 null")
            // The KSN's counter starts at ...E00000; after one encrypting read the tests expect
            // ...E00001.
            setIpekAndKsn(IpekModel("0123456789ABCDEFFEDCBA9876543210", "FFFF9876543210E00000", "08D7B4"))
            expect("keys null")
            // Two AIDs and one CA key whose modulus is "C0" repeated 64 times, 128 hex digits. The
            // order of these three steps matches the order of the expects.
            setEmvConfig(arrayListOf(AidModel("A0000000031010"), AidModel("A0000000041010")),
                arrayListOf(CAPublicKeyModel("A000000003", "92", modulus = "C0".repeat(64), exponent = "03")))
            expect("emv null")
        }
    }

    /**
     * Defaults to an online-PIN chip card with one VISA application. A map with two entries makes
     * the reader ask for an application choice.
     */
    private fun chipCard(cvm: Int = CvmType.CVM_TYPE_ONLINE_PIN, apps: Map<String, String> = mapOf("A0000000031010" to "VISA CREDITO")) =
        Card(Card.IC, mapOf("5A" to "4761739001010119", "57" to "4761739001010119D2512201", "5F20" to hex("PEREZ/JUAN"),
            "5F24" to "251231"), apps, cvm = cvm)

    /**
     * By default all reading interfaces are offered and the PIN is disabled. A test that needs the
     * PIN pad before the card report passes disabledPIN = false.
     */
    private fun P5Reader.read(amount: String, reading: List<Reading> = Reading.values().toList(), disabledPIN: Boolean = true,
                              aids: ArrayList<AidModel>? = null) =
        readCard(amount, "1500.00", "0.00", null, CurrencyModel.MXN, ArrayList(reading), aids, disabledPIN, false)

    @Test
    fun connectAndReaderInfo_orNoDeviceService() {
        val phone = PhoneModel()
        // An empty PhoneModel and no ServerModel make connect report ER_0001 with no reader
        // serial, without the terminal being installed first.
        P5Reader(activity, callback, phone, null, EnvironmentModel.QA, null).connect()
        expect("connected null ER_0001")
        reader().getReaderInfo()
        expect("info P5A0000001 P5")
    }

    @Test
    fun keyWithAWrongCheckValueAndEmptyEmvConfigurationFail() {
        val reader = reader()
        // Same IPEK and KSN but a check value of "000000"; this driver reports a mismatch as
        // ER_0010.
        reader.setIpekAndKsn(IpekModel("0123456789ABCDEFFEDCBA9876543210", "FFFF9876543210E00000", "000000"))
        expect("keys ER_0010")
        reader.setEmvConfig(arrayListOf(), arrayListOf())
        expect("emv ER_0002")
    }

    @Test
    fun chipPinCardWithinTheDomesticLimitSkipsThePinAndTheIssuerApproves() {
        val reader = reader()
        terminal.card = chipCard()
        // 150.00 is under the domesticAmount of 200.0 passed to evaluateQps below, the case the
        // test name gives as skipping the PIN.
        reader.read("150.00")
        expect("card CHIP")
        // First eight and last four of the 16-digit PAN stay clear, with four stars between.
        assertEquals("47617390****0119", card!!.maskedPan)
        assertEquals(BankCardModel.Brand.VISA, card!!.ccBrand)
        assertTrue(card!!.isChipAndPin)
        reader.evaluateQps(QPSModel().apply { enabled = true; domesticAmount = 200.0 })
        expect("update")
        // The message argument prints the whole TLV on failure. The cryptogram tag 9F26 must carry
        // the same value the model exposes as arqc.
        assertTrue(card!!.tlv, card!!.tlv.contains("9F2701" + "80") && card!!.tlv.contains("9F2608" + card!!.arqc))
        // Reading the card used the DUKPT key once, so the counter moved from E00000 to E00001.
        assertEquals("FFFF9876543210E00001", card!!.ksn)
        // The encrypted card data is 32 hex characters long.
        assertEquals(32, card!!.nbData!!.length)
        // After this issuer response the driver finishes EMV and does not reverse.
        reader.closeEmv("8A023030", true, null, null, null, "123456")
        expect("finished")
    }

    @Test
    fun overTheDomesticLimitThePinIsTypedAndAnAacAfterApprovalReverses() {
        val reader = reader()
        terminal.card = chipCard()
        "1234E".forEach { terminal.keys += it }
        reader.read("250.00")
        expect("card CHIP")
        reader.evaluateQps(QPSModel().apply { enabled = true; domesticAmount = 200.0 })
        expect("update")
        // 250.00 is over the 200.0 limit, so the typed PIN leaves a CVM result (tag 9F34) in the
        // TLV.
        assertTrue(card!!.tlv, card!!.tlv.contains("9F3403420300"))
        // A different issuer response code from the approving test; the driver answers with a
        // reversal instead of "finished".
        reader.closeEmv("8A023035", true, null, null, null, null)
        expect("reversed")
    }

    @Test
    fun applicationChoiceThenPinBeforeTheReportAsInCashbackOrDcc() {
        val reader = reader()
        terminal.card = chipCard(apps = mapOf("A0000000031010" to "VISA CREDITO", "A0000000041010" to "MASTERCARD DEBITO"))
        "4321E".forEach { terminal.keys += it }
        // Only CHIP is offered and the PIN is enabled, so the choice and the PIN both come before
        // the card report.
        reader.read("80.00", listOf(Reading.CHIP), disabledPIN = false)
        // Names arrive in the order of the card's application map, which mapOf keeps as written.
        expect("apps [VISA CREDITO, MASTERCARD DEBITO]")
        // Index 1 picks the second entry, which the appID assertion confirms as the MASTERCARD
        // DEBITO AID.
        reader.selectApp(CardApp(1))
        expect("card CHIP")
        assertEquals("A0000000041010", card!!.appID)
        // A null QPS model still yields the update callback.
        reader.evaluateQps(null)
        expect("update")
    }

    @Test
    fun pinCancelledEndsTheReadAndThePadTakesThePinColour() {
        val reader = reader()
        // This driver takes the colour with a leading '#'.
        reader.setBackgroundPin("#FF0000")
        terminal.card = chipCard()
        // A key other than digits cancels the PIN entry, ending the read with ER_0019 instead of a
        // card report.
        terminal.keys += 'X'
        reader.read("80.00", disabledPIN = false)
        expect("error ER_0019")
        val cancel = ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_cancel)
        assertEquals(Color.RED, cancel.currentTextColor)
    }

    @Test
    fun contactlessReadTakesTheLimitsOfTheReadAndEndsWithTheCard() {
        val reader = reader()
        terminal.card = Card(Card.RF, mapOf("5A" to "5413330089010434", "57" to "5413330089010434D2512201"),
            mapOf("A0000000041010" to "MASTERCARD"))
        // The limits passed with this read, not those from setEmvConfig, are what the SDK holds
        // afterwards.
        reader.read("80.00", aids = arrayListOf(AidModel("A0000000041010", CL_TransLimit = "000000100000", CL_CVMLimit = "000000040000")))
        expect("card CONTACTLESS")
        assertEquals(BankCardModel.Brand.MASTERCARD, card!!.ccBrand)
        assertTrue(card!!.tlv.isNotEmpty())
        val aids = ArrayList<String>().also { JalteDexSdk.getInstance().transProcess.getParameters(P5Reader.EMV_AID, it) }
        // The AID entry (9F06 with the AID) must include DF21 followed by the CL_CVMLimit value
        // "000000040000" given above.
        assertTrue(aids.toString(), aids.any { it.startsWith("9F0607A0000000041010") && it.contains("DF2106000000040000") })
    }

    @Test
    fun swipeIsEncryptedUnderTheKeyAndAChipCardsStripeIsRefused() {
        val reader = reader()
        // Track 2's service code after the expiry 2512 is 101. The second card below uses 201,
        // whose leading 2 marks a chip card, and its swipe is refused with ER_0015.
        terminal.card = Card(Card.MAG, tracks = listOf("%B4761739001010119^PEREZ/JUAN^2512101?", ";4761739001010119=2512101?", null))
        reader.read("80.00")
        expect("card SWIPE")
        assertEquals("47617390****0119", card!!.maskedPan)
        assertEquals("PEREZ/JUAN", card!!.cardHolderName)
        assertEquals("FFFF9876543210E00001", card!!.ksn)
        // The encrypted swipe data is two hex strings joined by '|'.
        assertTrue(card!!.nbData!!.matches(Regex("[0-9A-F]+\\|[0-9A-F]+")))
        terminal.card = Card(Card.MAG, tracks = listOf(null, ";4761739001010119=2512201?", null))
        reader.read("80.00")
        expect("error ER_0015")
    }

    @Test
    fun cardPresenceAndCancelledRead() {
        val reader = reader()
        terminal.card = chipCard()
        reader.detectCard()
        expect("present true")
        // With no card present the read keeps waiting until cancelReadCard stops it.
        terminal.card = null
        reader.read("80.00")
        reader.cancelReadCard(true)
        expect("stopped")
    }

    @Test
    fun voucherIsPrintedOrFailsWithoutPaper() {
        val reader = reader()
        val voucher = VoucherPrintable(arrayListOf(VOULineText("VENTA FOLIO 1"), VOULineText("TOTAL $80.00")))
        reader.print(voucher, true)
        expect("printed null")
        assertTrue(terminal.printed.toString(), terminal.printed.containsAll(listOf("VENTA FOLIO 1", "TOTAL $80.00")))
        // With paperOut set, printing reports ER_0023 instead of recording lines.
        terminal.paperOut = true
        reader.print(voucher, true)
        expect("printed ER_0023")
    }
}
