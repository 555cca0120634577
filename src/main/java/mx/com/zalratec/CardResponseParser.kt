/*
 * Turns a reader's JSON reply into fields of a BankCardModel and into ErrorModel results.
 * processCardResponse reads codResponse, decodes the joined e1 and e2 hex data as EMV TLV into a
 * tag map, fills defaults plus a Mexico-time date and time, and then sets reading mode, PAN,
 * brand, AID and the outgoing tag string according to readMode and the server given to the
 * constructor. Failures come back as an ErrorModel instead of being thrown, and null means
 * success, although malformed JSON still throws from the JSONObject constructor. The other methods
 * stand alone: a TVR bit reader, an error-only parser, a single-tag lookup in e2 and a filter that
 * strips three tags.
 */
package mx.com.zalratec

import io.github.binaryfoo.DecodedData
import io.github.binaryfoo.RootDecoder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.BankCardModel.Brand
import mx.com.fenreren.mobile.model.BankCardModel.Reading
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.model.TimeZoneModel
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.fenreren.mobile.tools.StringTools

import org.json.JSONObject

/**
 * Parses the card response coming from the reader (e1/e2 EMV TLV data, PAN,
 * reading mode) into the app's [BankCardModel], and extracts a TVR bit.
 */
class CardResponseParser(
    private val environment: EnvironmentModel,
    private val server: ServerModel?
) {

    /**
     * Parses the card response string into the [BankCardModel] object.
     *
     * @param card Card model
     * @param response Card response string
     * @return Result object with error info, or null on success
     */
    fun processCardResponse(card: BankCardModel, response: String): ErrorModel? {
        // Stays null on every successful path, so a null return tells the caller the card model
        // was filled; hasError starts true so that any non-zero or missing codResponse falls into
        // the error block at the end.
        var errorModel: ErrorModel? = null
        var hasError = true
        val jsonObject = JSONObject(response)
        var codResponse = ""
        if (!jsonObject.isNull("codResponse")) codResponse = jsonObject.getString("codResponse")
        // Once codResponse parses as zero, the call counts as a success even when readMode is
        // absent, in which case the card is left untouched apart from nothing and null is
        // returned.
        if (ExtensionTools.isValidLong(codResponse) && codResponse.toInt() == 0) {
            hasError = false
            if (!jsonObject.isNull("readMode")) {
                var tags = ""
                var e1 = ""
                if (!jsonObject.isNull("e1")) e1 = jsonObject.getString("e1")
                if (!jsonObject.isNull("e2")) e1 += jsonObject.getString("e2")
                if (!jsonObject.isNull("e1")) tags = jsonObject.getString("e1")
                if (!jsonObject.isNull("e2")) tags += jsonObject.getString("e2")
                // tpDukpt is set on every successful read, and the two custEncData fields are
                // copied as they come into nbData and ksn.
                card.tpDukpt = "1"
                if (!jsonObject.isNull("custEncData1")) card.nbData = jsonObject.getString("custEncData1")
                if (!jsonObject.isNull("custEncData2")) card.ksn = jsonObject.getString("custEncData2")
                // Tag map keyed by hex tag name; it stays empty when neither e1 nor e2 is present,
                // which later skips buildTlv.
                val emvTags: HashMap<String, String> = HashMap<String, String>()
                if (ExtensionTools.isValid(e1)) {
                    val root: RootDecoder = RootDecoder()
                    val all: List<DecodedData> = root.decode(e1, "EMV", "constructed")
                    for (tlv in all) {
                        // Only tag C4 has its value turned from hex into text; every other tag
                        // keeps its raw hex value.
                        if (tlv.tag!!.hexString.equals("C4")) {
                            emvTags.put(
                                tlv.tag!!.hexString,
                                StringTools.hexString2String(tlv.tlv!!.getValueAsHexString())
                            )
                        } else {
                            emvTags.put(
                                tlv.tag!!.hexString,
                                tlv.tlv!!.getValueAsHexString()
                            )
                        }
                    }
                    // Normalises 9F41 to six decimal digits, for example "12" becomes "000012",
                    // while a missing, non-numeric or zero value becomes "000000".
                    if (emvTags.containsKey("9F41")
                        && ExtensionTools.isValidLong(emvTags["9F41"])
                        && emvTags["9F41"]!!.toInt() > 0
                    ) emvTags["9F41"] = "%06d".format(emvTags["9F41"]!!.toInt())
                    else emvTags["9F41"] = "000000"
                    if (!emvTags.containsKey("5F34")) {
                        emvTags["5F34"] = ""
                    }
                    // Tags 9A and 9F21 are overwritten with the current date as yyMMdd and time as
                    // HHmmss in the Mexico zone, whatever the card sent.
                    val dateFormat: SimpleDateFormat =
                        SimpleDateFormat("yyMMdd", Locale.getDefault())
                    val hourFormat: SimpleDateFormat =
                        SimpleDateFormat("HHmmss", Locale.getDefault())
                    val tz: TimeZone = TimeZone.getTimeZone(TimeZoneModel.Mexico.zone)
                    dateFormat.timeZone = tz
                    hourFormat.timeZone = tz
                    val cal: Calendar = Calendar.getInstance(tz)
                    val date: String = dateFormat.format(cal.getTime())
                    val hour: String = hourFormat.format(cal.getTime())
                    emvTags["9A"] = date
                    emvTags["9F21"] = hour
                }
                var pan = ""
                if (!jsonObject.isNull("pan")) pan = jsonObject.getString("pan")
                var cardholder = ""
                if (!jsonObject.isNull("cardholder")) cardholder = jsonObject.getString("cardholder")
                var pin = ""
                // Falls back to a key spelled "pinStatus:" when "pinStatus" is null or absent;
                // with neither present, pin stays empty.
                if (!jsonObject.isNull("pinStatus")) pin = jsonObject.getString("pinStatus")
                else if (!jsonObject.isNull("pinStatus:")) pin =
                    jsonObject.getString("pinStatus:")
                val agent: CardDataParser = CardDataParser
                card.ccBrand = agent.lookupBrand(pan)
                var reading: Reading? = null
                // Maps readMode to a reading: "05" chip, "07" and "91" contactless, "90" swipe.
                // "80" yields the internal ER_0003 error, and any other value leaves reading null,
                // so the method returns null without filling card fields.
                when (jsonObject.getString("readMode")) {
                    "80" -> {
                        errorModel = ErrorModel()
                        errorModel.setInternal(ErrorModel.Code.ER_0003)
                    }

                    "05" -> {
                        reading = Reading.CHIP
                        card.pemn = "05"
                        card.posEntryMode = "051"
                        // The raw tag string has tags 9F6E, 8A and 9F7C removed before it can
                        // reach card.tags.
                        tags = removeSensitiveTags(tags) //muy importante!!!
                    }

                    "07" -> {
                        reading = Reading.CONTACTLESS
                        card.pemn = "07"
                        card.posEntryMode = "071"
                        // For VISA contactless reads, 9F34 is forced to zeros in the map, and
                        // "9F3403000000" is appended to the raw string when the text "9F34"
                        // appears nowhere in it (a substring match, not a tag-aware one).
                        if (card.ccBrand === Brand.VISA) {
                            emvTags["9F34"] = "000000"
                            if (!tags.contains("9F34")) tags = "$tags" + "9F3403000000"
                        }
                    }

                    "90" -> {
                        reading = Reading.SWIPE
                        card.pemn = "90"
                        card.posEntryMode = "022"
                        // Swipe reads carry no EMV tag string, so the raw string is emptied.
                        tags = ""
                        tags = removeSensitiveTags(tags)
                    }

                    "91" -> {
                        reading = Reading.CONTACTLESS
                        card.pemn = "91"
                        card.posEntryMode = "911"
                    }
                }
                if (reading != null) {
                    card.cardHolderName = cardholder
                    card.chipName = cardholder
                    card.maskedPan = pan
                    card.reading = reading
                    // Counts as chip-and-PIN for every pin value except exactly "00", including an
                    // empty one.
                    card.isChipAndPin = pin != "00"
                    val appIDLabel: String = StringTools.hexString2String(emvTags["50"] ?: "")
                    // On swipe, brand, type and label come only from the masked PAN, since no AID
                    // is available.
                    if (reading === Reading.SWIPE) {
                        card.ccBrand = agent.lookupBrand(card.maskedPan!!)
                        card.ccType = agent.cardType(card.ccBrand!!)
                        card.appIDLabel = agent.brandName(card.maskedPan!!)
                        card.appID = "**MIT_CAMBIAR**"
                        card.arqc = "**MIT_CAMBIAR**"
                    } else {
                        card.appID = emvTags["84"]
                        card.appIDLabel = appIDLabel
                        card.arqc = emvTags["9F26"]
                        if (!ExtensionTools.isValid(card.appIDLabel)) card.appIDLabel =
                            agent.brandName(card.maskedPan!!)
                        // Requires tag 84 in the map; the brand found from the PAN earlier is
                        // replaced by the one detected from the AID, the label and the PAN.
                        card.ccBrand = agent.detectBrand(emvTags["84"]!!, appIDLabel, card.maskedPan)
                        card.ccType = agent.typeFromAid(emvTags["84"]!!)
                        // Appends an empty 5F34 element when the text "5F34" is not already in the
                        // raw string.
                        if (!tags.contains("5F34")) tags = "$tags" + "5F3400"
                    }
                    if (server === ServerModel.INTELIPOS) {
                        card.tracks = "**MIT_CAMBIAR**"
                    } else {
                        card.tracks = card.maskedPan
                    }
                    // VMSERVICES receives the raw tag string after its 9F41 fix-ups, and every
                    // other server, null included, gets a TLV rebuilt from the tag map, so changes
                    // to emvTags only matter for those servers.
                    when (server) {
                        ServerModel.VMSERVICES -> {
                            if (tags.contains("9F4104")) {
                                // Takes the 14-character element "9F4104" plus four value bytes
                                // and keeps only its last two characters read as decimal, for
                                // example "9F410400000012" becomes "9F4103000012".
                                val tag94 = tags.substring(
                                    tags.indexOf("9F4104"),
                                    tags.indexOf("9F4104") + 14
                                )
                                val newTag94: String = "9F4103" + ("%06d".format(
                                    tag94.substring(
                                        tag94.length - 2,
                                        tag94.length
                                    ).toInt()
                                ))
                                tags = tags.replace(tag94, newTag94)
                            }
                            // A zero-length 9F41 element is widened to the three-byte zero value.
                            card.tags = if (tags.contains("9F4100")) {
                                tags.replace("9F4100", "9F4103000000")
                            } else {
                                tags
                            }
                        }

                        else -> if (!emvTags.isEmpty()) card.tags = agent.buildTlv(
                            emvTags,
                            card,
                            false,
                            environment,
                            ReaderModel.Model.IM30
                        )
                    }
                }
            }
        }
        // An error response yields its status and msg only when msg is non-empty; hasError is
        // cleared here just to skip the internal ER_0003 fallback below.
        if (hasError) {
            val error = if (!jsonObject.isNull("status")) jsonObject.getString("status") else ""
            val description = if (!jsonObject.isNull("msg")) jsonObject.getString("msg") else ""
            if (ExtensionTools.isValid(description)) {
                errorModel = ErrorModel()
                errorModel.error = error
                errorModel.description = description
                hasError = false
            }
            if (hasError) {
                errorModel = ErrorModel()
                errorModel.setInternal(ErrorModel.Code.ER_0003)
            }
        }
        return errorModel
    }

    /**
     * Extracts the second most significant bit of the fifth TVR byte.
     *
     * @param tvr TVR as a hex string
     * @return The bit as "0" or "1", or an empty string when [tvr] is empty
     */
    fun extractTvrBit(tvr: String): String {
        // Returns an empty string for empty input without decoding anything.
        var t = ""
        if (tvr != "") {
            // The four log calls only trace the intermediate forms of the fifth byte and do not
            // affect the result.
            LogTools.log("(1)" + StringTools.hexString2Bytes(tvr).get(4).toInt())
            LogTools.log(
                "(2) " + StringTools.hexString2Bytes(
                    tvr
                ).get(4).toString(2)
            )
            LogTools.log(
                "(3) " + StringTools.hexString2Bytes(tvr)
                    .get(4).toString(2).padStart(8, '0')
            )
            LogTools.log(
                "(4) " + StringTools.hexString2Bytes(
                    tvr
                ).get(4).toString(2).padStart(8, '0').get(1)
            )
            // read the byte unsigned so that its binary form has exactly 8 digits
            t = (StringTools.hexString2Bytes(tvr).get(4).toInt() and 0xFF)
                .toString(2).padStart(8, '0').get(1).toString()
        }
        // Example: for "0000000040", the fifth byte 0x40 gives "01000000" and the result is "1";
        // for 0x80 it gives "10000000" and the result is "0".
        return t
    }

    /**
     * Parses the error response from the device.
     *
     * @param response Response string
     * @param errCode Internal error code used when the response carries no status
     * @return Result object with error info, or null on success
     */
    fun parseErrorResponse(
        response: String,
        errCode: ErrorModel.Code = ErrorModel.Code.ER_0003
    ): ErrorModel? {
        var errorModel: ErrorModel? = null
        var hasError = true
        val jsonObject = JSONObject(response)
        var codResponse = ""
        if (!jsonObject.isNull("codResponse")) codResponse = jsonObject.getString("codResponse")
        // A zero codResponse returns null; every other case, including a missing codResponse,
        // produces an ErrorModel.
        if (ExtensionTools.isValidLong(codResponse) && codResponse.toInt() == 0) {
            hasError = false
        }
        if (hasError) {
            val description = if (!jsonObject.isNull("msg")) jsonObject.getString("msg") else ""
            val error = if (!jsonObject.isNull("status")) jsonObject.getString("status") else ""
            errorModel = ErrorModel()
            // Unlike processCardResponse, the decision here rests on status: with a non-empty
            // status the device's status and msg are used, and otherwise the errCode passed in,
            // ER_0003 by default.
            if (ExtensionTools.isValid(error)) {
                errorModel.error = error
                errorModel.description = description
            } else {
                errorModel.setInternal(errCode)
            }
        }
        return errorModel
    }

    /**
     * Gets the tag value from the card data.
     *
     * @param jsonStr Card response string
     * @param key Tag key
     * @return Tag value
     */
    fun findTlvValue(jsonStr: String, key: String): String {
        try {
            if (ExtensionTools.isValid(jsonStr)) {
                val jsonObject = JSONObject(jsonStr)
                // Searches e2 only, never e1, and returns the hex value of the first tag whose
                // name matches key regardless of case.
                if (!jsonObject.isNull("e2")) {
                    val root: RootDecoder = RootDecoder()
                    val all: List<DecodedData> =
                        root.decode(jsonObject.getString("e2"), "EMV", "constructed")
                    for (tlv in all) {
                        if (tlv.tag!!.hexString.equals(key, ignoreCase = true)) {
                            return tlv.tlv!!.getValueAsHexString()
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception, including invalid JSON or failed TLV decoding, is logged, and the
            // method then returns an empty string, the same as when the tag is not found.
            LogTools.log(ex)
        }
        return ""
    }

    /**
     * Removes tags with sensitive data.
     *
     * @param data TLV string
     * @return Encoded string with removed tags
     */
    fun removeSensitiveTags(data: String): String {
        // Each removal works on the output of the previous one, so all three tags are gone from
        // the returned string.
        var excludeTags: String = TlvParser.removeTag(data, "9F6E")
        excludeTags = TlvParser.removeTag(excludeTags, "8A")
        excludeTags = TlvParser.removeTag(excludeTags, "9F7C")
        return excludeTags
    }
}
