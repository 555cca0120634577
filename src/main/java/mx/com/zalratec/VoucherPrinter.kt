/*
 * Drives the JalteDex SDK printer directly to print a voucher as one job. printVoucher initializes
 * the printer and sets the font and gray level. It then queues each voucher line in order as a
 * picture, code or text, adds twelve spacer lines and starts printing, leaving the outcome to the
 * listener. A failure during setup, in a bar code or in a text line ends the loop and reports
 * FAILED's ordinal through listener.onError, and nothing starts printing. Failures of single
 * images or QR codes are only logged. checkPrinterStatus can be called on its own to read the
 * paper state.
 */
package mx.com.zalratec

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import com.jaltedex.smartpos.JalteDexException
import com.jaltedex.smartpos.JalteDexSdk
import com.jaltedex.smartpos.printer.Printer
import com.jaltedex.smartpos.printer.PrinterListener
import com.jaltedex.smartpos.printer.TextInfo
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import mx.com.fenreren.mobile.model.VOULine
import mx.com.fenreren.mobile.model.VOULineCodeBar
import mx.com.fenreren.mobile.model.VOULineImage
import mx.com.fenreren.mobile.model.VOULineLocalImg
import mx.com.fenreren.mobile.model.VOULineQR
import mx.com.fenreren.mobile.model.VOULineText
import mx.com.fenreren.mobile.model.VoucherPrintable
import mx.com.fenreren.mobile.tools.LogTools

/**
 * Builds one JalteDex print job from the voucher lines and reports the job result through listener.
 */
class VoucherPrinter(val context: Context, val voucher: VoucherPrintable, val listener: PrinterListener) {

    /**
     * Taken from the SDK singleton when the object is built, so every call on this instance uses
     * the same printer.
     */
    var printer: Printer = JalteDexSdk.getInstance().printer

    /**
     * A null status gives FAILED, a paper value of 1 gives OUT_OF_PAPER, and anything else gives
     * NORMAL. Only JalteDexException is caught, so an unparsable paper entry throws to the caller.
     */
    fun checkPrinterStatus(): PrinterStatus {
        try {
            val status = printer.printerStatus
            status?.let {
                if (status["paper"].toString().toInt() == 1) {
                    return PrinterStatus.OUT_OF_PAPER
                }
            } ?: return PrinterStatus.FAILED

        } catch (e: JalteDexException) {
            e.printStackTrace()
            return PrinterStatus.FAILED
        }

        return PrinterStatus.NORMAL
    }

    fun printVoucher() {
        try {
            // The printer is initialized before the font and gray level are set and before
            // anything is queued.
            printer.initPrinter()

            applyFont("DroidSansMono.ttf")

            printer.setGrayLevel(3)

            for (line in voucher.lines) {

                when (line.type()) {
                    // A failing image is logged and only that line is skipped; the rest of the job
                    // goes on.
                    VOULine.LineType.IMG_BYTE -> try {
                        val lineImage = line as VOULineImage
                        lineImage.image?.let {byteArr->
                            if (byteArr.isNotEmpty()) {
                                    val bitmap = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.size)
                                    printer.addPicture(toSdkAlign(lineImage.align), bitmap)
                            }
                        }

                    } catch (e: Exception) {
                        LogTools.log(e)
                    }

                    VOULine.LineType.IMG_LOCAL -> {
                        val lineAux = line as VOULineLocalImg
                        if (with(CardUtils) { lineAux.uriImage.isNotBlank() }) {
                            try {
                                val imageFile = File(lineAux.uriImage)

                                // The whole file is read with one read call into an array sized
                                // from its length. Any exception is logged and the line is
                                // skipped.
                                val size = imageFile.length().toInt()
                                val bytes = ByteArray(size)
                                BufferedInputStream(FileInputStream(imageFile)).use { buf ->
                                    buf.read(bytes, 0, bytes.size)
                                }

                                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                                printer.addPicture(toSdkAlign(lineAux.align), bitmap)
                            } catch (ex: Exception) {
                                LogTools.log(ex)
                            }

                        }
                    }

                    VOULine.LineType.CODE_QR -> {
                        val lineAux = line as VOULineQR
                        // The side length passed to addQrCode is size times 20, capped at 384.
                        // Size 10 gives 200; size 25 gives 500, which becomes 384.
                        val size = lineAux.size * 20
                        var value = lineAux.value

                        val legacySize: Int = if (size > 384) {
                            384
                        } else {
                            lineAux.size * 20
                        }

                        try {
                            printer.addQrCode(legacySize, legacySize, value)
                        } catch (e: Exception) {
                            LogTools.log(e)
                        }

                    }
                    VOULine.LineType.CODE_BAR -> {
                        val lineAux = line as VOULineCodeBar
                        // There is no inner try here, so a failing bar code reaches the outer
                        // catch and aborts the whole job.
                        printer.addBarCode(1, 350, lineAux.size, lineAux.value)
                    }
                    VOULine.LineType.TEXT -> {
                        val lineAux = line as VOULineText

                        if (with(CardUtils) { lineAux.text.isNotBlank() }) {

                            val lineList = mutableListOf<String>()

                            var textToPrint = lineAux.text

                            // The size is clamped by writing to the voucher line itself, so the
                            // voucher keeps 30 after printing. The cap also keeps maxLineLength at
                            // 21 or more.
                            if (lineAux.size > 30) {
                                lineAux.size = 30
                            }

                            // The width starts at 40 characters for size 18 and moves 1.6
                            // characters per size step, truncated. Size 30 gives 40 - 19 = 21, and
                            // size 12 gives 40 + 9 = 49.
                            var maxLineLength = 40

                            if (lineAux.size > 18) {
                                maxLineLength -= ((lineAux.size - 18) * 1.6f).toInt()
                            } else if (lineAux.size < 18) {
                                maxLineLength += ((18 - lineAux.size) * 1.6f).toInt()
                            }

                            // The wrap breaks before the last space when the cut splits a word,
                            // and otherwise cuts hard. Only the final remainder is trimmed.
                            if (textToPrint.length > maxLineLength) {
                                while (textToPrint.length > maxLineLength) {
                                    val cutString = textToPrint.substring(0, maxLineLength)
                                    val excessString = textToPrint.substring(maxLineLength)

                                    //Check if cut word
                                    if (!excessString.startsWith(" ") && cutString.contains(" ")) {
                                        lineList.add(textToPrint.substring(0, cutString.lastIndexOf(" ")))
                                        textToPrint = textToPrint.substring(cutString.lastIndexOf(" "))
                                        textToPrint = textToPrint.trim()
                                    } else {
                                        lineList.add(cutString)
                                        textToPrint = textToPrint.substring(maxLineLength)
                                    }
                                }

                                lineList.add(textToPrint.trim())
                            } else {
                                lineList.add(textToPrint)
                            }

                            for (text in lineList) {
                                // Each piece is queued as a separate text line with the voucher
                                // line's alignment, size and bold flag.
                                printTextLine(lineAux, text)
                            }

                        } else {
                            //DIVIDE LINE
                            feedLines(1)
                        }
                    }


                    // Every EMPTY line feeds one spacer; consecutive ones are not collapsed into
                    // one.
                    VOULine.LineType.EMPTY -> feedLines(1)
                }
            }

            // Twelve spacer lines are queued after all the content, before the job starts.
            feedLines(12)

            val bundle = Bundle()
            // Nothing prints until this call, and the result arrives through the listener
            // callbacks.
            printer.startPrinting(bundle, listener)
        } catch (e: Exception) {
            LogTools.log(e)
            // Sends the ordinal of FAILED, which is 0 under the current declaration order.
            listener.onError(PrinterStatus.FAILED.ordinal)
        }

    }

    fun applyFont(fontName: String) {
        val mBundle = Bundle()
        // The font is chosen by file name under the key "systemFont" in the bundle given to
        // setPrintFont.
        mBundle.putString("systemFont", fontName)
        printer.setPrintFont(mBundle)
    }

    fun printTextLine(line: VOULineText, text: String) {
        // The line's alignment code, size and bold flag apply to the given text, which is queued
        // with a single addSingleText call.
        val textInfo = TextInfo()
        textInfo.setAlign(toSdkAlign(line.align))
        textInfo.setFontSize(line.size)
        textInfo.setBold(line.bold)
        textInfo.setText(text)

        printer.addSingleText(textInfo)
    }

    // Maps voucher alignment to the printer SDK alignment codes
    fun toSdkAlign(voucherAlign: VOULine.LineAlign): Int {
        // Starts at LEFT's code 1, so any value not matched below keeps 1.
        var sdkAlign = 1

        when (voucherAlign) {
            VOULine.LineAlign.LEFT -> sdkAlign = 1
            VOULine.LineAlign.RIGHT -> sdkAlign = 4
            VOULine.LineAlign.CENTER -> sdkAlign = 2
        }

        return sdkAlign
    }

    fun feedLines(feeds: Int) {
        // Each feed is a single space at size 4, queued through printTextLine. Zero or negative
        // feeds queue nothing.
        val textInfo = VOULineText()
        textInfo.size = 4

        for (i in 0 until feeds) {
            printTextLine(textInfo, " ")
        }
    }

    /**
     * onError receives an ordinal from this enum, so reordering the constants changes the number
     * sent.
     */
    enum class PrinterStatus {
        FAILED,
        OUT_OF_PAPER,
        NORMAL
    }
}
