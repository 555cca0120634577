// Stand-in for the P5 terminal's device service (WiseSdk), bound by com.jaltedex.smartpos.JalteDexSdk
// through the action com.jaltedex.aidl.service: its service manager hands out the card reader, the
// EMV process, the PIN pad, the printer, the key manager, the device and the insider, each working on
// the terminal P5Terminal.now (the card, key presses and paper handed to it). The binders are single
// objects because the SDK keeps some of them (TransProcessImpl) for the life of the process.
// Codes are com.allevel.sdk.errorcode.ErrorCode's; 7104: no such key.
package p5

import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import com.allevel.sdk.errorcode.ErrorCode
import com.jaltedex.service.aidl.IServiceManager
import com.jaltedex.service.aidl.cardreader.ICardListener
import com.jaltedex.service.aidl.cardreader.ICardReader
import com.jaltedex.service.aidl.cardreader.IEmvCardListener
import com.jaltedex.service.aidl.cardreader.IMagCardResponse
import com.jaltedex.service.aidl.cardreader.IRfCardResponse
import com.jaltedex.service.aidl.device.IDevice
import com.jaltedex.service.aidl.device.IUpdateFirmwareListener
import com.jaltedex.service.aidl.insider.IInsider
import com.jaltedex.service.aidl.keymanager.ICipherKeyInfo
import com.jaltedex.service.aidl.keymanager.IKeyInfoResponse
import com.jaltedex.service.aidl.keymanager.IKeyManager
import com.jaltedex.service.aidl.keymanager.IPlainKeyInfo
import com.jaltedex.service.aidl.pinpad.IPinInputListener
import com.jaltedex.service.aidl.pinpad.IPinOption
import com.jaltedex.service.aidl.pinpad.IPinpad
import com.jaltedex.service.aidl.pinpad.IPinpadRegion
import com.jaltedex.service.aidl.printer.IPrinter
import com.jaltedex.service.aidl.printer.IPrinterListener
import com.jaltedex.service.aidl.transaction.IEmvCardLogListener
import com.jaltedex.service.aidl.transaction.ITransOption
import com.jaltedex.service.aidl.transaction.ITransProcess
import com.jaltedex.service.aidl.transaction.ITransProcessListener
import com.jaltedex.smartpos.keymanager.AlgMode
import com.jaltedex.smartpos.transaction.CvmType
import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread

private const val NO_KEY = 7104
private const val UNSUPPORTED = ErrorCode.ERR_SVR_FUNC_NOT_SUPPORT
private val t get() = P5Terminal.now

class JalteDexService : Service() {
    override fun onBind(intent: Intent): IBinder = ServiceManagerBinder
}

object ServiceManagerBinder : IServiceManager.Stub() {
    override fun getCardReader(): IBinder = CardReaderBinder
    override fun getDevice(): IBinder = DeviceBinder
    override fun getPinpad(): IBinder = PinpadBinder
    override fun getPrinter(): IBinder = PrinterBinder
    override fun getTransProcess(): IBinder = TransProcessBinder
    override fun getKeyManager(): IBinder = KeyManagerBinder
    override fun getInsider(machineId: String?): IBinder = InsiderBinder
}

/** Card types and slots: Card.MAG, IC, RF. A new open (or cancelOperation) ends the one waiting. */
object CardReaderBinder : ICardReader.Stub() {
    override fun cancelOperation() = 0.also { t.op++ }
    override fun checkCardPresence(slotNo: Int) = Bundle().apply { putBoolean("present", t.card?.kind == slotNo) }
    override fun openCard(cardTypes: Int, timeoutSeconds: Int, l: ICardListener) =
        detect(cardTypes, timeoutSeconds, l::onError, l::onIcDetected, l::onMagCardDetected, l::onRfCardDetected)
    override fun openEmvCard(cardTypes: Int, timeoutSeconds: Int, l: IEmvCardListener) =
        detect(cardTypes, timeoutSeconds, l::onError, l::onIcDetected, l::onMagCardDetected, l::onRfCardDetected)
    override fun openPsamCard(slotNo: Int, atr: ByteArray?, atrLen: IntArray?) = UNSUPPORTED
    override fun powerOff(slotNo: Int) = 0
    override fun sendApdu(slotNo: Int, apdu: ByteArray?, apduLen: Int, response: ByteArray?, responseLen: IntArray?, sw: Int) = UNSUPPORTED
    override fun sendMultiApdu(slotNo: Int, apdus: List<String>?, responses: List<Bundle>?) = UNSUPPORTED

    private fun detect(types: Int, timeoutSeconds: Int, error: (Int) -> Unit, ic: (String) -> Unit,
                       mag: (IMagCardResponse) -> Unit, rf: (IRfCardResponse) -> Unit) {
        val t = t
        val op = ++t.op
        thread(isDaemon = true) {
            val card = t.waitFor(timeoutSeconds * 1000L, { t.op == op }) { t.card?.takeIf { it.kind and types != 0 } }
            when {
                !t.current -> {}
                card == null -> error(if (t.op == op) ErrorCode.ERR_READ_CARD_TIMEOUT else ErrorCode.ERR_CANCELED_BY_USER)
                card.kind == Card.MAG -> card.tracks.map { if (it == null) 1 else 0 }.let { s ->
                    mag(IMagCardResponse(0, s[0], card.tracks[0], s[1], card.tracks[1], s[2], card.tracks[2]))
                }
                card.kind == Card.IC -> ic(stamp().format(Date()))
                else -> rf(IRfCardResponse(Card.RF, 0, card.uid))
            }
        }
    }
}

private fun stamp() = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)

object DeviceBinder : IDevice.Stub() {
    override fun beep(count: Int, intervalMs: Int) = 0.also { t.beeps += count }
    override fun controlLed(led1: Boolean, led2: Boolean, led3: Boolean, led4: Boolean) =
        0.also { booleanArrayOf(led1, led2, led3, led4).copyInto(t.leds) }
    override fun genRandom(len: Int, data: ByteArray) = 0.also { ByteArray(len).also(SecureRandom()::nextBytes).copyInto(data) }
    /** ASCII millivolts. */
    override fun getBatteryVoltage(voltage: ByteArray) = 0.also { t.batteryMv.toString().toByteArray().copyInto(voltage) }
    override fun getDateTime(): String = stamp().format(Date(System.currentTimeMillis() + t.clockOffsetMs))
    override fun setDateTime(dateTime: String) = runCatching {
        t.clockOffsetMs = stamp().apply { isLenient = false }.parse(dateTime)!!.time - System.currentTimeMillis()
        0
    }.getOrDefault(ErrorCode.ERR_SVR_INVALID_PARAMETER)
    override fun getDeviceSn() = t.sn
    override fun getKernelVersion() = bundle(t.kernels)
    override fun getTamperStatus() = Bundle().apply { putInt("tamper", if (t.tampered) 1 else 0) }
    override fun getVersionInfo() = bundle(t.versions)
    override fun updateFirmware(file: ByteArray?, reserve: Int, listener: IUpdateFirmwareListener?) = UNSUPPORTED

    private fun bundle(map: Map<String, String>) = Bundle().apply { map.forEach(::putString) }
}

/** The secure processor's flash and log. */
object InsiderBinder : IInsider.Stub() {
    override fun enableLog(path: Int, enable: Int) = 0.also { t.logging = enable != 0 }
    /** Writes the last [line] log lines to logcat. */
    override fun getLog(line: Int) = 0.also { t.insiderLog.takeLast(line).forEach { Log.i("Insider", it) } }
    override fun printData(data: ByteArray) = 0.also { if (t.logging) t.insiderLog += data.hex() }
    override fun readFlash(offset: Int, data: ByteArray, len: Int) =
        inFlash(offset, len) { t.flash.copyInto(data, 0, offset, offset + len) }
    override fun writeFlash(offset: Int, data: ByteArray, len: Int) =
        inFlash(offset, len) { data.copyInto(t.flash, offset, 0, len) }
    override fun transmitCmd(cmd: ByteArray?, cmdLen: Int, response: ByteArray?, responseLen: IntArray?, timeout: Int) = UNSUPPORTED
    override fun testAllSpGpio() = 0
    override fun genRsaKeyPairForWise(keyIndex: Int, bits: Int, keySet: Int, modulus: ByteArray?, expLen: IntArray?) = UNSUPPORTED
    override fun rsaEncryptByIndexForWise(i: Int, n: Int, d: ByteArray?, l: Int, r: ByteArray?, rl: IntArray?, tr: Int) = UNSUPPORTED
    override fun rsaDecryptByIndexForWise(i: Int, n: Int, d: ByteArray?, l: Int, r: ByteArray?, rl: IntArray?, tr: Int) = UNSUPPORTED
    override fun enumKey(keyId: Int, num: Int, keyInfo: ByteArray?, keyInfoLen: IntArray?) = UNSUPPORTED
    override fun getRsaPairKey(keyId: Int, a: IntArray?, b: ByteArray?, c: ByteArray?, d: IntArray?, e: ByteArray?, f: ByteArray?,
                               g: ByteArray?, h: ByteArray?, i: ByteArray?, j: ByteArray?) = UNSUPPORTED
    override fun loadRsaEncryptedSymKey(a: Int, b: Int, c: Int, d: Int, e: ByteArray?, f: Int, g: ByteArray?, h: Int, i: Int,
                                        j: ByteArray?, k: Int, l: Int) = UNSUPPORTED

    private fun inFlash(offset: Int, len: Int, copy: () -> Unit) =
        if (offset < 0 || len < 0 || offset + len > t.flash.size) ErrorCode.ERR_PARAMETER_OUT_RANGE else 0.also { copy() }
}

/**
 * Keys by (type, index); a key injected with an initial KSN is the key of DUKPT key set [index].
 * Ciphers: a 32-byte key is AES, else TDES; mode AlgMode ECB or CBC, data padded with zeros; a MAC
 * is the last CBC block. DUKPT calls use the key set's key as it was injected.
 */
object KeyManagerBinder : IKeyManager.Stub() {
    override fun checkKeyExist(keyType: Int, keyIndex: Int) = if (t.keyStore[keyType to keyIndex] != null) 0 else NO_KEY
    override fun encryptData(type: Int, index: Int, mode: Int, data: ByteArray, len: Int, iv: ByteArray?, ivLen: Int, keyId: Int,
                             result: ByteArray, resultLen: IntArray) = use(key(type, index), result, resultLen) { crypt(it, mode, iv, data.copyOf(len), true) }
    override fun decryptData(type: Int, index: Int, mode: Int, data: ByteArray, len: Int, iv: ByteArray?, ivLen: Int, keyId: Int,
                             result: ByteArray, resultLen: IntArray) = use(key(type, index), result, resultLen) { crypt(it, mode, iv, data.copyOf(len), false) }
    override fun genMac(type: Int, index: Int, data: ByteArray, len: Int, iv: ByteArray?, ivLen: Int, keyId: Int,
                        result: ByteArray, resultLen: IntArray) = use(key(type, index), result, resultLen) { mac(it, data.copyOf(len)) }
    override fun injectPlainKey(k: IPlainKeyInfo) = store(k.keyType, k.keyIndex, k.keyAlg, k.keyValue, k.kcv, k.iksn)
    override fun injectCipherKey(k: ICipherKeyInfo) = key(k.typeProtectionKey, k.indexProtectionKey)?.let { kek ->
        store(k.keyType, k.keyIndex, k.keyAlg, k.cipherKeyValue?.let { crypt(kek, AlgMode.ALG_MODE_ECB, null, it, false) }, k.kcv, k.iksn)
    } ?: NO_KEY
    override fun loadTr31KeyByIndex(a: Int, b: Int, c: Int, d: ByteArray?, e: Int, f: ByteArray?, g: Int, h: Int, i: ByteArray?, j: Int) = UNSUPPORTED
    override fun dukptIncreaseKsn(keySet: Int) = t.dukpt[keySet]?.let {
        it.ksn = "%020X".format(BigInteger(1, it.ksn) + BigInteger.ONE).unhex()
        0
    } ?: NO_KEY
    override fun dukptGetKsn(keySet: Int, ksn: ByteArray, ksnLen: ByteArray) = t.dukpt[keySet]?.let {
        it.ksn.copyInto(ksn)
        ksnLen[0] = it.ksn.size.toByte()
        0
    } ?: NO_KEY
    /**
     * Unlike the X9.24-3-2017 DUKPT these calls are named for, which derives a new working key
     * from the initial key and the KSN for each transaction, these calls and getPinBlock encrypt
     * and MAC with the key set's injected key itself and ignore alg and variant. The result
     * therefore does not change as the KSN advances.
     */
    override fun dukptEncryptData_X9_24_2017(set: Int, alg: Int, mode: Int, variant: Int, data: ByteArray, len: Int, iv: ByteArray?,
                                             ivLen: Int, keyId: Int, result: ByteArray, resultLen: IntArray) =
        use(t.dukpt[set]?.key, result, resultLen) { crypt(it, mode, iv, data.copyOf(len), true) }
    override fun dukptDecryptData_X9_24_2017(set: Int, alg: Int, mode: Int, variant: Int, data: ByteArray, len: Int, iv: ByteArray?,
                                             ivLen: Int, keyId: Int, result: ByteArray, resultLen: IntArray) =
        use(t.dukpt[set]?.key, result, resultLen) { crypt(it, mode, iv, data.copyOf(len), false) }
    override fun dukptGenMac_X9_24_2017(set: Int, alg: Int, variant: Int, data: ByteArray, len: Int, iv: ByteArray?, ivLen: Int,
                                        macMode: Int, result: ByteArray, resultLen: IntArray) =
        use(t.dukpt[set]?.key, result, resultLen) { mac(it, data.copyOf(len)) }
    override fun dukptGenMac(set: Int, alg: Int, data: ByteArray, len: Int, iv: ByteArray?, ivLen: Int, macMode: Int,
                             result: ByteArray, resultLen: IntArray) = use(t.dukpt[set]?.key, result, resultLen) { mac(it, data.copyOf(len)) }
    override fun deleteKeyGroup() = 0.also { t.keyStore.clear(); t.dukpt.clear() }
    override fun deleteKey(keyType: Int, keyIndex: Int) = if (t.keyStore.remove(keyType to keyIndex) != null) 0 else NO_KEY
    override fun getRsaPubKey(keyType: Int, keyIndex: Int, modulus: ByteArray?, modulusLen: IntArray?, exponent: IntArray?) = UNSUPPORTED
    override fun getKeyInfo(keyType: Int, keyGroup: Int, keyIndex: Int, r: IKeyInfoResponse) = t.keyStore[keyType to keyIndex]?.let {
        r.algType = it.alg
        r.keyLen = it.value.size
        r.kcv = kcv(it.value)
        0
    } ?: NO_KEY
    override fun importKsn(keySet: Int, ksn: ByteArray, keyLen: Int) =
        0.also { t.dukpt.getOrPut(keySet) { P5Terminal.Dukpt(null, ksn) }.ksn = ksn.copyOf(10) }
    override fun setKeyGroupIdentifier(identifier: String?) = 0.also { t.keyGroup = identifier }

    internal fun key(type: Int, index: Int) = t.keyStore[type to index]?.value

    private fun store(type: Int, index: Int, alg: Int, value: ByteArray?, kcv: ByteArray?, iksn: ByteArray?): Int {
        if (value == null || value.size !in intArrayOf(8, 16, 24, 32)) return ErrorCode.ERR_SVR_INVALID_PARAMETER
        if (kcv != null && kcv.isNotEmpty() && !kcv(value).copyOf(kcv.size).contentEquals(kcv)) return ErrorCode.ERR_DATA_CHECKSUM
        if (iksn != null && iksn.isNotEmpty()) {
            t.dukpt[index] = P5Terminal.Dukpt(value, iksn.copyOf(10))
        } else {
            t.keyStore[type to index] = P5Terminal.Key(value, alg)
        }
        return 0
    }

    private fun use(key: ByteArray?, result: ByteArray, resultLen: IntArray, f: (ByteArray) -> ByteArray): Int {
        val out = f(key ?: return NO_KEY)
        out.copyInto(result)
        resultLen[0] = out.size
        return 0
    }

    internal fun crypt(key: ByteArray, mode: Int, iv: ByteArray?, data: ByteArray, encrypt: Boolean): ByteArray {
        val aes = key.size == 32
        val block = if (aes) 16 else 8
        val tdes = when (key.size) { 8 -> key + key + key; 16 -> key + key.copyOf(8); else -> key }
        val spec = if (aes) SecretKeySpec(key, "AES") else SecretKeySpec(tdes, "DESede")
        val cbc = mode == AlgMode.ALG_MODE_CBC
        val cipher = Cipher.getInstance(spec.algorithm + if (cbc) "/CBC/NoPadding" else "/ECB/NoPadding")
        val op = if (encrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE
        if (cbc) cipher.init(op, spec, IvParameterSpec((iv ?: ByteArray(block)).copyOf(block))) else cipher.init(op, spec)
        return cipher.doFinal(data.copyOf((data.size + block - 1) / block * block))
    }

    private fun mac(key: ByteArray, data: ByteArray) = crypt(key, AlgMode.ALG_MODE_CBC, null, data, true).takeLast(8).toByteArray()
    private fun kcv(key: ByteArray) = crypt(key, AlgMode.ALG_MODE_ECB, null, ByteArray(if (key.size == 32) 16 else 8), true).copyOf(3)
}

/**
 * Key presses come from P5Terminal.keys. The PIN entered last makes getPinBlock's ISO 9564
 * format 0 block, encrypted under the key (keyType, keyIndex) or the DUKPT key set keyIndex.
 */
object PinpadBinder : IPinpad.Stub() {
    override fun startPinInput(pinType: Int, o: IPinOption, region: IPinpadRegion?, l: IPinInputListener) {
        val t = t
        thread(isDaemon = true) {
            l.onStartPinInput(('0'..'9').let { if (o.randomKeyPad) it.shuffled() else it }.joinToString(""))
            val pin = StringBuilder()
            while (true) {
                val key = t.waitFor(o.maxWaitingSeconds * 1000L, { true }) { t.keys.poll() }
                when {
                    !t.current -> return@thread
                    key == null -> return@thread l.onPinResult(ErrorCode.ERR_WAIT_TIMEOUT, 0)
                    key == 'X' -> return@thread l.onPinResult(ErrorCode.ERR_CANCELED_BY_USER, 0)
                    key == 'E' && pin.isEmpty() && o.optZeroPinLen == 1 -> return@thread l.onPinResult(ErrorCode.ERR_PIN_BYPASS, 0)
                    key == 'E' && pin.length >= o.minPinLength -> {
                        t.pin = pin.toString()
                        return@thread l.onPinResult(0, 0)
                    }
                    key == 'C' -> pin.clear()
                    key.isDigit() && pin.length < o.maxPinLength -> pin.append(key)
                }
                if (key != 'E') l.onKeyEvent(pin.length, 0)
            }
        }
    }

    override fun getPinBlock(format: Int, timeoutMs: Int, keyIndex: Int, keyType: Int, reserved: Int, pan: String, extData: ByteArray?,
                             extDataLen: Int, pinBlock: ByteArray, pinBlockLen: IntArray): Int {
        val pin = t.pin ?: return ErrorCode.ERR_NO_DATA
        val key = KeyManagerBinder.key(keyType, keyIndex) ?: t.dukpt[keyIndex]?.key ?: return NO_KEY
        if (format != 0) return UNSUPPORTED
        val field = "0%X%s".format(pin.length, pin).padEnd(16, 'F').unhex()
        val panField = ("0000" + pan.dropLast(1).takeLast(12).padStart(12, '0')).unhex()
        val block = KeyManagerBinder.crypt(key, AlgMode.ALG_MODE_ECB, null, ByteArray(8) { (field[it].toInt() xor panField[it].toInt()).toByte() }, true)
        t.pin = null
        block.copyInto(pinBlock)
        pinBlockLen[0] = block.size
        return 0
    }
}

/** Builds the job of the add calls; startPrinting prints it into P5Terminal.printed, or fails without paper. */
object PrinterBinder : IPrinter.Stub() {
    override fun printerInit() = 0.also { t.job.clear() }
    override fun setGrayLevel(level: Int) = 0
    override fun setLineSpacing(spacing: Int) = 0
    override fun setPrintFont(font: Bundle?) = 0
    override fun addSingleText(text: Bundle) = add(text.getString("Text").orEmpty())
    override fun addMultiText(texts: List<Bundle>) = add(texts.joinToString(" ") { it.getString("Text").orEmpty() })
    override fun addPicture(align: Int, bitmap: Bitmap) = add("[picture ${bitmap.width}x${bitmap.height}]")
    override fun addQrCode(width: Int, height: Int, content: String?) = add("[QR $content]")
    override fun addBarCode(barcodeType: Int, width: Int, height: Int, content: String) = add("[barcode $content]")
    override fun feedPaper(lines: Int) = 0.also { repeat(lines) { add("") } }
    override fun getPrinterMileage(mileage: IntArray) = 0.also { mileage[0] = t.mileage }
    override fun clearPrinterMileage() = 0.also { t.mileage = 0 }
    override fun getPrinterStatus() = Bundle().apply { putInt("paper", if (t.paperOut) 1 else 0) }
    override fun startPrinting(params: Bundle?, l: IPrinterListener) {
        val t = t
        thread(isDaemon = true) {
            if (t.paperOut) return@thread l.onError(ErrorCode.ERR_PRINTER_RUN_OUT_PAPER)
            val lines = synchronized(t.job) { t.job.toList().also { t.job.clear() } }
            t.printed += lines
            t.mileage += lines.size
            l.onFinish()
        }
    }

    private fun add(line: String) = 0.also { synchronized(t.job) { t.job += line } }
}

/**
 * One transaction at a time on the card at the reader (or, with waitCardBeforeTransaction, the one
 * presented next): the applications of the card that its AID parameters (9F06) allow, a choice among
 * several (continueTransaction with the index), the PIN the card asks for (continueTransaction once
 * entered), the first GENERATE AC (9F27 80: go online), then the issuer's reply (continueTransaction
 * with its TLV: 8A 3030 approves, 9F27 40, else 9F27 00). onTransReturn(0) after each AC, else the error.
 */
object TransProcessBinder : ITransProcess.Stub() {
    private class Ended(val status: Int?) : Exception()

    override fun addParameters(emvType: Int, params: List<String>) = 0.also { t.emvParams.getOrPut(emvType) { mutableListOf() } += params }
    override fun deleteAllParameters(emvType: Int) = 0.also { t.emvParams.remove(emvType) }
    override fun deleteParameters(emvType: Int, aidOrRid: String?) =
        if (t.emvParams[emvType]?.removeIf { Tlv.parse(it)["9F06"] == aidOrRid } == true) 0 else ErrorCode.ERR_OBJ_NOT_EXIST
    override fun getParameters(emvType: Int, params: MutableList<String>) = 0.also { params += t.emvParams[emvType].orEmpty() }
    override fun getTlv(tags: String) = Tlv.tags(tags).joinToString("") { tag -> t.tlv[tag]?.let { Tlv.encode(tag, it) }.orEmpty() }
    override fun setTlv(tlv: String?) = 0.also { t.tlv += Tlv.parse(tlv) }
    override fun setInteractionPoints(data: ByteArray?, len: Int) = 0
    override fun setParamSetIdentifier(identifier: String?) = 0
    override fun getEmvCardLog(logDepth: Int, l: IEmvCardLogListener) {
        t.card?.let { l.onEmvCardLog(it.log.take(logDepth)) } ?: l.onError(ErrorCode.ERR_NO_CARD_PRESENT)
    }
    override fun continueTransaction(extraData: String?, l: ITransProcessListener) = 0.also { t.emv = l; t.steps.put(extraData.orEmpty()) }
    override fun endTransaction() = 0.also { t.run++ }

    override fun startTransaction(option: ITransOption, extraData: String?, l: ITransProcessListener): Int {
        val t = t
        val run = ++t.run
        t.emv = l
        t.steps.clear()
        t.tlv.clear()
        t.tlv += Tlv.parse(extraData)
        thread(isDaemon = true) {
            try {
                transact(t, option) { t.run == run }
            } catch (e: Ended) {
                e.status?.let { t.emv?.onTransReturn(it, 0, 0) }
            }
        }
        return 0
    }

    private fun transact(t: P5Terminal, o: ITransOption, live: () -> Boolean) {
        fun end(status: Int?): Nothing = throw Ended(status.takeIf { live() && t.current })
        fun step() = t.waitFor(o.maxWaitingMs.toLong(), live) { t.steps.poll() } ?: end(ErrorCode.ERR_WAIT_TIMEOUT)
        fun generateAc(cid: String) {
            t.tlv["9F27"] = cid
            val data = listOf("5A", "9F02", "5F2A", "9A", "9F36", "9F37", "9F27").joinToString("") { t.tlv[it].orEmpty() }
            t.tlv["9F26"] = MessageDigest.getInstance("SHA-256").digest(data.toByteArray()).copyOf(8).hex()
            t.emv?.onTransReturn(0, t.tlv.entries.sumOf { Tlv.encode(it.key, it.value).length / 2 }, 0)
        }
        val card = if (!o.waitCardBeforeTransaction) t.card else {
            t.emv?.onWaitCard()
            t.waitFor(o.maxWaitingMs.toLong(), live) { t.card?.takeIf { it.kind != Card.MAG } } ?: end(ErrorCode.ERR_READ_CARD_TIMEOUT)
        }
        if (card == null || card.kind == Card.MAG) end(ErrorCode.ERR_NO_CARD_PRESENT)
        val aids = t.emvParams.values.flatten().map(Tlv::parse).filter { "9F22" !in it }.mapNotNull { it["9F06"] }
        val apps = card.apps.filterKeys { aid -> aids.any { aid.startsWith(it) } }.toList()
        if (apps.isEmpty()) end(ErrorCode.ERR_FUNC_NOT_SUPPORTED)
        val app = if (apps.size == 1) apps[0] else {
            t.emv?.onMultiAppSelection(apps.map { it.second }, true)
            apps.getOrNull(step().toIntOrNull() ?: -1) ?: end(ErrorCode.ERR_PARAMETER)
        }
        t.tlv += card.tags
        t.tlv += mapOf("4F" to app.first, "84" to app.first, "50" to app.second.toByteArray().hex())
        if (card.kind == Card.RF) t.emv?.onNfcCardReadingCompleted(0)
        val pin = card.cvm != 0 && !o.skipPinVerification
        if (pin) {
            t.emv?.onInputPin(card.cvm)
            step()
        }
        t.tlv["9F34"] = if (!pin) "1F0302" else if (card.cvm == CvmType.CVM_TYPE_ONLINE_PIN) "420300" else "410302"
        t.tlv["9F36"] = "%04X".format(++t.atc)
        t.tlv["9F37"] = ByteArray(4).also(SecureRandom()::nextBytes).hex()
        t.tlv["95"] = "0000000000"
        generateAc("80")
        val reply = Tlv.parse(step())
        t.tlv += reply
        generateAc(if (reply["8A"] == "3030") "40" else "00")
    }
}

internal fun ByteArray.hex() = joinToString("") { "%02X".format(it) }
internal fun String.unhex() = ByteArray(length / 2) { substring(it * 2, it * 2 + 2).toInt(16).toByte() }
