// Stand-in for the terminal's allevel device service (WiseSdk_D), bound by com.allevel.sdk.AlleVelSdk
// through the action com.allevel.aidl.service: its manager hands out the scanner, which reads the
// codes held to it (P5Terminal.codes). Codes are com.allevel.sdk.errorcode.ErrorCode's.
package p5

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.allevel.sdk.errorcode.ErrorCode
import com.allevel.service.aidl.IDeviceServiceManager
import com.allevel.service.aidl.scanner.IScanner
import com.allevel.service.aidl.scanner.IScannerListener
import kotlin.concurrent.thread

class AlleVelService : Service() {
    override fun onBind(intent: Intent): IBinder = AlleVelManagerBinder
}

object AlleVelManagerBinder : IDeviceServiceManager.Stub() {
    /** The service watches the caller's token; the stand-in has nothing to release when it dies. */
    override fun register(packageName: String?, token: IBinder?) {}
    override fun getScanner(): IBinder = ScannerBinder
}

/** initScanner first; startScanning waits for one code, stopScanning ends the wait without a result. */
object ScannerBinder : IScanner.Stub() {
    override fun initScanner(scannerId: Int, config: Bundle?) = 0.also { P5Terminal.now.scanner = scannerId }
    override fun startScanning(timeoutSeconds: Int, l: IScannerListener): Int {
        val t = P5Terminal.now
        if (t.scanner < 0) return ErrorCode.ERR_BAD_OP_SEQUENCE
        val op = ++t.scanOp
        thread(isDaemon = true) {
            val code = t.waitFor(timeoutSeconds * 1000L, { t.scanOp == op }) { t.codes.poll() }
            when {
                code != null -> l.onResult(0, code)
                t.current && t.scanOp == op -> l.onExceptionError(ErrorCode.ERR_WAIT_TIMEOUT)
            }
        }
        return 0
    }
    override fun stopScanning() = 0.also { P5Terminal.now.scanOp++ }
}
