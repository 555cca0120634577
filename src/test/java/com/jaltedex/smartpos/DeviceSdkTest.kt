/*
 * Exercises the device SDK calls other than card reading on a Robolectric terminal set up by
 * DeviceHost: the scanner, serial number and versions, flash storage, losing and rebinding the
 * services, and the LED controller. Each test calls DeviceHost.install before initialising both
 * SDKs, because an init without it fails with ERR_SDK_SERVICE_NOT_CONNECTED. Init results arrive
 * through listener callbacks that run only once the main looper is idled, and init does that for
 * every caller.
 */
package com.jaltedex.smartpos

import android.os.Looper
import com.allevel.sdk.AlleVelSdk
import com.allevel.sdk.IInitDeviceSdkListener
import com.allevel.sdk.errorcode.ErrorCode
import com.allevel.sdk.scanner.ScanConfig
import com.allevel.sdk.scanner.ScannerListener
import com.obnovia.ledmanager.LedController
import com.syredor.pay.DeviceHost
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The device SDKs' own calls that callers can make besides the P5 reader's, on the terminal's stand-in. */
@RunWith(RobolectricTestRunner::class)
class DeviceSdkTest {
    /**
     * A getter, so each use asks Robolectric for the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs an SDK's init and the binding; 0 when it reports success, else its error. */
    private fun init(sdkInit: (IInitDeviceSdkListener) -> Unit): Int {
        // Stays null when neither callback fires, and init then returns -1.
        var result: Int? = null
        sdkInit(object : IInitDeviceSdkListener {
            override fun onInitPosSuccess() { result = 0 }
            override fun onInitPosFail(errorCode: Int) { result = errorCode }
        })
        // The binding and its callbacks are posted to the main looper, so without idling it result
        // would still be null here.
        shadowOf(Looper.getMainLooper()).idle()
        return result ?: -1
    }

    private fun initBoth() {
        // Both SDKs must initialise before any test reaches device, insider, cardReader or
        // scanner.
        assertEquals(0, init { JalteDexSdk.getInstance().initDeviceSdk(app, it) })
        assertEquals(0, init { AlleVelSdk.getInstance().initDeviceSdk(app, it) })
    }

    @Test
    fun scannerReadsTheCodeHeldToIt() {
        // The code queued here is the one the scanner later reports through onResult.
        DeviceHost.install(app).codes += "7501031311309"
        initBoth()
        val scanner = AlleVelSdk.getInstance().scanner
        assertEquals(0, scanner.initScanner(0, ScanConfig()))
        val read = LinkedBlockingQueue<String>()
        assertEquals(0, scanner.startScanning(5, object : ScannerListener {
            override fun onExceptionError(error: Int) { read += "error $error" }
            // Results are joined as "result data", so "0 7501031311309" means result 0 with the
            // held code, and errors come out prefixed with "error".
            override fun onResult(result: Int, data: String) { read += "$result $data" }
        }))
        // poll returns null if nothing is read within 5 seconds, which fails the comparison.
        assertEquals("0 7501031311309", read.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun deviceAnswersItsSerialNumberAndVersions() {
        val terminal = DeviceHost.install(app)
        initBoth()
        val device = JalteDexSdk.getInstance().device
        assertEquals(terminal.sn, device.deviceSn)
        val versions = device.versionInfo
        assertEquals(terminal.versions["firmware"], versions["firmware"])
        // Compared with a fixed string, not with a value from the terminal's versions map.
        assertEquals("WiseSdk_P_1.18_00a_23071301", versions["sdk_p"])
    }

    @Test
    fun insiderKeepsWhatIsWrittenToItsFlash() {
        val terminal = DeviceHost.install(app)
        initBoth()
        val insider = JalteDexSdk.getInstance().insider
        val data = "P5 insider".toByteArray()
        // writeFlash and readFlash get the same serial number and 128, so the read must return the
        // bytes just written.
        assertEquals(0, insider.writeFlash(terminal.sn, 128, data, data.size))
        val back = ByteArray(data.size)
        assertEquals(0, insider.readFlash(terminal.sn, 128, back, back.size))
        assertArrayEquals(data, back)
    }

    @Test
    fun servicesGoneAnswerNotConnectedUntilBoundAgain() {
        DeviceHost.install(app)
        initBoth()
        // Iterates a copy, because rebinding can change the live list of bound connections.
        shadowOf(app).boundServiceConnections.toList().forEach { it.onServiceDisconnected(null) }
        assertEquals(ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED, JalteDexSdk.getInstance().cardReader.cancelOperation())
        // The printer throws JalteDexException, while the card reader and scanner return an error
        // code.
        assertThrows(JalteDexException::class.java) { JalteDexSdk.getInstance().printer.feedPaper(1) }
        assertEquals(ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED, AlleVelSdk.getInstance().scanner.stopScanning())
        // Idling lets the pending rebinds complete, and after that the same calls return 0.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, JalteDexSdk.getInstance().cardReader.cancelOperation())
        assertEquals(0, AlleVelSdk.getInstance().scanner.stopScanning())
    }

    @Test
    fun terminalWithoutTheDeviceServiceFailsTheInit() {
        assertEquals(ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED, init { JalteDexSdk.getInstance().initDeviceSdk(app, it) })
        assertEquals(ErrorCode.ERR_SDK_SERVICE_NOT_CONNECTED, init { AlleVelSdk.getInstance().initDeviceSdk(app, it) })
    }

    @Test
    fun ledControllerReachesTheTerminalsLedsAndBeeper() {
        // Without installLeds the controller has no LED service to reach, so it throws.
        assertThrows(UnsupportedOperationException::class.java) { LedController(app).showBlue(true) }
        val terminal = DeviceHost.install(app)
        DeviceHost.installLeds(app, terminal)
        val leds = LedController(app)
        leds.showBlue(true)
        leds.showRed(true)
        leds.playBeep(true, 2, 100)
        assertTrue(leds.isBlueLedOn && leds.isRedLedOn)
        // With only blue and red on, the controller is neither all on nor all hidden.
        assertFalse(leds.isAllLedOn || leds.isAllLedHidden)
        // The 2 passed to playBeep is the count the terminal records.
        assertEquals(2, terminal.beeps)
    }
}
