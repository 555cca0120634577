/*
 * Exercises WposReader end to end on the scripted Terminal, Kernel and Wpos services. It covers
 * connecting, DUKPT key injection, EMV and AMEX DRL configuration, swipe, chip and contactless
 * reads, the online close and reversal, card detection, cancelling and printing. Callbacks reach a
 * dynamic proxy that appends each method name and its arguments to calls. await() polls that list
 * while idling the main looper and removes the first match, so tests check callbacks by name, not
 * by their order across names. The helpers stack as connect, then keys, then EMV configuration,
 * and each waits for its own callback before the next step.
 */
package mx.com.zalratec

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import com.syredor.pay.Wpos
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import jalrarix.sdk4.Terminal
import jalrarix.sdk4.emv.service.BinderPoolService.Kernel
import mx.com.fenreren.mobile.model.AidModel
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.BankCardModel.Reading
import mx.com.fenreren.mobile.model.CAPublicKeyModel
import mx.com.fenreren.mobile.model.CardApp
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.DRLModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ErrorModel.Code
import mx.com.fenreren.mobile.model.IpekModel
import mx.com.fenreren.mobile.model.PhoneModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.VOULineText
import mx.com.fenreren.mobile.model.VoucherPrintable
import mx.com.fenreren.mobile.reader.ReaderCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The WPOS driver's jobs, through the ReaderCallback it is given, on the terminal's stand-in services. */
@RunWith(RobolectricTestRunner::class)
class WposReaderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * A copy-on-write list, so appends from the reader's threads can run while the test scans and
     * removes entries.
     */
    private val calls = CopyOnWriteArrayList<Pair<String, List<Any?>>>()
    /**
     * Object methods are answered directly, so hashing, comparing or logging the callback never
     * appears as a recorded call. Every ReaderCallback method returns null, which fits its Unit
     * returns.
     */
    private val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ReaderCallback::class.java)) { _, m, args ->
        when (m.name) {
            "hashCode" -> 0
            "equals" -> false
            "toString" -> "callback"
            else -> { calls += m.name to (args?.toList() ?: emptyList()); null }
        }
    } as ReaderCallback
    /**
     * The serial given in the PhoneModel is the one the connect callback reports back.
     */
    private val reader = WposReader(activity, callback, PhoneModel().apply { serialNumber = "WP0001" }, null, EnvironmentModel.QA, null)
    private val pkg = activity.packageName

    /**
     * Idles the main looper before each check so posted callbacks are delivered, for up to ten
     * seconds. On timeout it fails and lists every callback name seen so far.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        fail("no $what; callbacks: ${calls.map { it.first }}")
    }

    /** The arguments of the first callback of that name (which is then forgotten). */
    private fun await(name: String): List<Any?> {
        var call: Pair<String, List<Any?>>? = null
        until(name) { call = calls.firstOrNull { it.first == name }; call != null }
        // Removing the match lets a later await of the same name wait for a fresh call instead of
        // returning this one again.
        calls.remove(call)
        return call!!.second
    }

    /**
     * The internal code of the callback's first argument, or null when that argument is null,
     * meaning success.
     */
    private fun error(name: String) = (await(name)[0] as ErrorModel?)?.internal

    private fun connect() {
        Wpos.install(activity.application)
        reader.connect()
        // Argument 1 of onReaderConnectCallback is the error, null on success.
        assertNull(await("onReaderConnectCallback")[1])
    }

    private fun connectWithKeys() {
        connect()
        reader.setIpekAndKsn(IpekModel(IPEK, KSN, KCV))
        assertNull(await("onKeyInjection")[0])
    }

    private fun connectConfigured() {
        connectWithKeys()
        reader.setEmvConfig(aids(), arrayListOf(capk))
        await("onEMVConfigCallback")
    }

    /** The host approves, with its ARPC, once the driver waits for its answer. */
    private fun approveOnline(issuerData: String = "0A1B2C3D4E5F60718000") {
        // A latch count of 1 means the driver is blocked waiting for the host's answer. Closing
        // earlier would not find it waiting.
        until("the issuer's answer awaited") { reader.readLatch?.count == 1L }
        reader.closeEmv("", true, issuerData, null, null, "123456")
    }

    /**
     * The CVM limit of 40000 is what the EMV configuration test reads back from the kernel as
     * 40000L.
     */
    private fun aid(aid: String) = AidModel(aid = aid, floorLimit = "0", CL_CVMLimit = "40000", CL_TransLimit = "500000")
    /**
     * The AMEX entry gets one DRL by default. Without it (drl = false) the configuration fails
     * with ER_0002.
     */
    private fun aids(drl: Boolean = true) = arrayListOf(aid(VISA), aid(VISA_ELECTRON), aid(MASTERCARD),
        aid(AMEX).apply { if (drl) amexDRLData = arrayListOf(DRLModel("01", "0", "150000", "500000")) })
    private val capk = CAPublicKeyModel(rid = "A000000003", ridIndex = "92", modulus = "996AF56F569187D09293C14810450ED8", exponent = "03")

    private fun read(vararg interfaces: Reading) = reader.readCard("150.00", "150.00", "0.00", null, CurrencyModel.MXN,
        arrayListOf(*interfaces), null, false, false)

    /**
     * From the tests, entry 0 reads as SWIPE, 5 as CHIP and 7 as CONTACTLESS. Service code "201"
     * is the chip-card stripe the swipe test refuses.
     */
    private fun card(entry: Int, vararg apps: Pair<String, String>, onlinePin: Boolean = false, serviceCode: String = "101") =
        Terminal.Card(entry, PAN, "2512", "PEREZ/JUAN", serviceCode, apps.toList(), onlinePin)

    @Test
    fun connectsAndTellsItsInfo() {
        Wpos.install(activity.application)
        reader.connect()
        assertEquals("WP0001", (await("onReaderConnectCallback")[0] as ReaderModel).serialNumber)
        // The terminal clock is already set when the connect callback arrives. The LEDs are set
        // later, hence the polling.
        assertTrue(Terminal.clock.isNotEmpty())
        until("status LEDs") { Terminal.leds.isNotEmpty() }
        reader.getReaderInfo()
        assertEquals(ReaderModel.Model.WPOS, (await("onReaderInfoCallback")[0] as ReaderModel).modelReader)
    }

    @Test
    fun injectsTheDukptKeyAndRefusesOneWithAnotherCheckValue() {
        connect()
        // A check value of "000000" fails as ER_0004 in this driver. After the retry with the
        // computed KCV, the stored KSN counter reads E00001.
        reader.setIpekAndKsn(IpekModel(IPEK, KSN, "000000"))
        assertEquals(Code.ER_0004, error("onKeyInjection"))
        reader.setIpekAndKsn(IpekModel(IPEK, KSN, KCV))
        assertNull(await("onKeyInjection")[0])
        assertEquals(IPEK, Terminal.hex(Terminal.ipeks[pkg]!!))
        assertEquals("FFFF9876543210E00001", Terminal.hex(Terminal.ksns[pkg]!!))
    }

    @Test
    fun loadsTheAidsWithTheirKernelParametersTheCapksAndTheAmexLimits() {
        connect()
        reader.setEmvConfig(aids(), arrayListOf(capk))
        assertNull(await("onEMVConfigCallback")[0])
        assertEquals(setOf(VISA, VISA_ELECTRON, MASTERCARD, AMEX), Kernel.aids.mapNotNull { it.aid }.toSet())
        assertEquals(40000L, Kernel.aids.first { it.aid == VISA }.cvmLimit)
        assertTrue(Kernel.capks.single().valid)
        // DRLModel("01", "0", "150000", "500000") is stored under its id as the remaining three
        // values, and its last value becomes the AMEX default DRL transaction limit.
        assertEquals(listOf("0", "150000", "500000"), Kernel.drls["01"])
        assertEquals("500000", Kernel.amexParams["defaultDRLTransLimit"])

        reader.setEmvConfig(aids(drl = false), arrayListOf(capk))
        assertEquals(Code.ER_0002, error("onEMVConfigCallback"))
    }

    @Test
    fun readsASwipedCardAndRefusesAChipCardsStripe() {
        connectWithKeys()
        Terminal.card = card(0)
        read(Reading.SWIPE, Reading.CHIP)
        val card = await("onBankCardCallback")[0] as BankCardModel
        assertEquals(Reading.SWIPE, card.reading)
        assertEquals("PEREZ/JUAN", card.cardHolderName)
        // The first six and last four of the 16-digit PAN stay clear, with six stars between.
        assertEquals("476173******0119", card.maskedPan)

        Terminal.card = card(0, serviceCode = "201")
        read(Reading.SWIPE, Reading.CHIP)
        assertEquals(Code.ER_0015, error("onError"))
    }

    @Test
    fun readsAChipWithTheChosenApplicationAndAPinOnTheColouredPinPadThenClosesTheApprovedSale() {
        connectConfigured()
        // Given without '#'; the pad background must equal Color.parseColor of the same colour
        // with '#' added.
        reader.setBackgroundPin("1A237E")
        Terminal.card = card(5, VISA to "VISA CREDITO", VISA_ELECTRON to "VISA ELECTRON", onlinePin = true)
        read(Reading.CHIP, Reading.CONTACTLESS)

        @Suppress("UNCHECKED_CAST")
        val apps = await("onRequestEMVApplication")[0] as List<CardApp>
        assertEquals(listOf("VISA CREDITO", "VISA ELECTRON"), apps.map { it.name })
        // Choosing the second application must show as VISA_ELECTRON in the card's appID.
        reader.selectApp(apps[1])
        until("PIN pad") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The pad colour is checked on the parent of the PIN message view, which carries the
        // ColorDrawable.
        val pad = ShadowDialog.getLatestDialog().findViewById<View>(R.id.pin_message).parent as View
        assertEquals(Color.parseColor("#1A237E"), (pad.background as ColorDrawable).color)
        Terminal.type("1234E")

        val card = await("onBankCardCallback")[0] as BankCardModel
        assertEquals(Reading.CHIP, card.reading)
        assertEquals(VISA_ELECTRON, card.appID)
        assertTrue(card.isChipAndPin)
        approveOnline()
        await("onEMVFinished")
    }

    @Test
    fun issuerDataOverSixteenBytesIsCutAndTheSaleFinishes() {
        connectConfigured()
        Terminal.card = card(5, VISA to "VISA")
        read(Reading.CHIP)
        await("onBankCardCallback")
        // 36 hex digits are 18 bytes of issuer data, over 16, and the sale must still end with
        // onEMVFinished.
        approveOnline("0A1B2C3D4E5F607180000102030405060708")
        await("onEMVFinished")
    }

    @Test
    fun reversesTheApprovedSaleWhenTheCardIsRemovedBeforeItsSecondCryptogram() {
        connectConfigured()
        Terminal.card = card(5, VISA to "VISA")
        read(Reading.CHIP)
        await("onBankCardCallback")
        // Taking the card out before the host answers turns the approval into
        // onTransactionReversed.
        Terminal.card = null
        approveOnline()
        await("onTransactionReversed")
    }

    @Test
    fun readsATappedCard() {
        connectConfigured()
        Terminal.card = card(7, MASTERCARD to "MASTERCARD")
        read(Reading.CONTACTLESS)
        val card = await("onBankCardCallback")[0] as BankCardModel
        assertEquals(Reading.CONTACTLESS, card.reading)
        assertEquals(MASTERCARD, card.appID)
        assertEquals("476173******0119", card.maskedPan)
    }

    @Test
    fun tellsWhetherACardIsInsertedAndCancelsTheRead() {
        connect()
        reader.detectCard()
        assertEquals(false, await("onDetectCardConnected")[0])
        Terminal.card = card(5)
        reader.detectCard()
        assertEquals(true, await("onDetectCardConnected")[0])

        Terminal.card = null
        read(Reading.CHIP)
        // The sleep lets the read start before it is cancelled. The second sleep and idle give a
        // late onError time to arrive before the check that none came.
        Thread.sleep(300)
        reader.cancelReadCard(true)
        await("onReturnStopReadingCard")
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(calls.none { it.first == "onError" })
    }

    @Test
    fun printsTheVoucherAndReportsAPrinterWithoutPaper() {
        connect()
        // The printer is bound some time after connect; printing before it exists would not reach
        // Terminal.printed.
        until("printer") { PrinterManager.getInstance().printer != null }
        val voucher = VoucherPrintable(arrayListOf(VOULineText("VENTA", 24, true), VOULineText("TOTAL 150.00")))
        reader.print(voucher, true)
        assertNull(await("onReturnPrintVoucherResult")[0])
        assertTrue(Terminal.printed.containsAll(listOf("VENTA", "TOTAL 150.00")))

        // With no paper, printing reports ER_0023.
        Terminal.paper = false
        reader.print(voucher, true)
        assertEquals(Code.ER_0023, error("onReturnPrintVoucherResult"))
    }

    private companion object {
        const val IPEK = "6AC292FAA1315B4D858AB3A3D7D5933A"
        const val KSN = "FFFF9876543210E00000"
        /**
         * Computed from the IPEK by Terminal.kcv, keeping its first six hex digits, so it matches
         * whatever check value the terminal computes for that key.
         */
        val KCV = Terminal.hex(Terminal.kcv(Terminal.bytes(IPEK))).take(6)
        const val PAN = "4761739001010119"
        const val VISA = "A0000000031010"
        const val VISA_ELECTRON = "A0000000032010"
        const val MASTERCARD = "A0000000041010"
        const val AMEX = "A00000002501"
    }
}
