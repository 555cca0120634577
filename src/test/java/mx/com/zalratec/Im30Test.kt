/*
 * Drives the IM30 driver, A920Reader, against Im30Terminal, which answers each command and logs it
 * in received as a command name with its fields. The driver posts ReaderCallback results to the
 * main looper: the callback records them in got, and next() idles that looper until one arrives.
 * tearDown fails on any callback left unconsumed, so each test must take every callback it causes,
 * in order. The reader tests follow connect, initTerminal (which yields the key request),
 * setIpekAndKsn, then readCard and closeEmv. The last test covers the RS-232 port through
 * MITComManager, with SdkComlibrary.peer echoing writes.
 */
package mx.com.zalratec

import android.app.Activity
import android.os.Looper
import com.example.comlibrary.SdkComlibrary
import im30.Im30Terminal
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import mx.com.fenreren.mobile.mitmobilelibrary.manager.com.rs232.MITComCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.com.rs232.MITComManager
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITPort
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReader
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.BankCardModel.Reading
import mx.com.fenreren.mobile.model.CardApp
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.IpekModel
import mx.com.fenreren.mobile.model.KeyRequestModel
import mx.com.fenreren.mobile.model.PhoneModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.reader.ReaderCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The IM30 driver (A920Reader) against the terminal's payment app, and the RS-232 port. */
@RunWith(RobolectricTestRunner::class)
class Im30Test {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * connect sets the default zone to America/Mexico_City, so the original is kept for tearDown
     * to restore.
     */
    private val zone = TimeZone.getDefault()
    /** The callbacks in the order they arrived (progress aside), each with what it carried. */
    private val got = CopyOnWriteArrayList<Pair<String, Any?>>()
    private val callback = object : ReaderCallback {
        override fun onReaderConnectCallback(reader: ReaderModel?, error: ErrorModel?) { got += "connect" to (reader ?: error) }
        override fun onReadingUpdateChip(bankCard: BankCardModel) { got += "chip" to bankCard }
        override fun onBankCardCallback(bankCard: BankCardModel, reader: ReaderModel) { got += "card" to bankCard }
        override fun onCancelReadCardCallback() { got += "cancel" to null }
        override fun onTransactionProgressCallback(progress: ProgressModel) {}
        override fun onKeyInjection(error: ErrorModel?) { got += "injection" to error }
        override fun onEMVConfigCallback(error: ErrorModel?) { got += "emvConfig" to error }
        override fun onRequestEMVApplication(apps: ArrayList<CardApp>) { got += "apps" to apps }
        override fun onKeyRequest(isDukpt: Boolean, error: ErrorModel?, keyRequest: KeyRequestModel?) { got += "keyRequest" to (keyRequest ?: error) }
        override fun onError(error: ErrorModel?) { got += "error" to error }
        override fun onReaderInfoCallback(reader: ReaderModel) { got += "info" to reader }
        override fun onDetectCardConnected(isCardDetected: Boolean) { got += "detect" to isCardDetected }
        override fun onResultBarCode(content: String?, error: ErrorModel?) { got += "barcode" to (content ?: error) }
        override fun onReturnStopReadingCard() { got += "stop" to null }
        override fun onEMVFinished() { got += "finished" to null }
        override fun onReturnPrintVoucherResult(error: ErrorModel?) { got += "print" to error }
        override fun onTransactionReversed() { got += "reversed" to null }
    }
    /**
     * The serial and battery level given here reappear on the ReaderModel returned by connect.
     */
    private val phone = PhoneModel().apply { serialNumber = "IM30-0042"; batteryLevel = "87" }
    private val im30 = A920Reader(activity, callback, phone, null, EnvironmentModel.QA, ServerModel.AGGREGATION)

    /**
     * pin = true is what makes the read card report isChipAndPin.
     */
    private val visa = Im30Terminal.Card("05", "4761739001010010", "PRUEBA/VISA", "4761739001010010D22122011143804400000",
        mapOf("84" to "A0000000031010", "50" to "5649534120435245444954", "5F24" to "221231", "82" to "1C00", "9F34" to "1E0300"), pin = true)

    @Before
    fun setUp() {
        Im30Terminal.reset()
        TimeoutConfig.updateTimeout(60)
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        // Idled first, so callbacks posted late still count as unconsumed.
        settle()
        assertEquals("callbacks nobody awaited", listOf<Pair<String, Any?>>(), got.toList())
    }

    /**
     * Five rounds of a 20 ms sleep followed by running the main looper, giving background work
     * time to post its callbacks and then delivering them.
     */
    private fun settle() = repeat(5) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }

    /** The next callback, waiting for it on the main looper, where the driver posts them. */
    private fun next(): Pair<String, Any?> {
        val end = System.currentTimeMillis() + 10_000
        // Stops on the first callback or after 10 s. The assertion then fails with "no callback"
        // rather than an index error from removeAt.
        while (got.isEmpty() && System.currentTimeMillis() < end) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue("no callback", got.isNotEmpty())
        return got.removeAt(0)
    }

    private inline fun <reified T> next(name: String): T = next().let { assertEquals(name, it.first); it.second as T }

    /**
     * Fields of the latest command with that name. Throws if the command was never sent.
     */
    private fun sent(command: String) = Im30Terminal.received.last { it.first == command }.second

    /** Until the terminal's screen is up and reading (its last command a C51). */
    private fun awaitReading() {
        val end = System.currentTimeMillis() + 10_000
        // Only sleeps, unlike next(): it watches the terminal's command log rather than callbacks,
        // and returns silently after 10 s.
        while (Im30Terminal.received.last().first != "C51" && System.currentTimeMillis() < end) Thread.sleep(10)
    }

    /**
     * Connects and injects a valid key, the state every card read needs. Without it, reads fail
     * with "Terminal sin llave DUKPT".
     */
    private fun keyed() {
        im30.connect()
        next<ReaderModel>("connect")
        im30.initTerminal()
        next<KeyRequestModel>("keyRequest")
        im30.setIpekAndKsn(IpekModel("0123456789ABCDEFFEDCBA9876543210", "FFFF9876543210E00000", "08D7B4"))
        assertEquals(null, next<ErrorModel?>("injection"))
    }

    private fun read(card: Im30Terminal.Card?) {
        card?.let { Im30Terminal.present(it) }
        // CHIP and SWIPE are the reading modes allowed. Passing null presents no card, leaving the
        // terminal waiting.
        im30.readCard("125.50", "125.50", "0", null, CurrencyModel.MXN, arrayListOf(Reading.CHIP, Reading.SWIPE), null, false, false)
    }

    @Test
    fun connectInfoKeysAndEmvConfig() {
        im30.connect()
        val reader = next<ReaderModel>("connect")
        assertEquals(listOf(ReaderModel.Model.IM30, "MIT-IM30 2.4.1", "IM30", "PAX", "IM30-0042", "87"),
            listOf(reader.modelReader, reader.firmwareVersion, reader.modelDevice, reader.markDevice, reader.serialNumber, reader.levelBattery))
        assertEquals("America/Mexico_City", TimeZone.getDefault().id)
        im30.getReaderInfo()
        assertEquals(reader, next<ReaderModel>("info"))

        im30.initTerminal()
        val key = next<KeyRequestModel>("keyRequest")
        // The key request carries the terminal's transport key and a 6-character check value.
        assertEquals(Im30Terminal.transportKey, key.transportKey)
        assertEquals(6, key.keyCheckValue!!.length)

        // Without the third IpekModel field the key block is refused with "01". With "08D7B4" it
        // is accepted and the terminal stores the IPEK.
        im30.setIpekAndKsn(IpekModel("0123456789ABCDEFFEDCBA9876543210", "FFFF9876543210E00000", null))
        val refused = next<ErrorModel>("injection")
        assertEquals(listOf("01", "Bloque de llave inválido"), listOf(refused.error, refused.description))
        im30.setIpekAndKsn(IpekModel("0123456789ABCDEFFEDCBA9876543210", "FFFF9876543210E00000", "08D7B4"))
        assertEquals(null, next<ErrorModel?>("injection"))
        assertEquals("0123456789ABCDEFFEDCBA9876543210", Im30Terminal.ipek)

        im30.setEmvConfig(arrayListOf(), arrayListOf())
        // Empty EMV lists come back through onError as ES_0008, not through the EMV config
        // callback.
        assertEquals(ErrorModel.Code.ES_0008, next<ErrorModel>("error").internal)
    }

    @Test
    fun chipReadThenCloseApprovedDeclinedOrReversed() {
        keyed()
        im30.setReadingSettings(30, false, false)
        read(visa)
        val card = next<BankCardModel>("card")
        assertEquals(listOf(Reading.CHIP, "476173******0010", BankCardModel.Brand.VISA, "A0000000031010", true, Im30Terminal.ksn),
            listOf(card.reading, card.maskedPan, card.ccBrand, card.appID, card.isChipAndPin, card.ksn))
        // The 125.50 amount appears in the card's tags as 9F02, then "12", then the 12-digit
        // 000000012550.
        assertTrue(card.tags!!.contains("9F02" + "12" + "000000012550"))
        // The timeout 30 from setReadingSettings, the amount in cents (125.50 → 12550), and 484,
        // the ISO 4217 numeric code for MXN.
        assertEquals(listOf("30", "12550", "484", "77"), sent("C51").take(4))

        // Approved by the host: the chip agrees (TC).
        im30.closeEmv("8A023030", true, "1A2B3C4D5E6F7A8B", "7100", null, "123456")
        next<Any?>("finished")
        assertEquals(listOf("0", "123456", "00", "91081A2B3C4D5E6F7A8B", "00", "false"), sent("C54"))

        // Approved by the host, refused by the chip (AAC): the sale is reversed.
        read(Im30Terminal.Card(visa.readMode, visa.pan, visa.holder, visa.track2, visa.tags, declines = true))
        next<BankCardModel>("card")
        // An approval that the chip refuses yields the reversed callback instead of finished.
        im30.closeEmv("", true, "1A2B3C4D5E6F7A8B", null, null, "654321")
        next<Any?>("reversed")

        // Declined by the host: the chip's AAC ends it, nothing to reverse.
        read(visa)
        next<BankCardModel>("card")
        // A host decline still ends with finished, and C54 carries "1", zero authorization and
        // "05".
        im30.closeEmv("8A023035", false, null, null, null, null)
        next<Any?>("finished")
        assertEquals(listOf("1", "000000", "05", "9100"), sent("C54").take(4))
    }

    @Test
    fun readErrorsAndCancels() {
        im30.connect()
        next<ReaderModel>("connect")
        read(null)
        val noKey = next<ErrorModel>("error")
        assertEquals(listOf("11", "Terminal sin llave DUKPT"), listOf(noKey.error, noKey.description))

        keyed()
        read(null)
        awaitReading()
        // Cancelling from the driver and pressing cancel on the terminal both end the read with
        // the same cancel callback.
        im30.cancelReadCard(true)
        next<Any?>("cancel")
        read(null)
        awaitReading()
        Im30Terminal.pressCancel()
        next<Any?>("cancel")
    }

    @Test
    fun barcodeButtonsAndQpsRead() {
        keyed()
        // The code the terminal will scan, returned as-is by getBarCode.
        Im30Terminal.code = "7501031311309"
        im30.getBarCode()
        assertEquals("7501031311309", next<String>("barcode"))

        im30.setButtonsVisible(false)
        im30.setReadingSettings(45, true, true)
        // A card with no tags and read mode "90" is taken as a swipe, with entry mode "022" and
        // the Mastercard brand.
        read(Im30Terminal.Card("90", "5204730000002514", "PRUEBA/MC", "5204730000002514D25122010000000000000"))
        val card = next<BankCardModel>("card")
        assertEquals(listOf(Reading.SWIPE, "022", BankCardModel.Brand.MASTERCARD), listOf(card.reading, card.posEntryMode, card.ccBrand))
        // The 45 timeout set just above reaches C51, and the fourth field reads "47" here against
        // "77" in the chip test.
        assertEquals(listOf("45", "12550", "484", "47"), sent("C51").take(4))
        // The D0 and D1 commands sent for these settings carry five and two "true" fields
        // respectively.
        assertEquals(List(5) { "true" }, sent("D0"))
        assertEquals(List(2) { "true" }, sent("D1"))
    }

    @Test
    fun comPortThroughMitComManager() {
        // Local lists shadow the class's got, so the port's callbacks stay out of tearDown's
        // unconsumed-callback check.
        val got = CopyOnWriteArrayList<Any?>()
        val refusals = CopyOnWriteArrayList<String?>()
        val callback = object : MITComCallback {
            override fun onConnected(msg: String) { got += "connected $msg" }
            override fun onDisconnected() { got += "disconnected" }
            override fun onCOMError(error: MITError?) { got += error?.error; refusals += error?.description }
            override fun onReadMessage(msg: ByteArray) { got += "read ${String(msg)}" }
            override fun onSetParam() { got += "params" }
        }
        val com = MITComManager(activity, MITReader.Model.IM30, callback)
        // The peer answers each write with "ACK " followed by the bytes written.
        SdkComlibrary.peer = { "ACK ".toByteArray() + it }
        // Settling after each step keeps the callbacks in call order. Baud 100 gives ED_0028 and
        // 2100 gives "4". COM2 at 19200 gives params, then connect, the echoed read and disconnect
        // follow, and a WPOS manager's connect gives ES_0008.
        listOf({ com.setComParams(baudRate = 100) }, { com.setComParams(baudRate = 2100) },
            { com.setComParams(port = MITPort.COM2, baudRate = 19200) }, { com.connectComPort() },
            { com.writeMessage("HOLA".toByteArray()) }, { com.disconnectComPort() },
            { MITComManager(activity, MITReader.Model.WPOS, callback).connectComPort() }).forEach { it(); settle() }
        assertEquals(listOf("ED_0028", "4", "params", "connected Conectado a COM2", "read ACK HOLA", "disconnected", "ES_0008"), got)
        // Only errors add to refusals, so index 1 is the 2100 refusal. Its description lists the
        // rejected 2100 8 NONE 1 settings.
        assertEquals("Parámetros no soportados: 2100 8 NONE 1", refusals[1])
    }
}
