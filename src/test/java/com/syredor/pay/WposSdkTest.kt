/*
 * Drives the WPOS device SDK against the Robolectric services that Wpos.install registers, and
 * each test calls install first so no binding or terminal state carries over. It checks card
 * reading, printing, rebinding after a lost service, and binding with no services or refused ones.
 * Reflection or a Proxy is used only where a private field or the bound service has to be read or
 * swapped.
 */
package com.syredor.pay

import android.content.ServiceConnection
import jalrarix.sdk4.Terminal
import jalrarix.sdk4.libbasebinder.BankCard
import jalrarix.sdk4.libbasebinder.BaseBinder
import jalrarix.sdk4.libbasebinder.Core
import jalrarix.sdk4.libbasebinder.HEX
import jalrarix.sdk4.libbasebinder.Printer
import java.lang.reflect.Proxy
import mx.com.fennovo.GetnetHost
import mx.com.zalratec.EmvBinderPool
import mx.com.zalratec.KeyManagerBinderPool
import mx.com.zalratec.ReaderService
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
        // Binding the key manager first makes keyInterface usable, and the bytes given to loadKey
        // come back at the end of the card data, after C00A.
        KeyManagerBinderPool.getInstance(app)
        KeyManagerBinderPool.keyInterface.run {
            processTransaction(4, 2, 0, ByteArray(8), HEX.hexToBytes("6AC292FAA1315B4D858AB3A3D7D5933A"), false, 1, ByteArray(1), name, 0)
            loadKey(name, 10, HEX.hexToBytes("FFFF9876543210E00000"))
        }
        // The service code 201 is carried into the read data under the EMV tag 5F30, with length
        // 03 for its three ASCII bytes.
        Terminal.card = Terminal.Card(0, "4761739001010119", "2512", "PEREZ/JUAN", serviceCode = "201")
        val out = ByteArray(512)
        val len = IntArray(1)
        // readCard answers 0, writes its result into out and puts the byte count in len[0]; the
        // PAN in the data is masked, keeping its first six and last four digits.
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
        // With the paper gone, the second job's printFinish result is left unchecked,
        // printPaper(0) answers 138, and Terminal.printed still holds only the first job's line.
        Terminal.paper = false
        printer.printInit()
        printer.printString("TOTAL 5.00", 24, Printer.Align.LEFT, false, false)
        printer.printFinish()
        assertEquals(138, printer.printPaper(0))
        assertEquals(listOf("TOTAL 100.00"), Terminal.printed)

        // the overload with a font hands the service its size, no margins and the line count as spacing
        var sent: List<Any?> = emptyList()
        // Swaps the bound service for a proxy that records the arguments of every call and answers
        // 0, so the arguments of the next print call can be read back.
        BaseBinder.mService = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ReaderService::class.java)) { _, _, args ->
            sent = args.toList(); 0
        } as ReaderService
        printer.printString("TOTAL 5.00", Printer.Font.DEFAULT, 24, Printer.Align.LEFT, false, false, false)
        // Positions 1, 2, 3 and 5 of the recorded arguments hold the size, the two margins and the
        // spacing.
        assertEquals(listOf(24, 0f, 0f, 1), listOf(sent[1], sent[2], sent[3], sent[5]))
    }

    @Test
    fun aLostServiceIsBoundAgainWithoutHoldingTheMainThread() {
        Wpos.install(app)
        val connection = BaseBinder::class.java.getDeclaredField("mBinderPoolConnection")
            .apply { isAccessible = true }.get(BaseBinder.getInstance(app)) as ServiceConnection
        // With direct connection off, the rebind that onServiceDisconnected starts is not
        // connected inside that call, and GetnetHost.until at the end waits for mService to be set
        // again.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(false)
        BaseBinder.mService = null
        // a watchdog frees the main thread should the callback block it
        val main = Thread.currentThread()
        // Interrupts the main thread after 5000 ms, which breaks a blocking wait inside the
        // callback instead of hanging the test.
        val watchdog = Thread { try { Thread.sleep(5000); main.interrupt() } catch (e: InterruptedException) { } }
        watchdog.apply { isDaemon = true; start() }
        val started = System.currentTimeMillis()
        connection.onServiceDisconnected(null)
        val took = System.currentTimeMillis() - started
        watchdog.interrupt()
        watchdog.join()
        // Clears any interrupt the watchdog set before it was stopped, so it cannot reach the
        // assertion or a later test.
        Thread.interrupted()
        assertTrue("held the main thread $took ms", took < 1000)
        GetnetHost.until { BaseBinder.mService != null }
    }

    @Test
    fun withoutTheTerminalsServicesTheSdkFailsToComeUp() {
        Wpos.install(app, services = false)
        // With no services bound, constructing Core fails with a NullPointerException.
        assertThrows(NullPointerException::class.java) { Core(app) }
    }

    @Test
    fun aRefusedBindReturnsInsteadOfWaiting() {
        Wpos.install(app, services = false)
        // Makes binding fail for each of the three BinderPoolService actions that Wpos.install
        // would otherwise answer.
        for (pkg in listOf("base", "emv", "keymanager")) shadowOf(app).declareActionUnbindable("jalrarix.sdk4.$pkg.service.BinderPoolService")
        val binding = Thread { BaseBinder.getInstance(app); EmvBinderPool.getInstance(app); KeyManagerBinderPool.getInstance(app) }
        // A daemon thread and a 5000 ms join keep a blocked binding from holding the test or the
        // JVM; a thread still alive means some getInstance waited on a bind that never came.
        binding.apply { isDaemon = true; start(); join(5000) }
        assertFalse(binding.isAlive)
    }
}
