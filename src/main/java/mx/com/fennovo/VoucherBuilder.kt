/*
 * Turns a ticket string into a VoucherPrintable made of printable lines, and can swap currency
 * symbols in a ticket before it is printed. A ticket has its newlines removed and is split on '@'.
 * Each trimmed, valid piece goes through addLine, which reads its leading mask or command and adds
 * a text, blank or barcode line. The first valid piece is also checked for a card brand or bank
 * name, and on a match it becomes a logo image instead of text. voucherFromTransaction and
 * voucherFromTicket run the same steps: one takes the ticket and brand from a TransactionModel,
 * the other takes them as arguments. Any exception empties the voucher rather than returning part
 * of it.
 */
package mx.com.fennovo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.util.Locale
import mx.com.fenreren.mobile.mitmobilelibrary.R
import mx.com.fenreren.mobile.model.BankCardModel.Brand
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.OperationModel
import mx.com.fenreren.mobile.model.PhoneModel
import mx.com.fenreren.mobile.model.SaleVoucherType
import mx.com.fenreren.mobile.model.TransactionModel
import mx.com.fenreren.mobile.model.VOULine
import mx.com.fenreren.mobile.model.VOULine.LineAlign
import mx.com.fenreren.mobile.model.VOULineCodeBar
import mx.com.fenreren.mobile.model.VOULineEmpty
import mx.com.fenreren.mobile.model.VOULineImage
import mx.com.fenreren.mobile.model.VOULineText
import mx.com.fenreren.mobile.model.VoucherPrintable
import mx.com.fenreren.mobile.tools.ExtensionTools.isValid
import mx.com.fenreren.mobile.tools.LogTools

/**
 * context is used only to load logo drawables. When phoneDevice is null, a ver_app line prints
 * empty text.
 */
class VoucherBuilder(val context: Context, val phoneDevice: PhoneModel?) {

    companion object

    /**
     * Any value but "l" or "r", including null, centers the line.
     */
    private fun parseAlign(align: String?): LineAlign {
        return when (align) {
            "l" -> LineAlign.LEFT
            "r" -> LineAlign.RIGHT
            else -> LineAlign.CENTER
        }
    }

    /**
     * Only the exact character "b" in the weight position means bold.
     */
    private fun isBold(density: String?): Boolean {
        return density == "b"
    }

    /**
     * "s" gives 12 and "b" gives 18. Any other character, such as "n", gives 14.
     */
    private fun parseSize(size: String): Int {
        return if (size == "s") {
            12
        } else if (size == "b") {
            18
        } else {
            14
        }
    }

    /**
     * The pattern requires every character to be A–Z or a space, so "TOTAL MXN" matches and
     * "Total" does not. An empty text matches as well.
     */
    private fun isUppercaseText(text: String): Boolean {
        val regex: Regex = ("[A-Z ]{" + text.length + "}").toRegex()
        return regex.matches(text)
    }

    /**
     * Reads the last three characters as a currency name. Lines shorter than 5 characters and MXN
     * lines stay unchanged. The flag is true only when the text actually changed.
     */
    private fun formatCurrency(line: String): Pair<String, Boolean> {
        if (line.length < 5) {
            return Pair(line, false)
        }
        val currency = line.substring(line.length - 3)
        val currencyModel = CurrencyModel.getCurrencyFromName(currency)
        if (currencyModel == CurrencyModel.MXN) {
            return Pair(line, false)
        }
        // An unknown currency falls back to "$", so the replace leaves the line as it was and the
        // flag comes back false.
        val symbol = currencyModel?.symbol ?: "$"
        val result = line.replace("$", symbol)
        return Pair(result, result != line)
    }

    // Swaps the currency symbol in the first line naming a non-MXN currency; otherwise the ticket is returned as is
    fun normalizeTicket(ticket: String?): String? {
        // A null or blank ticket returns null, not the input.
        if (ticket.isNullOrBlank()) {
            return null
        }
        // Lines are found after newlines are removed but are replaced in the untouched ticket, so
        // a piece that spans a newline in the original is not found and the ticket comes back
        // unchanged.
        val textToPrint = ticket.replace("\n", "").split("@")
        var result = ""
        for (textLine in textToPrint) {
            val line = textLine.trim()
            // Here a line must be longer than 5 characters, which is stricter than the floor
            // inside formatCurrency.
            if (line.isValid() && line.length > 5) {
                if (formatCurrency(line).second) {
                    // Replaces every occurrence of that text in the whole ticket and then stops,
                    // so later currency lines keep "$".
                    result = ticket.replace(line, formatCurrency(line).first)
                    break
                }
            }
        }
        // result stays empty when no line changed, so the original ticket is returned.
        return if (result.isNotEmpty()) result else ticket
    }

    fun voucherFromTransaction(transaction: TransactionModel, voucherType: SaleVoucherType): VoucherPrintable {
        val textLines = ArrayList<VOULine>()
        // Any voucher type but CLIENT prints the company copy.
        val ticket: String? = if (voucherType == SaleVoucherType.CLIENT) {
            transaction.ticketClient
        } else {
            transaction.ticketCompany
        }
        try {
            // A null ticket throws here, is caught below, and gives an empty voucher.
            val textToPrint = ticket!!.replace("\n", "")
                .split("@")
            for (strLine in textToPrint) {
                val line = strLine.trim()
                if (line.isValid()) {
                    LogTools.log("transaction.ccBrand: " + transaction.ccBrand)
                    // Only lines seen while textLines is still empty are tried as a logo. If
                    // addLine added nothing for the first line, the next valid line is tried as
                    // well.
                    if (textLines.isEmpty()) {
                        val bitmap: Bitmap? =
                            if (transaction.ccBrand === Brand.JCB) {
                                loadBitmap(R.drawable.sm_print_amex)
                            } else if (line.contains(" ")) {
                                // The text after the first space is lowercased and compared as a
                                // whole, so "cnb Banorte" picks the Banorte logo and the mask
                                // before it is ignored. A JCB brand picks a logo before the bank
                                // name is looked at.
                                when (line.substring(line.indexOf(" ")).trim().lowercase(Locale.getDefault())) {
                                    "banregio" -> loadBitmap(R.drawable.sm_print_banregio)
                                    "getnet" -> loadBitmap(R.drawable.sm_print_getnet)
                                    "american express" -> loadBitmap(R.drawable.sm_print_amex)
                                    "banorte" -> loadBitmap(R.drawable.sm_print_banorte)
                                    "hsbc" -> loadBitmap(R.drawable.sm_print_hsbc)
                                    "multiva" -> loadBitmap(R.drawable.sm_print_multiva)
                                    "santander" -> loadBitmap(R.drawable.sm_print_santander)
                                    else -> null
                                }
                            } else {
                                null
                            }
                        // When a logo is found, that line's own text is not printed.
                        if (bitmap != null) {
                            val lineImage = VOULineImage()
                            lineImage.image = PosUtils.bitmapToBytes(bitmap, true)
                            // The image line's size is the bitmap height in pixels.
                            lineImage.size = bitmap.height
                            textLines.add(lineImage)
                        } else if (!transaction.acquirer.isValid() &&
                            transaction.operation?.name?.endsWith("_PP") == true
                        ) {
                            addLine(line, textLines, false)
                        } else {
                            addLine(line, textLines, false)
                        }
                    } else {
                        addLine(line, textLines, false)
                    }
                }
            }
        } catch (e: Exception) {
            LogTools.log(e)
            // Lines built before the failure are dropped as well.
            textLines.clear()
        }
        return VoucherPrintable(textLines)
    }

    private fun loadBitmap(resource: Int): Bitmap {
        return BitmapFactory.decodeResource(context.resources, resource)
    }

    // The first token is a command ("br", "bc") or a three-character mask: alignment, size and weight
    private fun addLine(lsText: String, alLines: ArrayList<VOULine>, printBarcode: Boolean) {
        // With no space, posSpace is -1 and the whole text is the mask. A bare "br" still adds a
        // blank line, but a bare three-character mask adds nothing.
        val posSpace = lsText.indexOf(" ")
        val mask = if (posSpace > 0) lsText.substring(0, posSpace).trim() else lsText
        if (mask == "br") {
            alLines.add(VOULineEmpty())
        } else if (mask == "bc") {
            // Both builders pass false, so "bc" lines never print.
            if (printBarcode) {
                val voulineCodeBar = VOULineCodeBar()
                voulineCodeBar.value = lsText.substring(posSpace).trim()
                voulineCodeBar.size = 50
                alLines.add(voulineCodeBar)
            }
        } else if (mask.length == 3 && posSpace > 0) {
            val line = lsText.substring(posSpace).trim()
            // The text "logo_cpagos" is never printed.
            if (line.isValid() && line != "logo_cpagos") {
                if (line == "ver_app") {
                    val voulineText = VOULineText()
                    voulineText.text = phoneDevice?.fullVersionApp() ?: ""
                    voulineText.align = parseAlign(mask[0].toString())
                    voulineText.bold = isBold(mask[2].toString())
                    // For a bold mask the size comes from the weight character, which is "b" here,
                    // so bold text is 18. Otherwise the middle character picks the size.
                    voulineText.size = parseSize(
                        if (voulineText.bold) {
                            mask[2].toString()
                        } else {
                            mask[1].toString()
                        }
                    )
                    alLines.add(voulineText)
                } else {
                    val isBold = isBold(mask[2].toString())
                    // Examples: "lnb" gives left, bold, 18; "csn" gives centered, not bold, 12.
                    var size = parseSize(if (isBold) mask[2].toString() else mask[1].toString())
                    // An all-caps line of 31 or 32 characters with "n" in the middle drops one
                    // point, from 14 to 13, or from 18 to 17 when bold.
                    if (mask[1].toString() == "n" && line.length > 30 && line.length < 33 && isUppercaseText(
                            line
                        )
                    ) {
                        size -= 1
                    }
                    val voulineText = VOULineText()
                    voulineText.text = line
                    voulineText.align = parseAlign(mask[0].toString())
                    voulineText.size = size
                    voulineText.bold = isBold
                    alLines.add(voulineText)
                }
            }
        }
    }

    /**
     * The same steps as voucherFromTransaction, with brand, acquirer and operation given directly.
     * The ticket cannot be null here.
     */
    fun voucherFromTicket(
        ticket: String,
        ccBrand: Brand,
        acquirer: String?,
        operation: OperationModel
    ): VoucherPrintable {
        val alLines = ArrayList<VOULine>()
        try {
            val textToPrint = ticket.replace("\n", "")
                .split("@")
            for (strLine in textToPrint) {
                val line = strLine.trim()
                if (line.isValid()) {
                    LogTools.log("transaction.ccBrand: $ccBrand")
                    // As in voucherFromTransaction, only lines seen while alLines is empty are
                    // tried as a logo.
                    if (alLines.isEmpty()) {
                        val imgBitmap: Bitmap? =
                            if (ccBrand === Brand.JCB) {
                                loadBitmap(R.drawable.sm_print_amex)
                            } else if (line.contains(" ")) {
                                when (line.substring(line.indexOf(" ")).trim().lowercase(Locale.getDefault())) {
                                    "banregio" -> loadBitmap(R.drawable.sm_print_banregio)
                                    "getnet" -> loadBitmap(R.drawable.sm_print_getnet)
                                    "american express" -> loadBitmap(R.drawable.sm_print_amex)
                                    "banorte" -> loadBitmap(R.drawable.sm_print_banorte)
                                    "hsbc" -> loadBitmap(R.drawable.sm_print_hsbc)
                                    "multiva" -> loadBitmap(R.drawable.sm_print_multiva)
                                    "santander" -> loadBitmap(R.drawable.sm_print_santander)
                                    else -> null
                                }
                            } else {
                                null
                            }
                        // A matched logo replaces the first line's text.
                        if (imgBitmap != null) {
                            val lineImage = VOULineImage()
                            lineImage.image = PosUtils.bitmapToBytes(imgBitmap, true)
                            lineImage.size = imgBitmap.height
                            alLines.add(lineImage)
                        } else if (!acquirer.isValid() &&
                            operation.name?.endsWith("_PP") == true) {
                            addLine(line, alLines, false)
                        } else {
                            addLine(line, alLines, false)
                        }
                    } else {
                        addLine(line, alLines, false)
                    }
                }
            }
        } catch (e: Exception) {
            LogTools.log(e)
            // Any exception empties the voucher rather than returning it half built.
            alLines.clear()
        }
        // The caller gets an empty VoucherPrintable when nothing was parsed or when parsing
        // failed.
        return VoucherPrintable(alLines)
    }
}
