// Stand-in for the WPOS EMV service (package jalrarix.sdk4.emv), bound by EmvBinderPool: its binder
// pool hands out the AID entries (code 0), the CAPK entries (1), the terminal parameters (3) and
// the EMV kernel (5). The kernel runs a transaction on the card that the terminal holds
// (jalrarix.sdk4.Terminal) with the AIDs and CAPKs it was loaded with: application selection (the
// app chooses through callback 2817 when several match), the card's records (amount by 2819),
// offline data authentication against the CAPKs, the card's CVM (online PIN from the PIN pad's key
// presses through 2818), the first GENERATE AC (117: go online) and, on contact, the second one
// with the issuer's answer. Calls that no WPOS path makes answer the Default's zeros.
package jalrarix.sdk4.emv.service

import jalrarix.sdk4.PoolService
import jalrarix.sdk4.Terminal
import jalrarix.sdk4.Terminal.bytes
import jalrarix.sdk4.Terminal.hex
import jalrarix.sdk4.Terminal.tlv
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import mx.com.zalratec.AppListInterface
import mx.com.zalratec.CapkInterface
import mx.com.zalratec.EmvCallbackListener
import mx.com.zalratec.EmvCoreInterface
import mx.com.zalratec.EmvParamInterface

/** Codes 0 and 1 give a new AID / CAPK entry each time; the kernel keeps it. */
class BinderPoolService : PoolService("jalrarix.sdk4.emv.IBinderPool", {
    when (it) {
        0 -> Aid().also { Kernel.aids += it }
        1 -> Capk().also { Kernel.capks += it }
        3 -> Params
        5 -> Kernel
        else -> null
    }
}) {
    object Params : EmvParamInterface.Stub(), EmvParamInterface by EmvParamInterface.Default() {
        override fun asBinder() = this
    }

    /** An AID entry as AidDataBuilder fills it: readDataLength is the AID, setLong the contactless CVM limit. */
    class Aid : AppListInterface.Stub(), AppListInterface by AppListInterface.Default() {
        var aid: String? = null
        var cvmLimit = Long.MAX_VALUE
        override fun asBinder() = this
        override fun readDataLength(aid: String): Int { this.aid = aid; return 0 }
        override fun setLong(limit: Long) { cvmLimit = limit }
        override fun readVersion() = "$aid CVM limit $cvmLimit"
    }

    /** A CAPK entry; it counts once its check value (SHA-1 of RID, index, modulus, exponent) is right. */
    class Capk : CapkInterface.Stub() {
        val f = mutableMapOf<String, String>()
        var valid = false
        init { attachInterface(this, "jalrarix.sdk4.emv.ICAPKInterface") }
        override fun asBinder() = this
        private fun set(k: String, v: String?): Int { f[k] = v.orEmpty(); return 0 }
        override fun setRid(v: String?) = set("rid", v)
        override fun setKeyIndex(v: String?) = set("index", v)
        override fun setModulus(v: String?) = set("modulus", v)
        override fun setExponent(v: String?) = set("exponent", v)
        override fun setAlgorithm(v: String?) = set("algorithm", v)
        override fun setHashAlgorithm(v: String?) = set("hash", v)
        override fun setExpiryDate(v: String?) = set("expiry", v)
        override fun setCheckValue(v: String?): Int {
            valid = hex(MessageDigest.getInstance("SHA-1").digest(getCapkBytes())).equals(v, ignoreCase = true)
            return if (valid) 0 else -1
        }
        override fun getCapkBytes(): ByteArray = bytes(listOf("rid", "index", "modulus", "exponent").joinToString("") { f[it].orEmpty() })
    }

    object Kernel : EmvCoreInterface.Stub(), EmvCoreInterface by EmvCoreInterface.Default() {
        val aids = mutableListOf<Aid>()
        val capks = mutableListOf<Capk>()
        /** The transaction's EMV data: tag to value, hex. */
        private val tx = linkedMapOf<String, String>()
        private var app: Pair<String, String>? = null
        /** The card whose records were read. */
        private var read: Terminal.Card? = null
        private var amount = 0L
        private var atc = 0

        override fun asBinder() = this
        /** The AMEX kernel's terminal parameters and its dynamic reader limit sets (by set id). */
        val amexParams = mutableMapOf<Any?, Any?>()
        val drls = linkedMapOf<String?, List<String?>>()
        override fun deleteAllAids(): Int { aids.clear(); amexParams.clear(); drls.clear(); return 0 }
        override fun setAmexTermParams(params: Map<*, *>): Int { amexParams.clear(); amexParams += params; return 0 }
        override fun addAmexDrl(set: String?, floor: String?, cvm: String?, trans: String?): Int {
            drls[set] = listOf(floor, cvm, trans); return 0
        }
        override fun deleteAllCapks(): Int { capks.clear(); return 0 }
        override fun reset() { tx.clear(); app = null; read = null; amount = 0 }

        override fun setParamAt(index: Int, number: Int, l: EmvCallbackListener): Int {
            val loaded = aids.mapNotNull { it.aid }
            val apps = (Terminal.card ?: return -1).apps.filter { (aid, _) -> loaded.any { aid.startsWith(it) } }
            if (apps.isEmpty()) return -1
            var chosen = 0
            if (apps.size > 1) {
                val out = ByteArray(16)
                val list = apps.joinToString("000A") { hex(it.second.toByteArray()) }
                l.process(2817, bytes("0000%02d".format(apps.size) + list), out, IntArray(1))
                chosen = out[0].toInt()
                if (chosen !in apps.indices) return -4
            }
            val (aid, label) = apps[chosen].also { app = it }
            tx += mapOf("4F" to aid, "84" to aid, "50" to hex(label.toByteArray()), "9F41" to "%08d".format(number),
                "95" to "0000000000", "9C" to "00")
            return 0
        }

        override fun readAppData(l: EmvCallbackListener): Int {
            val c = Terminal.card ?: return -1
            askAmount(l)
            atc++
            read = c
            val pan = if (c.pan.length % 2 == 1) c.pan + "F" else c.pan
            val aip = 0x18 or (if (c.caIndex != null) 0x20 else 0) or (if (c.issuerAuth) 0x04 else 0)
            tx += mapOf("5A" to pan, "57" to "${c.pan}D${c.expiry}${c.serviceCode}0000".let { if (it.length % 2 == 1) it + "F" else it },
                "5F24" to c.expiry + "31", "5F20" to hex(c.name.toByteArray()), "82" to "%02X00".format(aip),
                "8E" to "0000000000000000" + (if (c.onlinePin) "42031E03" else "1E031F03"), "9F36" to "%04X".format(atc),
                "9F02" to "%012d".format(amount), "9A" to SimpleDateFormat("yyMMdd").format(Date()), "9F37" to "%08X".format(Random.nextInt()))
            c.caIndex?.let { tx["8F"] = it }
            return 0
        }

        private fun askAmount(l: EmvCallbackListener) {
            val out = ByteArray(16)
            val n = IntArray(1)
            l.process(2819, ByteArray(0), out, n)
            // TransAmount: a zero byte, then the amount least significant byte first (4 or 5 bytes)
            amount = (0 until (if (n[0] >= 11) 5 else 4)).fold(0L) { a, i -> a or ((out[1 + i].toLong() and 0xFF) shl (8 * i)) }
        }

        override fun getSerialNumber() = read?.pan.orEmpty()
        override fun getTlvData() = listOf("5F24", "5F20").filter { it in tx }.joinToString("") { tlv(it, tx[it]!!) }

        override fun cardAuth(): Int {
            val index = Terminal.card?.caIndex ?: return 0
            val rid = app!!.first.take(10)
            if (capks.any { it.valid && it.f["rid"] == rid && it.f["index"] == index }) return 0
            tx["95"] = "0800000000"
            return -0x18
        }

        override fun procContactTransNoBlock(l: EmvCallbackListener) = firstAc(l, Terminal.card?.onlinePin == true)

        private fun firstAc(l: EmvCallbackListener, pin: Boolean): Int {
            val c = Terminal.card ?: return -1
            if (pin) pin(l, c).let { if (it != 0) return it }
            tx["9F27"] = "80"
            tx["9F26"] = cryptogram()
            return 117
        }

        /** The issuer's answer (CardData.toBytes()), then the card's second GENERATE AC. */
        override fun processOnlineResults(data: ByteArray, length: Int, l: EmvCallbackListener): Int {
            val c = Terminal.card ?: return -1
            val status = data[0].toInt()
            val issuerData = answer(data)
            val approved = status == 0 && (!c.issuerAuth || issuerData)
            tx["9F27"] = if (approved) "40" else "00"
            tx["9F26"] = cryptogram()
            return if (status == 0 && !approved) -8 else 0
        }

        /** Keeps the response code and the issuer data; true when there are issuer data. */
        private fun answer(data: ByteArray): Boolean {
            tx["8A"] = hex(data.copyOfRange(1, 3))
            val at = 4 + (data[3].toInt() and 0xFF)
            val n = data[at].toInt() and 0xFF
            if (n > 0) tx["91"] = hex(data.copyOfRange(at + 1, at + 1 + n))
            return n > 0
        }

        // Contactless: the tapped card answers once, the online result is only recorded.
        override fun preProcessForContactless(l: EmvCallbackListener): Int { askAmount(l); return 0 }
        override fun getKernelType() = when (app?.first?.take(10)) { "A000000004" -> 6; "A000000025" -> 7; else -> 1 }
        override fun procContactlessTransNoBlock(l: EmvCallbackListener) = tap(l)
        override fun processAmex(l: EmvCallbackListener): Int {
            readAppData(l).let { if (it != 0) return it }
            val outcome = bytes(tlv("DF8129", "30F0F00000F0FF00") + tlv("DF8116", "1B00000000000000000000"))
            l.process(0x0B18, outcome, ByteArray(16), IntArray(1))
            return tap(l)
        }
        override fun procTransOnlineResults(data: ByteArray, length: Int, l: EmvCallbackListener): Int { answer(data); return 0 }
        override fun processClOnlineResults(data: ByteArray, length: Int, l: EmvCallbackListener) = procTransOnlineResults(data, length, l)

        private fun tap(l: EmvCallbackListener): Int {
            val c = Terminal.card ?: return -1
            val limit = aids.filter { it.aid != null && app!!.first.startsWith(it.aid!!) }.minOfOrNull { it.cvmLimit } ?: Long.MAX_VALUE
            return firstAc(l, c.onlinePin && amount > limit).also { Terminal.card = null }
        }

        private fun pin(l: EmvCallbackListener, c: Terminal.Card): Int {
            val ret = ByteArray(256)
            val n = IntArray(1)
            // prepare: online PIN, 12 digits at most, 60 s, and the random order of the digits on the keys
            l.process(2818, byteArrayOf(1, 1, 12, 60) + "0123456789".toList().shuffled().joinToString("").toByteArray(), ret, n)
            var pin = ""
            while (true) {
                when (val k = Terminal.keys.poll(60, TimeUnit.SECONDS)) {
                    null -> return quitPin(l, -5)
                    'C' -> return quitPin(l, -4)
                    'E' -> break
                    else -> { pin += k; l.process(2818, byteArrayOf(2, pin.length.toByte()), ret, n) }
                }
            }
            // ISO 9564 format 0 under the PIN pad's key
            val field = bytes("0%X%s".format(pin.length, pin).padEnd(16, 'F'))
            val panField = bytes("0000" + c.pan.dropLast(1).takeLast(12))
            val block = Terminal.encrypt(Terminal.pinKey, ByteArray(8) { (field[it].toInt() xor panField[it].toInt()).toByte() })
                ?: return quitPin(l, -10)
            tx["99"] = hex(block)
            l.process(2818, byteArrayOf(3, 0, pin.length.toByte(), block.size.toByte()) + block, ret, n)
            return 0
        }

        private fun quitPin(l: EmvCallbackListener, status: Int): Int {
            l.process(2818, byteArrayOf(3, status.toByte()), ByteArray(256), IntArray(1))
            return status
        }

        private fun cryptogram() = hex(MessageDigest.getInstance("SHA-1")
            .digest(bytes(listOf("5A", "9F02", "9F36", "9F37").joinToString("") { tx[it].orEmpty() })).copyOf(8))

        override fun readChunk(tag: Int, data: ByteArray, length: IntArray): Int {
            val v = tx[tagHex(tag)] ?: return -1
            bytes(v).copyInto(data)
            length[0] = v.length / 2
            return 0
        }

        override fun writeChunk(tag: Int, data: ByteArray, length: Int): Int { tx[tagHex(tag)] = hex(data.copyOf(length)); return 0 }
        private fun tagHex(tag: Int) = "%X".format(tag).let { if (it.length % 2 == 1) "0$it" else it }

        /** The card's data for the host: PAN masked, EMV data, tracks and KSN under the key of that name. */
        override fun queryString(key: String, flag: Boolean): String {
            val c = read ?: return ""
            val ksn = Terminal.ksns[key] ?: return ""
            val emv = Terminal.encrypt(key, bytes(tx.entries.joinToString("") { tlv(it.key, it.value) })) ?: return ""
            return tlv("C4", hex(Terminal.masked(c.pan).toByteArray())) + tlv("C6", "%02X".format(c.pan.length)) +
                listOf("5F20", "5F24", "84", "50", "82", "95", "9A", "9C", "9F02", "9F26", "9F27", "9F36", "9F37", "8A", "99")
                    .filter { it in tx }.joinToString("") { tlv(it, tx[it]!!) } +
                tlv("C2", hex(emv)) + tlv("56", hex(Terminal.encrypt(key, Terminal.track1(c).toByteArray())!!)) +
                tlv("57", hex(Terminal.encrypt(key, Terminal.track2(c).toByteArray())!!)) + tlv("C0", hex(ksn))
        }
    }
}
