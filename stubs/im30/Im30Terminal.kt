// Stand-in for the IM30 terminal and its payment app, as A920Sdk (com.vierge.a920library) drives
// it. It answers each command with JSON {codResponse "00" | error status and msg, ...}:
// Q8 its version and model; Z10 a fresh RSA transport key (tokenEw); Z11 takes the IPEK and KSN
// (its CRC32 checked); X0 shows the amount; 72 ends what the screen was doing; C51 reads the card
// that the run or the test presents (PAN masked, track 2 3DES-encrypted under the IPEK with the
// next KSN, EMV data with an ARQC), or waits for one or for the person's cancel; C25/C12 take the
// issuer script; C54 asks the chip for its second cryptogram (TC when the host approved and the
// card agrees, else AAC); S1/S51 scan the code held to the rear camera; D0/D1 hide buttons.
// It keeps its keys and every command it received.
package im30

import io.github.binaryfoo.tlv.BerTlv
import io.github.binaryfoo.tlv.Tag
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.interfaces.RSAPublicKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.zip.CRC32
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

object Im30Terminal {
    /**
     * A card as the IM30 app reads it. readMode: "05" chip, "07" tapped, "91" tapped (stripe
     * data), "90" swiped. tags: its EMV data, tag to hex value (84 AID, 50 label, 5F24 ...).
     * pin: its CVM asks for a PIN. declines: its chip answers the second GENERATE AC with an AAC.
     */
    class Card(val readMode: String, val pan: String, val holder: String, val track2: String,
               val tags: Map<String, String> = mapOf(), val pin: Boolean = false, val declines: Boolean = false)

    var appVersion = "MIT-IM30 2.4.1"
    var model = "IM30"
    /** The card the person presents at the next read. */
    @Volatile var card: Card? = null
    /** The code held to the rear camera at the next scan. */
    @Volatile var code: String? = null
    /** The commands received with their parameters, in order. */
    val received = CopyOnWriteArrayList<Pair<String, List<String>>>()
    var ipek: String? = null
        private set
    var ksn: String? = null
        private set
    var transportKey: String? = null
        private set

    private val app = Executors.newSingleThreadExecutor { Thread(it, "im30").apply { isDaemon = true } }
    private var reading: Pair<List<String>, (JSONObject) -> Unit>? = null
    private var inserted: Card? = null
    private var atc = 0

    /** Forgets keys, card, code and commands. */
    fun reset() = app.submit {
        card = null; code = null; ipek = null; ksn = null; transportKey = null
        reading = null; inserted = null; received.clear()
    }.get()

    fun present(card: Card) {
        this.card = card
        app.execute { serve() }
    }

    /** The person cancels the read on the terminal's screen. */
    fun pressCancel() = app.execute {
        reading?.let { reading = null; it.second(error("99", "Cancel from terminal")) }
    }

    fun send(command: String, p: List<String>, reply: (JSONObject) -> Unit) = app.execute {
        received.add(command to p)
        when (command) {
            "Q8" -> reply(ok().put("appVer", appVersion).put("modelo", model))
            "Z10" -> reply(ok().put("tokenEw", keyRequest()))
            "Z11" -> reply(inject(p.firstOrNull() ?: ""))
            "72" -> { reading = null; reply(ok()) }
            "C51" -> if (ipek == null) reply(error("11", "Terminal sin llave DUKPT")) else {
                reading = p to reply
                serve()
            }
            "C54" -> reply(close(p))
            "S51" -> code?.let { code = null; reply(ok().put("content", it)) } ?: reply(error("03", "Sin código"))
            else -> reply(ok())
        }
    }

    /** Answers the open C51 with the card presented, else it waits. */
    private fun serve() {
        val (p, reply) = reading ?: return
        card?.let { read(it, p, reply) }
    }

    private fun read(c: Card, p: List<String>, reply: (JSONObject) -> Unit) {
        reading = null; card = null; inserted = c
        ksn = "%020X".format(BigInteger(ksn, 16) + BigInteger.ONE)
        val track = c.track2.padEnd((c.track2.length + 15) / 16 * 16, 'F')
        val r = ok().put("readMode", c.readMode).put("cardholder", c.holder).put("pinStatus", if (c.pin) "01" else "00")
            .put("pan", c.pan.take(6) + "*".repeat(c.pan.length - 10) + c.pan.takeLast(4))
            .put("custEncData1", hex(tdes(track))).put("custEncData2", ksn)
        if (c.readMode != "90") {
            atc++
            val un = ByteArray(4).also { SecureRandom().nextBytes(it) }
            val data = mapOf("9F02" to p[1].padStart(12, '0'), "5F2A" to p[2].padStart(4, '0'), "9A" to today(),
                "9C" to "00", "9F36" to "%04X".format(atc), "9F37" to hex(un), "95" to "0000000000")
            r.put("e1", tlv(c.tags)).put("e2", tlv(data + ("9F27" to "80") + ("9F26" to cryptogram(c, data))))
        }
        reply(r)
    }

    private fun close(p: List<String>): JSONObject {
        val c = inserted ?: return error("06", "Sin lectura en curso")
        inserted = null
        val data = mapOf("9F27" to if (p[0] == "0" && !c.declines) "40" else "00", "8A" to hex(p[2].toByteArray()),
            "9F36" to "%04X".format(atc), "95" to "0000000000")
        return ok().put("e2", tlv(data + ("9F26" to cryptogram(c, data))))
    }

    private fun keyRequest(): String {
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        val modulus = hex((pair.public as RSAPublicKey).modulus.toByteArray().takeLast(256).toByteArray())
        transportKey = modulus
        val kcv = hex(MessageDigest.getInstance("SHA-256").digest(modulus.toByteArray())).take(6)
        return "! EW00538 $modulus$kcv" + "0000010001" + "00" + crc(modulus)
    }

    /** "! EX00068 " IPEK (32) KSN (20) KCV (6) status (2) CRC32 of the IPEK (8). */
    private fun inject(s: String): JSONObject {
        val b = s.removePrefix("! EX00068 ")
        if (b == s || b.length != 68) return error("01", "Bloque de llave inválido")
        if (b.substring(58, 60) != "00" || b.substring(60) != crc(b.substring(0, 32))) return error("02", "Llave rechazada")
        ipek = b.substring(0, 32); ksn = b.substring(32, 52)
        return ok()
    }

    private fun tdes(hexData: String): ByteArray {
        val k = unhex(ipek!!)
        val cipher = Cipher.getInstance("DESede/ECB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(k + k.copyOf(8), "DESede"))
        return cipher.doFinal(unhex(hexData))
    }

    private fun cryptogram(c: Card, data: Map<String, String>) =
        hex(MessageDigest.getInstance("SHA-256").digest((c.pan + data.values.joinToString("")).toByteArray())).take(16)

    private fun tlv(tags: Map<String, String>) = tags.entries.joinToString("") { BerTlv.newInstance(Tag.fromHex(it.key), it.value).toHexString() }
    private fun crc(s: String) = "%08X".format(CRC32().apply { update(s.toByteArray()) }.value)
    private fun today() = SimpleDateFormat("yyMMdd").format(Date())
    private fun hex(b: ByteArray) = b.joinToString("") { "%02X".format(it) }
    private fun unhex(s: String) = ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    private fun ok() = JSONObject().put("codResponse", "00")
    private fun error(status: String, msg: String) = JSONObject().put("codResponse", "01").put("status", status).put("msg", msg)
}
