// Stand-in for the WPOS base service (package jalrarix.sdk4.base), bound by BaseBinder: its binder
// pool hands out (code -1) the ReaderService that the libbasebinder wrappers call. It works the
// terminal's card reader, PIN pad settings, LEDs, beeper, clock and printer (jalrarix.sdk4.Terminal);
// the calls that no WPOS path makes answer ReaderService.Default's zeros.
package jalrarix.sdk4.base.service

import android.graphics.Bitmap
import jalrarix.sdk4.PoolService
import jalrarix.sdk4.Terminal
import mx.com.zalratec.CallbackListener
import mx.com.zalratec.ReaderService

class BinderPoolService : PoolService("jalrarix.sdk4.base.IBinderPool", { if (it == -1) Base else null }) {
    object Base : ReaderService.Stub(), ReaderService by ReaderService.Default() {
        @Volatile private var breakOff = false
        private val job = mutableListOf<String>()
        private val modeBit = mapOf(0 to 0x400, 5 to 0x100, 7 to 0x200)

        override fun asBinder() = this

        /** Waits up to timeout seconds for a card that modes allows (0: any; ICC 0x100, PICC 0x200, MAG 0x400). */
        override fun readCard(type: Byte, modes: Int, timeout: Int, out: ByteArray, outLen: IntArray, keyName: String): Int {
            breakOff = false
            val end = System.currentTimeMillis() + timeout * 1000L
            while (true) {
                val card = Terminal.card?.takeIf { c -> modes == 0 || modes and modeBit[c.entry]!! != 0 }
                when {
                    breakOff -> out[0] = 4
                    card != null -> {
                        out[0] = card.entry.toByte()
                        outLen[0] = 1
                        if (card.entry == 0) {
                            Terminal.card = null
                            val tracks = Terminal.swipe(card, keyName)
                            if (tracks == null) out[0] = 1 else { tracks.copyInto(out, 1); outLen[0] += tracks.size }
                        }
                    }
                    System.currentTimeMillis() > end -> out[0] = 3
                    else -> { Thread.sleep(50); continue }
                }
                return 0
            }
        }

        override fun breakOffCommand(): Int { breakOff = true; return 0 }
        override fun iccDetect() = if (Terminal.card?.entry == 5) 1 else 0

        override fun setDateTime(dateTime: ByteArray): Int { Terminal.clock = String(dateTime); return 0 }
        override fun ledFlash(led: Int, color: Int, on: Int, off: Int, count: Int, mode: Int, status: Int): Int {
            Terminal.leds += listOf(led, color, on, off, count, mode, status); return 0
        }
        override fun buzzer(): Int { Terminal.beeps++; return 0 }

        override fun startPinInput(timeout: Int, pinPadMode: String, flag: Int, min: Int, max: Int, format: Int,
            iv: ByteArray, titleLen: Int, title: ByteArray, cb: CallbackListener?): Int {
            Terminal.pinKey = pinPadMode; return 0
        }
        override fun startPinInputForIPEK(timeout: Int, pinPadMode: String, flag: Int, min: Int, max: Int, format: Int,
            iv: ByteArray, titleLen: Int, title: ByteArray, cb: CallbackListener?) =
            startPinInput(timeout, pinPadMode, flag, min, max, format, iv, titleLen, title, cb)

        // The printer: a job collects lines until printFinish hands it out; 138 without paper.
        private fun print(line: String): Int {
            if (!Terminal.paper) return 138
            job += line; return 0
        }
        override fun printInit(): Int { job.clear(); return if (Terminal.paper) 0 else 138 }
        override fun clearPrintDataCache(): Int { job.clear(); return 0 }
        override fun printString(text: String, size: Int, align: Int, bold: Boolean, rev: Boolean) = print(text)
        override fun printStringExt(text: String, size: Int, start: Float, end: Float, font: Int, space: Int, align: Int,
            bold: Boolean, italic: Boolean, underline: Boolean) = print(text)
        override fun print2StringInLine(left: String, right: String, width: Float, font: Int, size: Int, align: Int,
            hold: Boolean, rev: Boolean, underline: Boolean) = print("$left $right")
        override fun printImage(bmp: Bitmap, width: Int, align: Int) = print("[image ${bmp.width}x${bmp.height}]")
        override fun printImageBase(bmp: Bitmap, width: Int, height: Int, align: Int, alignWidth: Int) = printImage(bmp, width, align)
        override fun printQrCode(content: String) = print("[QR $content]")
        override fun printQrCodeEncoded(content: String, charset: String, size: Int, align: Int) = printQrCode(content)
        override fun printQrCodeEncodedAutoWrap(content: String, charset: String, size: Int, align: Int, wrap: Boolean) = printQrCode(content)
        override fun printBarCode(content: String, height: Int, text: Boolean) = print("[barcode $content]")
        override fun printBarCodeBase(content: String, type: Int, width: Int, height: Int, margin: Int) = printBarCode(content, height, false)
        override fun printPaper(lines: Int) = if (Terminal.paper) 0 else 138
        override fun getPrinterStatus(status: IntArray): Int { status[0] = printPaper(0); return 0 }
        override fun printFinish(): Int {
            if (!Terminal.paper) return 138
            Terminal.printed += job; job.clear(); return 0
        }
    }
}
