package com.syredor.pay

import jalrarix.sdk4.Terminal
import jalrarix.sdk4.libbasebinder.BankCard
import jalrarix.sdk4.libbasebinder.BaseBinder
import jalrarix.sdk4.libbasebinder.Core
import jalrarix.sdk4.libbasebinder.HEX
import jalrarix.sdk4.libbasebinder.Printer
import mx.com.zalratec.EmvBinderPool
import mx.com.zalratec.KeyManagerBinderPool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The device SDK over the WPOS terminal's services: what the reader jobs' error branches rest on. */
@RunWith(RobolectricTestRunner::class)
class WposSdkTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun swipeGivesTheServiceCodeThatTheDriverRefuses() {
        Wpos.install(app)
        val name = app.packageName
        KeyManagerBinderPool.getInstance(app)
        KeyManagerBinderPool.keyInterface.run {
            processTransaction(4, 2, 0, ByteArray(8), HEX.hexToBytes("6AC292FAA1315B4D858AB3A3D7D5933A"), false, 1, ByteArray(1), name, 0)
            loadKey(name, 10, HEX.hexToBytes("FFFF9876543210E00000"))
        }
        Terminal.card = Terminal.Card(0, "4761739001010119", "2512", "PEREZ/JUAN", serviceCode = "201")
        val out = ByteArray(512)
        val len = IntArray(1)
        assertEquals(0, BankCard(app).readCard(0, 0, 60, out, len, name))
        val data = HEX.bytesToHex(out.copyOf(len[0]))
        assertTrue(data, data.startsWith("00C410" + HEX.bytesToHex("476173******0119".toByteArray())))
        assertTrue(data, data.contains("5F3003" + HEX.bytesToHex("201".toByteArray())))
        assertTrue(data, data.endsWith("C00AFFFF9876543210E00000"))
    }

    @Test
    fun printerWithoutPaperAnswers138AndPrintsNothing() {
        Wpos.install(app)
        val printer = Printer(app)
        printer.printString("TOTAL 100.00", 24, Printer.Align.LEFT, false, false)
        assertEquals(0, printer.printFinish())
        Terminal.paper = false
        printer.printInit()
        printer.printString("TOTAL 5.00", 24, Printer.Align.LEFT, false, false)
        printer.printFinish()
        assertEquals(138, printer.printPaper(0))
        assertEquals(listOf("TOTAL 100.00"), Terminal.printed)
    }

    @Test
    fun withoutTheTerminalsServicesTheSdkFailsToComeUp() {
        Wpos.install(app, services = false)
        assertThrows(NullPointerException::class.java) { Core(app) }
    }

    @Test
    fun aRefusedBindReturnsInsteadOfWaiting() {
        Wpos.install(app, services = false)
        for (pkg in listOf("base", "emv", "keymanager")) shadowOf(app).declareActionUnbindable("jalrarix.sdk4.$pkg.service.BinderPoolService")
        val binding = Thread { BaseBinder.getInstance(app); EmvBinderPool.getInstance(app); KeyManagerBinderPool.getInstance(app) }
        binding.apply { isDaemon = true; start(); join(5000) }
        assertFalse(binding.isAlive)
    }
}
