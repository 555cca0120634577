// Stand-in for the P5 terminal itself, the device behind its device services (JalteDexService,
// AlleVelService) and the LED and beeper part of its own ActivityManager (TerminalLeds). What a
// card, the person at the PIN pad, the paper and the scanner would give is what the run or the
// test hands it here; it keeps what it is given (keys, parameters, printed lines, flash).
package p5

import com.jaltedex.service.aidl.transaction.ITransProcessListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

/** A card at the reader. [kind] is how it is presented: [MAG] swiped, [IC] inserted, [RF] tapped. */
class Card(
    val kind: Int,
    /** The card's EMV data, tag to hex value (5A, 57, 5F20, 5F24, ...). */
    val tags: Map<String, String> = mapOf(),
    /** Its applications, AID to label. */
    val apps: Map<String, String> = mapOf(),
    /** Magnetic tracks 1 to 3 (null: unreadable). */
    val tracks: List<String?> = listOf(null, null, null),
    /** The PIN it asks for (CvmType: 16 online, 32 offline), 0 none. */
    val cvm: Int = 0,
    /** Its transaction log records. */
    val log: List<String> = listOf(),
    val uid: ByteArray = byteArrayOf(0x04, 0x1A, 0x2B, 0x3C),
) {
    companion object {
        // the reader's type codes, as CardUtils.getReadingCode gives them
        const val MAG = 4
        const val IC = 1
        const val RF = 2
    }
}

class P5Terminal {
    // handed by the run or the test
    @Volatile var card: Card? = null
    /** Key presses at the PIN pad: digits, 'C' clear, 'X' cancel, 'E' enter. */
    val keys = LinkedBlockingQueue<Char>()
    /** Codes held to the scanner. */
    val codes = LinkedBlockingQueue<String>()
    @Volatile var paperOut = false
    var sn = "P5A0000001"
    var batteryMv = 4100
    val versions = mutableMapOf("firmware" to "P5_FW_1.0", "hardware" to "P5_HW_A")
    val kernels = mutableMapOf("emv" to "EMV_L2_1.0", "contactless" to "EMV_CL_1.0")
    @Volatile var tampered = false

    // kept by the terminal
    /** Lines of every print job that finished. */
    val printed = mutableListOf<String>()
    /** Blue, yellow, green and red LEDs. */
    val leds = BooleanArray(4)
    @Volatile var beeps = 0
    /** What the host installs as the "activity" system service. */
    val activityManager = TerminalLeds(this)

    // device service state
    internal var op = 0
    internal var scanOp = 0
    internal var run = 0
    internal var emv: ITransProcessListener? = null
    internal var clockOffsetMs = 0L
    internal val keyStore = mutableMapOf<Pair<Int, Int>, Key>()
    internal val dukpt = mutableMapOf<Int, Dukpt>()
    internal var keyGroup: String? = null
    internal var pin: String? = null
    internal val job = mutableListOf<String>()
    internal var mileage = 0
    internal val emvParams = mutableMapOf<Int, MutableList<String>>()
    internal val tlv = ConcurrentHashMap<String, String>()
    internal val steps = LinkedBlockingQueue<String>()
    internal var atc = 0
    internal val flash = ByteArray(64 * 1024)
    internal val insiderLog = mutableListOf<String>()
    internal var logging = false
    internal var scanner = -1

    class Key(val value: ByteArray, val alg: Int)
    class Dukpt(var key: ByteArray?, var ksn: ByteArray)

    /** Whether the services still serve this terminal. */
    internal val current get() = now === this

    /** Waits up to [ms] for what [get] gives while [live] holds; null on timeout or when it stops. */
    internal fun <T> waitFor(ms: Long, live: () -> Boolean, get: () -> T?): T? {
        val end = System.currentTimeMillis() + ms
        while (current && live() && System.currentTimeMillis() < end) {
            get()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    companion object {
        /** The terminal that the services serve (the host makes a new one for each run or test). */
        @Volatile @JvmStatic var now = P5Terminal()
    }
}

/**
 * The LED and beeper methods of the terminal's own ActivityManager, which Android's lacks:
 * com.obnovia.ledmanager.LedController finds them by reflection on the "activity" system service.
 */
class TerminalLeds(private val t: P5Terminal) {
    fun showBlue(on: Boolean) { t.leds[0] = on }
    fun showYellow(on: Boolean) { t.leds[1] = on }
    fun showGreen(on: Boolean) { t.leds[2] = on }
    fun showRed(on: Boolean) { t.leds[3] = on }
    fun playBeep(on: Boolean, loops: Int, lengthMs: Int) { if (on) t.beeps += loops }
    fun isBlueLedShow() = t.leds[0]
    fun isYellowLedShow() = t.leds[1]
    fun isGreenLedShow() = t.leds[2]
    fun isRedLedShow() = t.leds[3]
    fun isAllLedShow() = t.leds.all { it }
    fun isAllLedHide() = t.leds.none { it }
}

/** BER-TLV of hex strings: tag to value. */
internal object Tlv {
    fun parse(hex: String?): Map<String, String> {
        val out = linkedMapOf<String, String>()
        val s = hex.orEmpty().uppercase()
        var i = 0
        while (i + 4 <= s.length) {
            val tag = tag(s, i)
            i += tag.length
            var len = s.substring(i, i + 2).toInt(16)
            i += 2
            if (len > 0x80) {
                val n = (len - 0x80) * 2
                len = s.substring(i, i + n).toInt(16)
                i += n
            }
            out[tag] = s.substring(i, minOf(s.length, i + len * 2))
            i += len * 2
        }
        return out
    }

    /** The tags written one after the other in [hex]. */
    fun tags(hex: String): List<String> {
        val s = hex.uppercase()
        val out = mutableListOf<String>()
        var i = 0
        while (i + 2 <= s.length) out += tag(s, i).also { i += it.length }
        return out
    }

    fun encode(tag: String, value: String): String {
        val n = value.length / 2
        val len = when {
            n < 0x80 -> "%02X".format(n)
            n < 0x100 -> "81%02X".format(n)
            else -> "82%04X".format(n)
        }
        return tag + len + value
    }

    private fun tag(s: String, at: Int): String {
        var end = at + 2
        if (s.substring(at, end).toInt(16) and 0x1F == 0x1F) {
            while (end + 2 <= s.length && s.substring(end, end + 2).toInt(16) and 0x80 != 0) end += 2
            end += 2
        }
        return s.substring(at, minOf(end, s.length))
    }
}
