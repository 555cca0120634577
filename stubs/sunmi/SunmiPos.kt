// Stand-in for the Sunmi POS hardware, which the Rentetor SDK drives when Build.BRAND names a Sunmi
// (or RENTETOR) device: its EMV HAL (the built-in card reader, set up with the terminal
// configuration and the Sunmi keys) and its inner thermal printer, which keeps what it printed
// for reading back. The run or the test sets Build.BRAND, hands cards to SunmiPos.emv and reads
// SunmiPos.printer.
package sunmi

import android.graphics.Bitmap
import qpos.CardReader

object SunmiPos {
    var emv = EmvHal()
    var printer = InnerPrinter()

    /** A device fresh from the box. */
    fun reset() {
        emv = EmvHal(); printer = InnerPrinter()
    }
}

class EmvHal : CardReader("SUNMI-P2-0042") {
    var config: Map<String, String> = emptyMap()
        private set

    /** Starts the card reader; it refuses without the three keys (IPEK, a 20-digit KSN, check value). */
    fun init(config: Map<String, String>, ipek: String, ksn: String, checkValue: String): Boolean {
        val ok = ipek.length == 32 && ksn.length == 20 && checkValue.length == 6
        if (ok) this.config = config
        return ok
    }
}

/** Status 1 is ready; the run or the test may set another (e.g. 4, out of paper) or take it out. */
class InnerPrinter {
    var present = true
    var status = 1
    var align = 0
    var bold = false
    /** Each printed line; a bitmap shows in its place as "[imagen WxH]". */
    val lines = mutableListOf<String>()
    val bitmaps = mutableListOf<Bitmap>()
    private val line = StringBuilder()

    fun printText(text: String) {
        line.append(text)
    }

    fun lineWrap(n: Int) = repeat(n) { lines += line.toString(); line.clear() }

    fun printBitmap(bitmap: Bitmap) {
        bitmaps += bitmap; lines += "[imagen ${bitmap.width}x${bitmap.height}]"
    }

    fun printColumns(texts: Array<String>) {
        lines += texts.joinToString(" | ")
    }
}
