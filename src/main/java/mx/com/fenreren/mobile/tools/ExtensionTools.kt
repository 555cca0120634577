/*
 * Kotlin extensions for formatting amounts, checking and parsing user-entered numeric text, and
 * rendering ints as bits or hex, plus plain wrappers for callers that cannot use the extension
 * form.
 */
package mx.com.fenreren.mobile.tools

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object ExtensionTools {

    fun Double.format(): String {
        return try {
            // Separators are set explicitly so output ignores the default locale: 1234567.5
            // becomes "1,234,567.50", always with two decimals.
            val formatter = DecimalFormat("###,###,##0.00")
            val symbols = DecimalFormatSymbols()
            symbols.decimalSeparator = '.'
            symbols.groupingSeparator = ','
            formatter.decimalFormatSymbols = symbols
            formatter.format(this)
        } catch (e: Exception) {
            LogTools.log(e)
            "NaN"
        }
    }

    fun Double.formatWithSign() = "$ ${format()}"

    fun String?.isValid(): Boolean {
        // Null, empty and whitespace-only text are all invalid.
        return (this ?: "").trim().length > 0
    }

    /** The same checks, called as ExtensionTools.isValid(x) and so on. */
    @JvmName("isValidText") fun isValid(text: String?) = text.isValid()
    @JvmName("isValidChar") fun isValid(char: Char) = char.isValid()
    @JvmName("isValidAmountText") fun isValidAmount(text: String?) = text.isValidAmount()
    @JvmName("isValidLongText") fun isValidLong(text: String?) = text.isValidLong()

    /**
     * Needs non-blank text that parses to a number above zero; "0" and "abc" both give false, the
     * latter after logging the parse error.
     */
    fun String?.isValidAmount(): Boolean {
        var result = false
        if (isValid()) {
            try {
                val value = this!!.toDouble()
                result = value > 0.0
            } catch (e: Exception) {
                LogTools.log(e)
            }
        }
        return result
    }

    fun Char.isValid(): Boolean {
        // A Char's string always has length one, so this returns true for every char.
        return this.toString().isNotEmpty()
    }

    fun String?.isValidInt(): Boolean {
        try {
            if (this.isValid()) {
                Integer.parseInt(this!!.trim())
                return true
            }
        } catch (e: Exception) {

        }
        return false
    }

    fun String?.isValidLong(): Boolean {
        try {
            if (this.isValid()) {
                java.lang.Long.parseLong(this!!.trim())
                return true
            }
        } catch (e: Exception) {

        }
        return false
    }

    fun String.strToDouble(): Double {
        var value = 0.0
        try {
            if (this.isValid()) {
                var str = this.trim().replace("$", "")
                // Guesses the decimal separator: with both present the later one is decimal
                // ("1.234,56" and "1,234.56" both give 1234.56); a lone comma is decimal ("1,234"
                // gives 1.234) while repeated commas or dots are grouping ("1.234.567" gives
                // 1234567). Blank or unparsable text returns 0.0.
                if (str.contains(",") && str.contains(".")) {
                    if (str.lastIndexOf(".") > str.lastIndexOf(",")) {
                        str = str.replace(",", "")
                    } else {
                        str = str.replace(".", "").replace(",", ".")
                    }
                } else if (str.contains(",")) {
                    val replaceTest = str.replace(",", "")
                    if ((str.length - replaceTest.length) == 1) {
                        str = str.replace(",", ".")
                    } else {
                        str = str.replace(",", "")
                    }
                } else if (str.contains(".")) {
                    val replaceTest = str.replace(".", "")
                    if ((str.length - replaceTest.length) != 1) {
                        str = str.replace(".", "")
                    }
                }
                value = str.toDouble()
            }
        } catch (e: Exception) {
            LogTools.log(e)
        }
        return value
    }

    fun Int.toBitString(): String {
        // Pads to at least eight digits, so 5 gives "00000101"; negatives come out as 32 bits.
        return Integer.toBinaryString(this).padStart(8, '0')
    }

    fun Int.toHexString(): String {
        // Lowercase hex with a 0x prefix, so 255 gives "0xff".
        return String.format(Locale.getDefault(), "0x%x", this)
    }

}
