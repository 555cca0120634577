// Stand-in for the WPOS terminal's hardware that its three bound services share (base, EMV kernel,
// key manager; stubs/jalrarix/sdk4/*/service): the card that the run or the test presents, the PIN
// pad's key presses, the printer and its paper, the LEDs and the beeper, and the secure key store
// (injected keys and their KSN counters). Card data leave the terminal with the PAN masked and the
// tracks, EMV data and PIN block encrypted (3DES) under the key injected for the caller's name.
package jalrarix.sdk4

import java.util.concurrent.LinkedBlockingQueue
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object Terminal {
    /**
     * A card as the reader meets it. entry is what BankCard.readCard reports: 0 swiped, 5 chip
     * inserted, 7 tapped. apps are the card's applications (AID to label); onlinePin: its CVM list
     * asks for an online PIN; caIndex: the CA public key index of its offline authentication (none:
     * the card has none); issuerAuth: the card declines the second GENERATE AC without issuer data.
     */
    class Card(
        val entry: Int, val pan: String, val expiry: String, val name: String, val serviceCode: String = "101",
        val apps: List<Pair<String, String>> = emptyList(), val onlinePin: Boolean = false,
        val caIndex: String? = null, val issuerAuth: Boolean = false)

    @Volatile var card: Card? = null
    /** PIN pad key presses: digits, 'E' enter, 'C' cancel. */
    val keys = LinkedBlockingQueue<Char>()
    @Volatile var paper = true
    val printed = mutableListOf<String>()
    val leds = mutableListOf<List<Int>>()
    var beeps = 0
    var clock = ""
    /** Name of the key that PINs are encrypted under (startPinInput's PIN pad mode). */
    var pinKey: String? = null
    val keks = mutableMapOf<String, ByteArray>()
    val ipeks = mutableMapOf<String, ByteArray>()
    val ksns = mutableMapOf<String, ByteArray>()

    fun reset() {
        card = null; keys.clear(); paper = true; printed.clear(); leds.clear(); beeps = 0; clock = ""
        pinKey = null; keks.clear(); ipeks.clear(); ksns.clear()
    }

    fun type(keyPresses: String) = keyPresses.forEach { keys.add(it) }

    /** The next KSN of a name: its transaction counter goes up by one. */
    fun increaseKsn(name: String): Boolean {
        val ksn = ksns[name] ?: return false
        var i = ksn.size - 1
        while (i >= 0 && ++ksn[i] == 0.toByte()) i--
        return true
    }

    fun tdes(key: ByteArray, data: ByteArray, encrypt: Boolean): ByteArray {
        val k = if (key.size == 16) key + key.copyOf(8) else key
        val c = Cipher.getInstance("DESede/ECB/NoPadding")
        c.init(if (encrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, SecretKeySpec(k, "DESede"))
        return c.doFinal(data.copyOf((data.size + 7) / 8 * 8))
    }

    fun kcv(key: ByteArray) = tdes(key, ByteArray(8), true)

    /** Data encrypted under the key injected for name; null when there is none. */
    fun encrypt(name: String?, data: ByteArray): ByteArray? = ipeks[name]?.let { tdes(it, data, true) }

    fun masked(pan: String) = pan.take(6) + "*".repeat(pan.length - 10) + pan.takeLast(4)
    fun track1(c: Card) = "B${c.pan}^${c.name}^${c.expiry}${c.serviceCode}000000"
    fun track2(c: Card) = "${c.pan}=${c.expiry}${c.serviceCode}00000"

    /** What the reader gives for a swiped card, encrypted under name's key; null without a key. */
    fun swipe(c: Card, name: String): ByteArray? {
        val ksn = ksns[name] ?: return null
        val t1 = encrypt(name, track1(c).toByteArray()) ?: return null
        val t2 = encrypt(name, track2(c).toByteArray())!!
        return bytes(tlv("C4", hex(masked(c.pan).toByteArray())) + tlv("5F20", hex(c.name.toByteArray())) +
            tlv("5F24", c.expiry + "31") + tlv("5F30", hex(c.serviceCode.toByteArray())) +
            tlv("56", hex(t1)) + tlv("57", hex(t2)) + tlv("C0", hex(ksn)))
    }

    fun hex(b: ByteArray) = b.joinToString("") { "%02X".format(it) }
    fun bytes(h: String) = ByteArray(h.length / 2) { h.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
    fun tlv(tag: String, value: String): String {
        val n = value.length / 2
        return tag + (if (n < 128) "%02X".format(n) else "81%02X".format(n)) + value
    }
}
