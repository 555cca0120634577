/*
 * Turns a voucher's lines into a list of print elements for a receipt, without sending anything to
 * a printer. getResults walks voucher.lines in order and passes each line to the add method for
 * its type. Every add method appends to the shared items list, so the elements come out in the
 * same order as the lines. The blankAdded flag turns a run of EMPTY lines into one spacer:
 * addBlankLine sets it, and every other handler clears it. Text lines are wrapped into several
 * elements, using a character width worked out from the font size.
 */
package mx.com.zalratec

import android.graphics.BitmapFactory
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import mx.com.fenreren.mobile.model.VOULine
import mx.com.fenreren.mobile.model.VOULine.LineAlign
import mx.com.fenreren.mobile.model.VOULine.LineType
import mx.com.fenreren.mobile.model.VOULineCodeBar
import mx.com.fenreren.mobile.model.VOULineImage
import mx.com.fenreren.mobile.model.VOULineLocalImg
import mx.com.fenreren.mobile.model.VOULineQR
import mx.com.fenreren.mobile.model.VOULineText
import mx.com.fenreren.mobile.model.VoucherPrintable
import mx.com.fenreren.mobile.tools.ExtensionTools

class ReceiptBuilder(val voucher: VoucherPrintable) : ResultProvider {

    /**
     * Filled by the add methods and returned unchanged by getResults.
     */
    val items = ArrayList<PrintElement>()
    /**
     * True while the last line handled was an EMPTY line that already produced a spacer.
     */
    var blankAdded = false
    var maxLineLength: Int = 0
    var currentText: String = ""
    var wrappedLines: ArrayList<String> = ArrayList()

    override fun getResults(): List<PrintElement> {

        // Each handler casts the line to the subclass for its type, so a line whose type()
        // disagrees with its class throws ClassCastException.
        for (lineTicket in voucher.lines) {
            val type = lineTicket.type()
            when (type) {
                LineType.EMPTY -> addBlankLine()

                LineType.TEXT -> addText(lineTicket)

                LineType.IMG_BYTE -> addImage(lineTicket)

                LineType.IMG_LOCAL -> addLocalImage(lineTicket)

                LineType.CODE_QR -> addQrCode(lineTicket)

                LineType.CODE_BAR -> addBarCode(lineTicket)
            }
        }

        return items
    }

    fun addBlankLine() {
        // Consecutive EMPTY lines yield one spacer. Any other line type clears the flag, so a
        // later EMPTY line adds a spacer again.
        if (!blankAdded) {
            items.add(createBlankLine())
            blankAdded = true
        }
    }

    fun addImage(lineTicket: VOULine) {
        blankAdded = false
        val image = lineTicket as VOULineImage

        // A null or empty byte array adds nothing. The decoded bitmap's own pixel width is passed
        // as the element width.
        image.image?.let {byteArr->
            if (byteArr.isNotEmpty()) {
                val bitmap = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.size)
                items.add(ImageResult(bitmap, bitmap.width, toAlignCode(image.align)))
            }
        }

    }

    fun addLocalImage(lineTicket: VOULine) {
        blankAdded = false
        val lineAux = lineTicket as VOULineLocalImg
        if (ExtensionTools.isValid(lineAux.uriImage)) {
            try {
                val imageFile = File(lineAux.uriImage)

                // The whole file is read with a single read call into an array sized from the file
                // length. Any exception is printed and the line is skipped.
                val size = imageFile.length().toInt()
                val bytes = ByteArray(size)
                BufferedInputStream(FileInputStream(imageFile)).use { buf ->
                    buf.read(bytes, 0, bytes.size)
                }

                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                items.add(ImageResult(bitmap, bitmap.width, toAlignCode(lineAux.align)))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    fun addText(lineTicket: VOULine) {
        blankAdded = false
        val lineAux = lineTicket as VOULineText

        if (ExtensionTools.isValid(lineAux.text)) {

            wrappedLines = ArrayList()
            currentText = lineAux.text

            // The width starts at 34 characters for size 18 and moves 1.6 characters per size
            // step, truncated. For example, size 20 gives 34 - 3 = 31 and size 12 gives 34 + 9 =
            // 43.
            var lineLength = 34

            if (lineAux.size > 18) {
                lineLength -= ((lineAux.size - 18) * 1.6f).toInt()
            } else if (lineAux.size < 18) {
                lineLength += ((18 - lineAux.size) * 1.6f).toInt()
            }

            // Large sizes push the width to zero or below; size 40 gives 34 - 35 = -1. Holding it
            // at 1 keeps the substring calls valid and the loop shrinking the text.
            maxLineLength = lineLength.coerceAtLeast(1)

            if (currentText.length > maxLineLength) {
                while (currentText.length > maxLineLength) {
                    val cutString = currentText.substring(0, maxLineLength)
                    val excessString = currentText.substring(maxLineLength)

                    //Check if cut word
                    if (!excessString.startsWith(" ") && cutString.contains(" ")) {
                        // When the cut splits a word and contains a space, the line ends before
                        // the last space and the rest restarts at that word, trimmed. With width
                        // 10, "hello big world" gives "hello big" and then "world".
                        wrappedLines.add(currentText.substring(0, cutString.lastIndexOf(" ")))

                        currentText = currentText.substring(cutString.lastIndexOf(" "))
                        currentText = currentText.trim()
                    } else {
                        // Otherwise the cut is taken as is, so a line can break mid-word. The
                        // remainder may also keep a leading space, since only the final piece is
                        // trimmed.
                        wrappedLines.add(cutString)

                        currentText = currentText.substring(maxLineLength)
                    }
                }

                wrappedLines.add(currentText.trim())
            } else {
                wrappedLines.add(currentText)
            }

            // Each wrapped piece becomes its own element with the line's size, bold flag and
            // alignment code.
            for (line in wrappedLines) {
                items.add(TextStyle.Builder().setText(line).setFontSize(lineAux.size).setBold(lineAux.bold).setCount(toAlignCode(lineAux.align)).build())
            }

        } else {
            //DIVIDE LINE OR BLANKS
            items.add(createBlankLine())
        }
    }

    fun addQrCode(lineTicket: VOULine) {
        blankAdded = false
        val lineAux = lineTicket as VOULineQR
        val qrAlignment = 50

        // The line's alignment is not used here; the fixed value 50 and ConfigLimits.maxLength go
        // in its place.
        items.add(BarCodeBaseElement(lineAux.value, ConfigLimits.maxLength, CodeOption.DEFAULT, lineAux.size, qrAlignment))
    }

    fun addBarCode(lineTicket: VOULine) {
        blankAdded = false
        val lineAux = lineTicket as VOULineCodeBar
        val barCodeAlignment = 20

        // Like the QR case, the line's alignment is ignored; the fixed value 20 and
        // ConfigLimits.minLength are passed.
        items.add(BarCodeBaseElement(lineAux.value, ConfigLimits.minLength, CodeOption.DEFAULT, lineAux.size, barCodeAlignment))
    }

    fun createBlankLine(): TextStyle {
        // The spacer is one space in SPACER_FONT at size 4, left-aligned and not bold.
        return TextStyle.Builder().setText(" ").setFontFace(FontConstants.SPACER_FONT).setFontSize(4).setBold(false).setCount(toAlignCode(VOULine.LineAlign.LEFT)).build()
    }

    // Maps voucher alignment to the print element alignment codes
    fun toAlignCode(lineAlign: LineAlign): Int {
        // CENTER and any other value fall through to 1.
        return when (lineAlign) {
            LineAlign.LEFT -> 0
            LineAlign.RIGHT -> 2
            else -> 1
        }
    }

    companion object
}
