/*
 * Card-reading helpers for EMV payments. They pull the PAN out of track 2 data, check a CVM list,
 * mask a PAN, pick a card brand from the AID, label or PAN prefix, and map a set of reading modes
 * to a numeric code. buildCopTlv works on its own: it fills missing or forced values into the
 * caller's tag map. It then walks a fixed ordered list of EmvTagModel entries and joins their
 * values into one string, either as BER-TLV hex or as name plus two-digit length plus value.
 */
package mx.com.zalratec

import io.github.binaryfoo.tlv.BerTlv
import io.github.binaryfoo.tlv.Tag
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.EmvTagModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.tools.LogTools

object CardUtils {

    /**
     * Turns the D separator into "=", drops F padding and the ";" and "?" sentinels, then keeps
     * everything before the first "=". For example, "4111111111111111D2512" gives
     * "4111111111111111". If an exception is thrown, it is logged and the empty string is
     * returned.
     */
    fun parseTrack2Pan(track2: String): String {
        var pan = ""
        try {
            pan = track2.replace("D", "=").replace("F", "").replace(";", "").replace("?", "").split("=")[0]
        } catch (e: Exception) {
            LogTools.log(e)
        }
        return pan
    }

    // Each CVM rule takes 4 characters; the second one holds the CVM code.
    @Throws(Exception::class)
    fun hasSupportedCvm(cvmList: String?): Boolean {

        // A null or empty list means no supported CVM, not an error.
        if (cvmList == null || cvmList.isEmpty()) {
            return false
        }

        // A length that is not a multiple of 4 would make substring run past the end, so it is
        // rejected up front with an exception.
        if (cvmList.length % 4 != 0) {
            throw Exception("cvm list no válido")
        }

        // Returns on the first rule whose code is 1, 3, 4 or 5. For "1E030203" the codes are "E"
        // and "2", so the result is false. For "4103" the code is "1", so the result is true.
        for (i in 0..cvmList.length - 1 step 4) {
            val cvmType = cvmList.substring(i + 1, i + 2)
            when (cvmType) {
                "1", "3", "4", "5" -> {
                    return true
                }
            }
        }
        return false
    }

    /**
     * This member extension counts null, empty and whitespace-only strings as blank. Inside this
     * object it is the version used by calls such as maskedPan.isNotBlank().
     */
    fun String?.isNotBlank(): Boolean {
        return (this ?: "").trim().length > 0
    }

    /**
     * With the defaults, a 16-digit PAN keeps its first 8 and last 4 digits and gets 4 stars
     * between them. A PAN of 12 digits or fewer, after F removal, yields an empty string rather
     * than the unmasked number.
     */
    fun maskPan(pan: String?, firstLength:  Int = 8, lastLength: Int = 4): String {
        val result = StringBuilder()
        val cardNumber = pan.orEmpty().replace("F", "").trim()

        val totalNumbers = firstLength + lastLength
        if (cardNumber.length > totalNumbers) {
            var starsCount = (cardNumber.length - totalNumbers)
            if (starsCount > 0) {
                while (starsCount != 0) {
                    result.append("*")
                    starsCount--
                }
            }

            result.insert(0, cardNumber.substring(0, firstLength))
            result.append(cardNumber.substring((cardNumber.length - lastLength)))
        }

        return result.toString()
    }

    /**
     * The branches are tested in order. A label containing "carnet" wins over any AID, and a
     * "diners" label is checked before the generic A000000152 branch. An AID that matches no
     * prefix gives CARD.
     */
    fun getBrandByAid(aid: String, aidLabel: String?, maskedPan: String? ): BankCardModel.Brand {
        LogTools.log("getCcMarkByAID aid: [$aid], aidLabel: [$aidLabel]")
        return when {
            aidLabel.orEmpty().contains("carnet", true) -> BankCardModel.Brand.CARNET
            aid.startsWith("A000000004") -> BankCardModel.Brand.MASTERCARD
            aid.startsWith("A000000003") -> BankCardModel.Brand.VISA
            aid.startsWith("A000000025") -> BankCardModel.Brand.AMEX
            aid.startsWith("A000000065") -> BankCardModel.Brand.JCB
            aid.startsWith("A000000324") -> BankCardModel.Brand.DINNERS
            aid.startsWith("A000000152") && aidLabel.orEmpty().contains("diners", true) -> BankCardModel.Brand.DINNERS
            aid.startsWith("A000000152") -> {
                if (maskedPan.isNotBlank()) {
                    // The return leaves the function directly with the brand CardDataParser finds
                    // for the masked PAN, falling back to DISCOVER. It is used only when the PAN
                    // is not blank.
                    return CardDataParser.lookupBrand(maskedPan!!, BankCardModel.Brand.DISCOVER)
                }
                BankCardModel.Brand.DISCOVER
            }
            aid.startsWith("A000000427") -> BankCardModel.Brand.ELO
            aid.startsWith("A000000333") -> BankCardModel.Brand.CUP
            else -> BankCardModel.Brand.CARD
        }
    }

    /**
     * Only the first digit is checked, so an empty or unrecognised PAN is reported as
     * "MASTERCARD".
     */
    fun getCardBrandName(maskedPan: String): String {
        return when {
            maskedPan.startsWith("4") -> "VISA"
            maskedPan.startsWith("3") -> "AMEX"
            else -> "MASTERCARD"
        }
    }

    /**
     * The map is changed in place: 9F34, 9F33, 9F41, 9F53, and for contactless reads also 9F7C and
     * 8A, are written into the caller's map. Any exception is logged and turns the whole result
     * into "".
     */
    fun buildCopTlv(
        map: MutableMap<String, String>,
        cardInformation: BankCardModel,
        tlvFormat: Boolean,
        environment: EnvironmentModel?
    ): String {
        LogTools.log("getCopTLV - Inicia generacion del TLV")
        try {
            var emvTags = mutableListOf<EmvTagModel>()
            // A Visa contactless read always overwrites 9F34 with zeros. Every other read only
            // fills 9F34 when it is absent or blank.
            if (cardInformation.ccBrand == BankCardModel.Brand.VISA && cardInformation.reading == BankCardModel.Reading.CONTACTLESS) {
                LogTools.log("cambia a ceros el tag 9F34")
                map.put("9F34", "000000")
            } else if(!map.containsKey("9F34") || !map["9F34"].isNotBlank()){
                map.put("9F34", "000000")
            }
            if (!map.containsKey("9F33") || !map["9F33"].isNotBlank()){
                map.put("9F33", "000000")
            }

            if (environment == EnvironmentModel.DEV || environment == EnvironmentModel.QA) {
                for (key in map.entries) {
                }
            }

            // Each EmvTagModel's tag is the integer value of its hex name, for example 0x5F2A =
            // 24362 and 0x9F02 = 40706. The order of emvTags.add calls is the order of tags in the
            // output.
            var emvTag_5F2A = EmvTagModel()
            emvTag_5F2A.length = "04"
            emvTag_5F2A.name = "5F2A"
            emvTag_5F2A.tag = 24362
            emvTags.add(emvTag_5F2A)

            var emvTag_82 = EmvTagModel()
            emvTag_82.length = "04"
            emvTag_82.name = "82"
            emvTag_82.tag = 130
            emvTags.add(emvTag_82)

            var emvTag_84 = EmvTagModel()
            emvTag_84.length = "14"
            emvTag_84.name = "84"
            emvTag_84.tag = 132
            emvTags.add(emvTag_84)

            var emvTag_95 = EmvTagModel()
            emvTag_95.length = "10"
            emvTag_95.name = "95"
            emvTag_95.tag = 149
            emvTags.add(emvTag_95)

            var emvTag_9A = EmvTagModel()
            emvTag_9A.length = "06"
            emvTag_9A.name = "9A"
            emvTag_9A.tag = 154
            emvTags.add(emvTag_9A)

            var emvTag_9C = EmvTagModel()
            emvTag_9C.length = "02"
            emvTag_9C.name = "9C"
            emvTag_9C.tag = 156
            emvTags.add(emvTag_9C)

            var emvTag_9F02 = EmvTagModel()
            emvTag_9F02.length = "12"
            emvTag_9F02.name = "9F02"
            emvTag_9F02.tag = 40706
            emvTags.add(emvTag_9F02)

            var emvTag_9F03 = EmvTagModel()
            emvTag_9F03.length = "12"
            emvTag_9F03.name = "9F03"
            emvTag_9F03.tag = 40707
            emvTags.add(emvTag_9F03)

            var emvTag_9F09 = EmvTagModel()
            emvTag_9F09.length = "04"
            emvTag_9F09.name = "9F09"
            emvTag_9F09.tag = 40713
            emvTags.add(emvTag_9F09)

            var emvTag_9F10 = EmvTagModel()
            emvTag_9F10.length = "16"
            emvTag_9F10.name = "9F10"
            emvTag_9F10.tag = 40720
            emvTags.add(emvTag_9F10)

            var emvTag_9F1A = EmvTagModel()
            emvTag_9F1A.length = "04"
            emvTag_9F1A.name = "9F1A"
            emvTag_9F1A.tag = 40730
            emvTags.add(emvTag_9F1A)

            var emvTag_9F1E = EmvTagModel()
            emvTag_9F1E.length = "16"
            emvTag_9F1E.name = "9F1E"
            emvTag_9F1E.tag = 40734
            emvTags.add(emvTag_9F1E)

            var emvTag_9F26 = EmvTagModel()
            emvTag_9F26.length = "16"
            emvTag_9F26.name = "9F26"
            emvTag_9F26.tag = 40742
            emvTags.add(emvTag_9F26)

            var emvTag_9F27 = EmvTagModel()
            emvTag_9F27.length = "02"
            emvTag_9F27.name = "9F27"
            emvTag_9F27.tag = 40743
            emvTags.add(emvTag_9F27)

            var emvTag_9F33 = EmvTagModel()
            emvTag_9F33.length = "06"
            emvTag_9F33.name = "9F33"
            emvTag_9F33.tag = 40755
            emvTags.add(emvTag_9F33)

            var emvTag_9F34 = EmvTagModel()
            emvTag_9F34.length = "06"
            emvTag_9F34.name = "9F34"
            emvTag_9F34.tag = 40756
            emvTags.add(emvTag_9F34)

            var emvTag_9F35 = EmvTagModel()
            emvTag_9F35.length = "02"
            emvTag_9F35.name = "9F35"
            emvTag_9F35.tag = 40757
            emvTags.add(emvTag_9F35)

            var emvTag_9F36 = EmvTagModel()
            emvTag_9F36.length = "04"
            emvTag_9F36.name = "9F36"
            emvTag_9F36.tag = 40758
            emvTags.add(emvTag_9F36)

            var emvTag_9F37 = EmvTagModel()
            emvTag_9F37.length = "08"
            emvTag_9F37.name = "9F37"
            emvTag_9F37.tag = 40759
            emvTags.add(emvTag_9F37)

            // 9F41 and 9F53 are always overwritten with zeros, whatever the map held before.
            map["9F41"] = "000000"
            var emvTag_9F41 = EmvTagModel()
            emvTag_9F41.length = "06"
            emvTag_9F41.name = "9F41"
            emvTag_9F41.tag = 40769
            emvTags.add(emvTag_9F41)

            map["9F53"] = "00"
            var emvTag_9F53 = EmvTagModel()
            emvTag_9F53.length = "02"
            emvTag_9F53.name = "9F53"
            emvTag_9F53.tag = 40787
            emvTags.add(emvTag_9F53)

            var emvTag_5F34 = EmvTagModel()
            emvTag_5F34.length = "02"
            emvTag_5F34.name = "5F34"
            emvTag_5F34.tag = 24372
            emvTags.add(emvTag_5F34)


            // Only contactless reads add 9F6E, 9F7C, 8A and 9F6C. 9F7C and 8A are forced to empty
            // values in the map.
            if (cardInformation.reading == BankCardModel.Reading.CONTACTLESS) {
                var emvTag_9F6E = EmvTagModel()
                emvTag_9F6E.length = "04"
                emvTag_9F6E.name = "9F6E"
                emvTag_9F6E.tag = 40814

                emvTags.add(emvTag_9F6E)
                map["9F7C"] = ""
                var emvTag_9F7C = EmvTagModel()
                emvTag_9F7C.length = "00"
                emvTag_9F7C.name = "9F7C"
                emvTag_9F7C.tag = 40828

                emvTags.add(emvTag_9F7C)
                map["8A"] = ""
                var emvTag_8A = EmvTagModel()
                emvTag_8A.length = "00"
                emvTag_8A.name = "8A"
                emvTag_8A.tag = 138
                emvTags.add(emvTag_8A)

                var emvTag_9f6c = EmvTagModel()
                emvTag_9f6c.length = "04"
                emvTag_9f6c.name = "9F6C"
                emvTag_9f6c.tag = 40812

                emvTags.add(emvTag_9f6c)
            }

            // The card-identity tags 4F, 57, 5A, 5F20 and 50 are appended last and only in BER-TLV
            // mode.
            if (tlvFormat) {
                var emvTag_4F = EmvTagModel()
                emvTag_4F.length = "14"
                emvTag_4F.name = "4F"
                emvTag_4F.tag = 79

                emvTags.add(emvTag_4F)

                var emvTag_57 = EmvTagModel()
                emvTag_57.length = "19"
                emvTag_57.name = "57"
                emvTag_57.tag = 87

                emvTags.add(emvTag_57)

                var emvTag_5A = EmvTagModel()
                emvTag_5A.length = "10"
                emvTag_5A.name = "5A"
                emvTag_5A.tag = 90
                emvTags.add(emvTag_5A)

                var emvTag_5F20 = EmvTagModel()
                emvTag_5F20.length = "26"
                emvTag_5F20.name = "5F20"
                emvTag_5F20.tag = 24352
                emvTags.add(emvTag_5F20)


                var emvTag_50 = EmvTagModel()
                emvTag_50.length = "16"
                emvTag_50.name = "50"
                emvTag_50.tag = 80

                emvTags.add(emvTag_50)
            }
            var copTLV = ""
            for (values in emvTags) {
                var emvValue: String?

                try {
                    // A tag absent from the map yields null here, and the defaults below fill it
                    // in.
                    emvValue = map[values.name]
                } catch (e: Exception) {
                    e.printStackTrace()
                    emvValue = null
                }
                // Without a 9F6E value in the map, the tag is still emitted but with an empty
                // value.
                if (values.name.equals("9F6E") && map["9F6E"] == null) {

                    values.length = "0"
                    emvValue = ""
                }
                if (values.name.equals("9F7C") && map["9F6E"] == null) {

                    values.length = "0"
                    emvValue = ""
                }

                // Only 5F34, 9F34 and 9F09 get non-empty defaults. Every other missing tag falls
                // through to "" at the end of this chain.
                if (values.name.equals("5F34")) {
                    if (emvValue == null) {
                        emvValue = "00"
                    }
                }

                if (values.name.equals("9F34") && emvValue == null) {
                    emvValue = "000000"
                }
                if (values.name.equals("9F09") && emvValue == null) {
                    emvValue = "0001"
                }
                if (values.name.equals("9F66")) {
                    try {
                        emvValue = map["9F33"]
                    } catch (e: Exception) {
                        LogTools.log(e)
                    }
                }
                if (emvValue == null) {
                    emvValue = ""
                }

                // In BER-TLV mode the tag and value string go to BerTlv, and its hex form is
                // appended. The model's length field does not affect what is written in either
                // mode.
                if (tlvFormat) {
                    LogTools.log("adding " + values.name)
                    val tag = Tag.fromHex(values.name.toString())
                    val tlvItem = BerTlv.newInstance(tag, emvValue)
                    copTLV += tlvItem.toHexString()
                } else {
                    // The length is the decimal character count of the value, zero-padded to two
                    // digits. "000000" gives "06", so 9F34 becomes "9F3406000000", and an empty
                    // value gives a name followed by "00". Values of 100 or more characters
                    // produce three digits.
                    val lengthTLV = if (emvValue.length < 10) "0" + emvValue.length else "" + emvValue.length
                    copTLV += values.name + lengthTLV + emvValue
                }
            }
            return copTLV

        } catch (e: Exception) {
            LogTools.log(e)
            return ""
        }
    }

    /**
     * A list of exactly three modes gives 7. Otherwise the first match wins in the order CHIP 1,
     * SWIPE 4, CONTACTLESS 2, so [SWIPE, CONTACTLESS] gives 4. An empty list also gives 7.
     */
    fun List<BankCardModel.Reading>.getReadingCode(): Int {
        return when {
            this.size == 3 -> 7
            this.contains(BankCardModel.Reading.CHIP) -> 1
            this.contains(BankCardModel.Reading.SWIPE) -> 4
            this.contains(BankCardModel.Reading.CONTACTLESS) -> 2
            else -> 7
        }
    }

}
