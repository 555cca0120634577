// Stand-in for the Bluetooth card reader ("QPOS"): a device at the other end of the RFCOMM
// channel, reading the SDK's commands and writing its replies, one JSON object per line
// (see CardReader). The run or the test pairs it with the phone through Robolectric's Bluetooth
// shadows (a bonded device named QPOS-...) and hands switchOn the two ends of that socket.
package qpos

import com.google.gson.JsonParser
import java.io.InputStream
import java.io.OutputStream
import kotlin.concurrent.thread

class QposReader(val name: String = "QPOS-7F21", val address: String = "00:1B:7F:21:00:01", serial: String = "QP7F2100013") {
    val reader = CardReader(serial)
    private var toPhone: OutputStream? = null

    /** [fromPhone] carries what the SDK writes, [toPhone] what it reads. */
    fun switchOn(fromPhone: InputStream, toPhone: OutputStream) {
        this.toPhone = toPhone
        thread(isDaemon = true, name = "qpos-stand-in") {
            runCatching {
                fromPhone.bufferedReader().forEachLine { line ->
                    toPhone.write("${reader.answer(JsonParser.parseString(line).asJsonObject)}\n".toByteArray())
                    toPhone.flush()
                }
            }
        }
    }

    /** The phone's end of the link reads its end. */
    fun switchOff() {
        runCatching { toPhone?.close() }
    }
}
