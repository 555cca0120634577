/*
 * Static helpers for string conversions used around the app: hex and binary encodings, Base64
 * decoding, two-decimal amount arithmetic, dates in the TimeZoneModel.Mexico zone, and lookup of
 * tags in TLV strings and URL query strings. Most helpers are independent, but some build on
 * others: getTagFromString parses its length byte with hexString2Bytes, which uses hexDigitValue,
 * and getUrlTagValue goes through getUrlTag and getUrlParam. Several helpers catch exceptions, log
 * them with LogTools and return an empty string or null instead of throwing.
 */
package mx.com.fenreren.mobile.tools

import java.math.BigInteger
import java.net.URL
import java.security.SecureRandom
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import mx.com.fenreren.mobile.model.TimeZoneModel
import mx.com.fenreren.mobile.tools.ExtensionTools.isValid
import mx.com.zalratec.ReaderException

import org.apache.commons.codec.BinaryDecoder
import org.apache.commons.codec.binary.Base64

object StringTools {

    const val HEX_CHARACTERS = "ABCDEF"
    private val hexDigits = ('0'..'9') + ('A'..'F')

    fun String.empty(): String = ""
    fun String?.orDefault(): String = this ?: ""
    @JvmName("emptyOf") fun empty(text: String): String = text.empty()
    @JvmName("orDefaultOf") fun orDefault(text: String?): String = text.orDefault()

    // Random string of hex digits, supLimit characters long
    fun generateRandomString(supLimit: Int = 32): String {
        return (1..supLimit).map {
            SecureRandom().nextInt(hexDigits.size)
        }.map(hexDigits::get).joinToString("")
    }

    fun hexDigitValue(hex: Char): Byte {
        return when {
            // A letter maps by its uppercase code minus 55, so 'a' or 'A' (code 65) gives 10 and
            // 'F' gives 15; any other non-hex character gives 0.
            HEX_CHARACTERS.contains(hex.uppercaseChar()) -> (hex.uppercaseChar().code - 55).toByte()
            hex in '0'..'9' -> (hex - '0').toByte()
            else -> 0
        }
    }


    //Base64

    @Throws(ReaderException::class)
    fun base64DecodeToString(data: String): String {

        val decoder: BinaryDecoder = Base64()
        // The result is trimmed, so leading and trailing whitespace in the decoded text is
        // dropped.
        return (String(decoder.decode(data.toByteArray(charset("UTF-8"))), charset("UTF-8"))).trim()

    }

    fun binaryString2HexString(bString: String?): String? {
        // Input must be a whole number of 8-bit groups; each 4-bit nibble then becomes one
        // lowercase hex digit, e.g. "00011111" gives "1" and "f", so "1f".
        if (bString == null || bString == "" || bString.length % 8 != 0) {
            return null
        }
        val tmp = StringBuffer()
        var iTmp: Int
        for (i in 0..<bString.length step 4) {
            iTmp = 0
            for (j in 0..3) {
                // Each character is parsed as an integer and weighted by its bit position 8, 4, 2,
                // 1.
                iTmp += bString.substring(i + j, i + j + 1).toInt() shl (4 - j - 1)
            }
            tmp.append(iTmp.toString(16))
        }
        return tmp.toString()
    }

    fun byteArray2BinaryString(bb: ByteArray): String {
        var result = ""
        for (b in bb) {
            result = result + byte2BinaryString(b)
        }
        return result
    }

    fun convertStringToHex(str: String): String {
        val chars = str.toCharArray()

        val hex = StringBuffer()
        // Codes are written without padding, in lowercase, so "A\n" gives "41" + "a" = "41a".
        for (i in chars) {
            hex.append(Integer.toHexString(i.code))
        }

        return hex.toString()
    }

    /**
     * A non-empty reference passes through; otherwise the current time in the TimeZoneModel.Mexico
     * zone is formatted as yyyyMMddHHmmss.
     */
    fun defaultReference(reference: String?): String {
        return if (reference != null && reference != "") {
            reference
        } else {
            val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone(TimeZoneModel.Mexico.zone)
            val cal = Calendar.getInstance(TimeZone.getTimeZone(TimeZoneModel.Mexico.zone))
            val strCurrentDate = sdf.format(cal.time)

            strCurrentDate
        }
    }

    fun formatAmount(string: String?): String? {
        var result: String? = null
        try {
            if (string.isValid()) {
                // Comma decimals are accepted, so "12,5" becomes 12.5 and formats to "12.50"; the
                // format result can use the locale's separator, so commas are turned back into
                // dots. Any exception leaves the result null.
                val amount = string?.replace(",", ".")
                val df = DecimalFormat("0.00")
                LogTools.log("formatAmount: " + df)
                result = df.format(amount?.toDouble())
                result = result.replace(",", ".")
            }
        } catch (e: Exception) {
        }

        return result
    }

    //Utility for this app
    fun getBeforeDate(initDate: String?, days: Int): String {
        var initDate: String? = initDate
        // Only a null initDate is computed, as the date `days` days back in dd/MM/yyyy; any given
        // value is returned unchanged.
        if (initDate == null) {
            val c = Calendar.getInstance(TimeZone.getTimeZone(TimeZoneModel.Mexico.zone))
            c.add(Calendar.DATE, (days * -1))

            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone(TimeZoneModel.Mexico.zone)
            try {
                initDate = sdf.format(c.time)
            } catch (e: ParseException) {
                LogTools.log(e)
            }
        }
        LogTools.log("getBeforeDate = " + initDate)
        return initDate!!
    }

    @Throws(ParseException::class)
    fun getDateToMillis(date: String, isFinal: Boolean): Long {
        LogTools.log("Date que llega " + date)
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        sdf.setTimeZone(TimeZone.getTimeZone(TimeZoneModel.Mexico.zone))
        val d = sdf.parse(date)
        LogTools.log("getDateToMilis " + d.time)
        // With isFinal the fixed 23:59:59 offset from getcurrentTime is added, so "01/02/2024"
        // maps to the last second of that day rather than to midnight.
        if (isFinal) {
            return d.time + getcurrentTime()
        }

        return d.time
    }

    fun getResidue(a: String, b: String): String {

        var primero = a
        var sec = b

        // Commas become dots before parsing, e.g. "10,00" minus "3.5" gives 6.5, formatted as
        // "6.50".
        if (primero.contains(",")) {
            primero = primero.replace(",", ".")
        }

        if (sec.contains(",")) {
            sec = sec.replace(",", ".")
        }

        val first = primero.toDouble()
        val second = sec.toDouble()
        val total = first - second

        val newFormat = DecimalFormat("0.00")
        val formatResult = newFormat.format(total)

        val residue = formatResult.replace(",", ".")
        LogTools.log("getResidue " + residue)
        return residue
    }

    fun getTagFromString(tlv: String, tag: String): String {
        var tagData0 = ""
        try {
            if (tlv.contains(tag)) {
                // The two characters after the first occurrence of the tag are a hex length in
                // bytes; that many bytes, twice as many hex characters, follow. For "9F0203000100"
                // and tag "9F02" the length "03" gives "000100". A short string throws, which is
                // logged and yields "".
                val fiexStartPosition = tlv.indexOf(tag) + tag.length
                val fiexEndPosition = fiexStartPosition + 2
                val lenData0 = tlv.substring(fiexStartPosition, fiexEndPosition)
                tagData0 = tlv.substring(
                    fiexEndPosition,
                    fiexEndPosition + (0xff and hexString2Bytes(lenData0).first().toInt()) * 2
                )
            }
        } catch (ex: Exception) {
            LogTools.log(ex)
        }
        return tagData0
    }

    fun getTotal(a: String, b: String): String {
        // Same parsing and formatting as getResidue but adds, e.g. "1,25" and "2" give "3.25".
        val first = a.replace(",", ".").toDouble()
        val second = b.replace(",", ".").toDouble()
        val total: Double = first + second
        val newFormat = DecimalFormat("0.00")
        return newFormat.format(total).replace(",", ".")
    }

    fun getUrlTag(url: String?, tag: String): String {
        return if (url.isValid()) {
            // A string that does not parse as a URL is treated as a bare query string and put
            // after a fixed base URL and "?" so getUrlParam can split it; the result is
            // "tag=value" or "".
            var param = if (isValidUrl(url)) {
                url
            } else {
                "https://dev3.gateway.example/pgs/getTermD?$url"
            }
            param = getUrlParam(param ?: "", tag)

            return param
        } else ""
    }

    fun getUrlTagValue(url: String?, tag: String): String {
        val param = getUrlTag(url, tag)
        // Every "tag=" in the pair is removed, e.g. "id=5" gives "5".
        val value = if (param.isValid()) param.replace(tag + "=", "") else ""
        return value
    }

    fun hexString2Bytes(data: String?): ByteArray {
        if (data == null || data.isEmpty()) return byteArrayOf()
        val result = ByteArray((data.length + 1) / 2)
        // For odd lengths the string is doubled so every index read exists; "ABC" becomes "ABCABC"
        // and the two result bytes are 0xAB and 0xCA.
        val d = if ((data.length and 1) == 1) data + data else data
        for (x in result.indices) {
            result[x] = (hexDigitValue(d[x * 2]).toInt() shl 4 or hexDigitValue(d[x * 2 + 1]).toInt()).toByte()
        }
        return result
    }

    fun hexString2String(hexString: String): String {
        return hexString2Bytes(hexString).toString(charset = Charsets.UTF_8)
    }

    fun replaceAccent(value: String): String {
        var valor = value
        // Only the first pattern found, in the order a, e, i, o, u, n, is replaced, so "caaafeee"
        // becomes "cáfeee".
        if (valor.contains("aaa")) {
            valor = valor.replace("aaa", "á")
        } else if (valor.contains("eee")) {
            valor = valor.replace("eee", "é")
        } else if (valor.contains("iii")) {
            valor = valor.replace("iii", "í")
        } else if (valor.contains("ooo")) {
            valor = valor.replace("ooo", "ó")
        } else if (valor.contains("uuu")) {
            valor = valor.replace("uuu", "ú")
        } else if (valor.contains("nnn")) {
            valor = valor.replace("nnn", "ñ")
        }

        return valor
    }

    fun toHex(arg: String): String {
        return try {
            // The output is zero-padded to at least 40 hex digits. An empty input gives all zeros;
            // if formatting throws, the exception message is returned instead.
            String.format("%040x", BigInteger(1, arg.toByteArray(charset = Charsets.UTF_8)))
        } catch (ex: Exception) {
            LogTools.log(ex)
            ex.message ?: ""
        }

    }

    private fun getcurrentTime(): Long {
        // Get the current time
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone(TimeZoneModel.Mexico.zone)
        val curTime = sdf.format(Date())

        LogTools.log("currentTime $curTime")

        // The fields are only parsed, their values are not used
        curTime.substring(0, 2).toLong()
        curTime.substring(3, 5).toLong()
        curTime.substring(6, 8).toLong()

        // Milliseconds from the start of the day to 23:59:59
        val totalMilliseconds = TimeUnit.HOURS.toMillis(23) + TimeUnit.MINUTES.toMillis(
            59
        ) + TimeUnit.SECONDS.toMillis(59)
        LogTools.log("currentTime millis $totalMilliseconds")
        return totalMilliseconds
    }

    fun byte2BinaryString(bb: Byte): String {
        // toBinaryString of a negative byte gives 32 bits, so only the last 8 are kept, e.g. -1
        // gives "11111111"; short results are left-padded, so 5 gives "00000101".
        var result = Integer.toBinaryString(bb.toInt())
        if (result.length > 8) {
            result = result.substring(result.length - 8)
        } else if (result.length < 8) {
            val len = result.length
            result = "00000000".substring(len) + result
        }
        return result
    }

    private fun isValidUrl(url: String?) = try {
        // The string must build a URL and also convert to a URI; any failure counts as invalid.
        URL(url).toURI()
        true
    } catch (ex: Exception) {
        false
    }

    private fun getUrlParam(url: String, tag: String): String {
        var param = ""
        try {
            if (url.contains("?")) {
                val nexUrl = url.substring(url.indexOf("?") + 1)
                val arrUrl = nexUrl.split("&")
                //Mapping values
                for (s in arrUrl) {
                    // Spaces are ignored only for matching. The first pair starting with "tag=" wins,
                    // and its value is taken after the first '='.
                    if (s.replace(" ", "").startsWith("$tag=")) {
                        param = s.substring(s.indexOf("=") + 1)
                        param = "$tag=$param"
                        break
                    }
                }
            }
        } catch (ex: Exception) {
            LogTools.log(ex)
        }
        return param
    }

}
