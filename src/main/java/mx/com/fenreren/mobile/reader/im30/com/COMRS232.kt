/*
 * Wraps ComPortClient so callers can configure, open, close and write to a serial port with the
 * app's own COMPort type and a parity character; connection events and received bytes come back
 * through the RS232Callback given to the constructor.
 */
package mx.com.fenreren.mobile.reader.im30.com

import android.content.Context
import com.vierge.sdkcomlibrary.BitParity
import com.vierge.sdkcomlibrary.PORT
import mx.com.fenreren.mobile.model.COMPort
import mx.com.zalratec.ComPortClient

class COMRS232(context: Context, callback: RS232Callback) {

    private val comDriver = ComPortClient(context, callback)

    /**
     * COM1 and COM2 map directly and every other COMPort becomes USBDEV; only lowercase 'y'
     * selects parity, so 'Y' or any other character gives NONE.
     */
    private fun pairCOM(
        comPort: COMPort,
        parity: Char
    ): Pair<PORT, BitParity> {
        val port = when (comPort) {
            COMPort.COM1 -> PORT.COM1
            COMPort.COM2 -> PORT.COM2
            else -> PORT.USBDEV
        }

        val parityBit = when (parity) {
            'n' -> BitParity.NONE
            'y' -> BitParity.YES
            else -> BitParity.NONE
        }
        return Pair(port, parityBit)
    }

    fun connectComPort() {
        comDriver.connectComPort()
    }

    fun disconnectComPort() {
        comDriver.disconnectComPort()
    }

    fun setComParams(comPort: COMPort, baudRate: Int, dataBits: Int, parity: Char, stopBits: Int) {
        val (p, b) = pairCOM(comPort, parity)
        comDriver.setComParams(
            p,
            baudRate,
            dataBits,
            b,
            stopBits)
    }

    fun writeMessage(msg: ByteArray) {
        comDriver.writeBytes(msg)
    }

}
