/*
 * Turns raw card-reader output into a BankCardModel and builds the EMV data string that goes with
 * a transaction. Brand is found from the AID prefix, the AID label, or BIN and length ranges of
 * the PAN tried in a fixed order. fillContactData and fillContactlessData take a map of reader
 * tags and fill the card fields. Each must set maskedPan before the brand lookups and brandName
 * read it. Track data is wrapped in a small XML string and run through the nested RC4 cipher,
 * whose key state is shared by every caller. buildTlv writes defaults into the caller's tag map
 * before serializing a fixed tag list.
 */
package mx.com.zalratec

import io.github.binaryfoo.tlv.BerTlv
import io.github.binaryfoo.tlv.Tag
import java.util.ArrayList
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.BrandModel
import mx.com.fenreren.mobile.model.EmvTagModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.tools.ExtensionTools.isValid
import mx.com.fenreren.mobile.tools.ExtensionTools.isValidLong
import mx.com.fenreren.mobile.tools.ExtensionTools.toBitString
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.fenreren.mobile.tools.StringTools
import mx.com.fenreren.mobile.tools.StringTools.orDefault

object CardDataParser {

	/**
	 * Reads tag 8E (the EMV CVM list). tagTLVDataLen[0], when given, caps how many bytes are read,
	 * and it is clamped to the array size.
	 */
	fun isPinCard(tagTLVData: ByteArray?, tagTLVDataLen: IntArray? = null): Boolean {
		LogTools.log("MitSdkBase.ReaderTools.validateCardPin")

		var result = false

		try {
			var strTagTlv: String ?= ""

			if (tagTLVData != null) {
				for (tmpTagValue in tagTLVData) {
					strTagTlv += "${tmpTagValue.toInt()}, "
				}
			}
		} catch (ex: Exception) {

			LogTools.log(ex)
		}

		if (tagTLVData != null) {

			var tlvSize = if (tagTLVDataLen != null) {
				if (tagTLVDataLen[0] > tagTLVData.size) {
					tagTLVData.size
				} else {
					tagTLVDataLen[0]
				}
			} else
				tagTLVData.size
			// The first 8 bytes hold amounts X and Y, and rules start after them. With 8 bytes or
			// fewer, no rule is read and the result is false.
			if (tlvSize < 8) {
				LogTools.log("TAG 8E invalido, no se puede determinar si la tarjeta es PIN")

				return result
			}

			for (index in 8 until tlvSize) {
				// Even offsets hold each rule's method code and odd offsets its condition code.
				// The 64 bit is cleared before the check, so 0x41 (65) becomes 1 and matches,
				// while 0x42 (66) becomes 2 and does not.
				if (index % 2 == 0) {
					var value = tagTLVData[index].toInt()
					if (value > 128) {
						value -= 128
					}
					if (value > 64) {
						value -= 64
					}
					// In EMV, codes 1, 3, 4 and 5 are the PIN methods checked offline by the card,
					// alone or with a signature. The first matching rule ends the scan.
					if (value == 1 || value == 3 || value == 4 || value == 5) {
						result = true

						break
					}
				}
			}
		}

		if (result) {
			LogTools.log("La tarjeta es PIN")
		} else {
			LogTools.log("La tarjeta no es PIN")
		}

		return result
	}

	/**
	 * Branches are tried top to bottom, so a label containing "carnet" wins over any AID. For AID
	 * A000000152, a label containing "diners" gives DINNERS before the Discover branch is reached.
	 */
	fun detectBrand(aid: String, aidLabel: String?, maskedPan: String?): BankCardModel.Brand {
	return	when {
			(aidLabel ?: "").contains("carnet", true) -> BankCardModel.Brand.CARNET
			aid.startsWith("A000000004") -> BankCardModel.Brand.MASTERCARD
			aid.startsWith("A000000003") -> BankCardModel.Brand.VISA
			aid.startsWith("A000000025") -> BankCardModel.Brand.AMEX
			aid.startsWith("A000000065") -> BankCardModel.Brand.JCB
			aid.startsWith("A000000324") || (aid.startsWith("A000000152") && (aidLabel
							?: "").contains("diners", true)) -> BankCardModel.Brand.DINNERS
			// Other AIDs under A000000152 fall back to a BIN lookup with DISCOVER as the default.
			// For example, a PAN starting 36 resolves to DINNERS here.
			aid.startsWith("A000000152") -> {
				if (maskedPan.isValid()) {
					lookupBrand(maskedPan!!, BankCardModel.Brand.DISCOVER)
				} else {
					BankCardModel.Brand.DISCOVER
				}
			}
			aid.startsWith("A000000427") -> BankCardModel.Brand.ELO
			aid.startsWith("A000000333") -> BankCardModel.Brand.CUP
			else -> BankCardModel.Brand.CARD
		}
	}

	/**
	 * len is either "n" or "min-max", inclusive. "16-19" accepts lengths 16 to 19, and "15"
	 * accepts only 15. Text that is not numeric throws NumberFormatException.
	 */
	fun matchesLength(len: String, maskedPan: String): Boolean {
		val minVal: Int
		val maxVal: Int

		val panLen = maskedPan.length

		if (len.contains("-")) {
			val minMax = len.split("-")
			minVal = minMax[0].toInt()
			maxVal = minMax[1].toInt()
		} else {
			minVal = len.toInt()
			maxVal = len.toInt()
		}

		return (minVal <= panLen && panLen <= maxVal)
	}

	/**
	 * Brands are tried in buildBrandModels order and the first matching BIN and length pair wins.
	 * For "5412XXXXXXXX1234", the prefix 54 falls in Mastercard's 51-55 and the length is 16, so
	 * the result is MASTERCARD. When nothing matches, the caller's default is returned.
	 */
	fun lookupBrand(
			maskedPan: String,
			default: BankCardModel.Brand = BankCardModel.Brand.CARD
	): BankCardModel.Brand {
		val brandModels = buildBrandModels()

		// Turning X into 0 lets masked digits pass the numeric check in matchesBin. Any '*' left
		// in the PAN makes that prefix fail to parse, so it never matches.
		val realPan = maskedPan.replace("X", "0")

		for (brandModel in brandModels) {
			for ((key, len) in brandModel.panConfig!!) {
				if (matchesBin(key, realPan) && matchesLength(len, realPan)) {
					return brandModel.cardMark
				}
			}
		}

		return default
	}

	/**
	 * JCB is grouped with AMEX here. Every other brand maps to VMC.
	 */
	fun cardType(cardBrand: BankCardModel.Brand): BankCardModel.Type {
		return when (cardBrand) {
			BankCardModel.Brand.AMEX, BankCardModel.Brand.JCB -> BankCardModel.Type.AMEX

			else -> BankCardModel.Type.VMC
		}
	}

	/**
	 * Tag 82 arrives as hex. Only its second byte is examined.
	 */
	fun isChipTransaction(strTag82: String?): Boolean {
		var isChipTransaction = false

		if (strTag82.isValid()) {
			LogTools.log("strTag82: $strTag82")

			try {
				val byteTag82 = StringTools.hexString2Bytes(strTag82)

				if (byteTag82.isNotEmpty() && byteTag82.size > 1) {
					try {
						val byte2 = byteTag82[1].toInt() and 0xFF
						LogTools.log("byte 2: $byte2")
						val byte2Bits = byte2.toBitString()
						LogTools.log("byte2Bits: $byte2Bits")
						// Takes the first character of byte 2's bit string, which the variable
						// name treats as bit 8. The method returns true only when that character
						// is "0". Any parse error leaves the result false.
						val emvModeByte2Bit8 = byte2Bits[0]
						LogTools.log("emvModeByte2Bit8: $emvModeByte2Bit8")

						if (emvModeByte2Bit8.toString().trim() == "0") {
							isChipTransaction = true
						} else {
							LogTools.log("La transacci\u00f3n fue por chip")
						}
					} catch (ex: Exception) {
						LogTools.log(ex)
					}
				} else {
					LogTools.log("el tag 82 es invalido")
				}
			} catch (ex: Exception) {
				LogTools.log(ex)
			}
		} else {
			LogTools.log("el tag 82 llego vacio")
		}

		return isChipTransaction
	}
	/**
	 * Looks only at the first digit. Any PAN starting with 3, including Diners and JCB ranges, is
	 * labeled AMEX, and anything not starting with 3 or 4 is labeled MASTERCARD.
	 */
	fun brandName(maskedPan: String): String {
		return when {
			maskedPan.startsWith("4") -> {
				"VISA"
			}
			maskedPan.startsWith("3") -> {
				"AMEX"
			}
			else -> {
				"MASTERCARD"
			}
		}
	}


	/**
	 * Writes defaults for 9F34, 9F33, 9F41, 9F53, 9F7C and 8A straight into the caller's map. The
	 * output follows the order of tagTlvList, and any exception while serializing gives an empty
	 * string.
	 */
	fun buildTlv(
			tags: MutableMap<String, String>,
			card: BankCardModel,
			tlvFormat: Boolean,
			environment: EnvironmentModel?,
			device: ReaderModel.Model?
	): String {

		var tlv = ""
		LogTools.log("getCopTLV - Inicia generacion del TLV")

		val tagTlvList = mutableListOf<EmvTagModel>()
		try {
			// On IM30 readers a missing or invalid 9F34 becomes "000000". Other readers also
			// rewrite an existing "000000".
			if (device == ReaderModel.Model.IM30) {
				if ((tags.containsKey("9F34") && tags["9F34"].isValid()).not()) {
					tags["9F34"] = "000000"
				}
			} else {
				try {
					// For contactless reads, the amount picks 1E0302 above the brand's limit and
					// 1F0302 at or below it. The limit is 400 for Visa and Mastercard and 1500 for
					// Amex, so 500.0 on Visa gives 1E0302. A null amount throws, is logged here,
					// and leaves 9F34 as it was.
					if (!tags.containsKey("9F34") || !tags["9F34"].isValid() || tags["9F34"] == "000000") {
						if (card.reading == BankCardModel.Reading.CONTACTLESS) {
							when (card.ccBrand) {
								BankCardModel.Brand.VISA -> {
									tags["9F34"] = if (card.amount!!.toDouble() > 400) {
										"1E0302"
									} else {
										"1F0302"
									}
								}
								BankCardModel.Brand.MASTERCARD -> {
									tags["9F34"] = if (card.amount!!.toDouble() > 400) {
										"1E0302"
									} else {
										"1F0302"
									}
								}
								BankCardModel.Brand.AMEX -> {
									tags["9F34"] = if (card.amount!!.toDouble() > 1500) {
										"1E0302"
									} else {
										"1F0302"
									}
								}
								else -> {
									tags["9F34"] = "1F0302"
								}
							}
						} else {
							tags["9F34"] = "000000"
						}
					}
				} catch (ex: Exception) {
					LogTools.log(ex)
				}
			}
		} catch (ex: Exception) {
			LogTools.log(ex)
			return tlv
		}

		try {
			if (!tags.containsKey("9F33") || !tags["9F33"].isValid()) {
				tags["9F33"] = "000000"
			}

			if (environment == EnvironmentModel.DEV || environment == EnvironmentModel.QA) {
				for (entry in tags.entries) {
				}
			}

			// This order is the order of tags in the output string.
			tagTlvList.apply {
				add(EmvTagModel(0x5F2A, "5F2A", "04"))
				add(EmvTagModel(0x82, "82", "04"))
				add(EmvTagModel(0x84, "84", "14"))
				add(EmvTagModel(0x95, "95", "10"))
				add(EmvTagModel(0x9A, "9A", "06"))
				add(EmvTagModel(0x9C, "9C", "02"))
				add(EmvTagModel(0x9F02, "9F02", "12"))
				add(EmvTagModel(0x9F03, "9F03", "12"))
				add(EmvTagModel(0x9F09, "9F09", "04"))
				add(EmvTagModel(0x9F10, "9F10", "16"))
				add(EmvTagModel(0x9F1A, "9F1A", "04"))
				add(EmvTagModel(0x9F1E, "9F1E", "16"))
				add(EmvTagModel(0x9F26, "9F26", "16"))
				add(EmvTagModel(0x9F27, "9F27", "02"))
				add(EmvTagModel(0x9F33, "9F33", "06"))
				add(EmvTagModel(0x9F34, "9F34", "06"))
				add(EmvTagModel(0x9F35, "9F35", "02"))
				add(EmvTagModel(0x9F36, "9F36", "04"))
				add(EmvTagModel(0x9F37, "9F37", "08"))
			}

			// 9F41 and 9F53 are always overwritten with zeros, whatever the reader sent.
			tags["9F41"] = "000000"
			tagTlvList.add(EmvTagModel(0x9F41, "9F41", "06"))
			tags["9F53"] = "00"
			tagTlvList.add(EmvTagModel(0x9F53, "9F53", "02"))

			tagTlvList.add(EmvTagModel(0x5F34, "5F34", "02"))

			// For contactless reads, 9F7C and 8A are forced empty, and 9F6E is emitted empty when
			// the reader did not send it.
			if (card.reading == BankCardModel.Reading.CONTACTLESS) {
				tagTlvList.add(EmvTagModel(0x9F6E, "9F6E", "04"))
				tags["9F7C"] = ""
				tagTlvList.add(EmvTagModel(0x9F7C, "9F7C", "00"))
				tags["8A"] = ""
				tagTlvList.add(EmvTagModel(0x8A, "8A", "00"))
			}

			// Adds the card-identity tags 4F, 57, 5A, 5F20 and 50 only in BER format.
			if (tlvFormat) {
				tagTlvList.apply {
					add(EmvTagModel(0x4F, "4F", "14"))
					add(EmvTagModel(0x57, "57", "19"))
					add(EmvTagModel(0x5A, "5A", "10"))
					add(EmvTagModel(0x5F20, "5F20", "26"))
					add(EmvTagModel(0x50, "50", "16"))
				}
			}

			for (tag in tagTlvList) {
				var tagValue: String? = null

				try {
					tagValue = tags[tag.name]
				} catch (ex: Exception) {
					ex.printStackTrace()
				}

				if (tag.name == "9F6E" && tags["9F6E"] == null) {
					tag.length = "0"
					tagValue = ""
				}

				if (tag.name == "9F7C" && tags["9F6E"] == null) {
					tag.length = "0"
					tagValue = ""
				}

				if (tag.name == "5F34" && tagValue == null) {
					tagValue = "00"
				}

				if (tag.name == "9F34" && tagValue == null) {
					tagValue = "000000"
				}

				if (tag.name == "9F66") {
					try {
						tagValue = tags["9F33"]
					} catch (ex: Exception) {
						LogTools.log(ex)
					}
				}

				// A tag that is listed but has no value is still emitted, with an empty value.
				if (tagValue == null) {
					tagValue = ""
				}

				// BER format hands the tag and value string to the binaryfoo BerTlv encoder.
				tlv += if (tlvFormat) {
					val tagName = Tag.fromHex(tag.name.toString())
					BerTlv.newInstance(tagName, tagValue).toHexString()
				} else {
					// Plain format is tag, then the value's character count as at least two
					// decimal digits, then the value. For example, 9F27 with "80" gives
					// "9F270280". Lengths of 100 or more take three digits.
					val length = if (tagValue.length < 10) "0${tagValue.length}" else "${tagValue.length}"

					"${tag.name}$length$tagValue"
				}
			}
		} catch (ex: Exception) {
			LogTools.log(ex)
			tlv = ""
		}
		return tlv

	}


	/**
	 * Chooses the type from the AID prefix alone: Amex (A000000025) and JCB (A000000065) give
	 * AMEX, everything else VMC.
	 */
	fun typeFromAid(aid: String): BankCardModel.Type {
		return when {
			aid.startsWith("A000000025") -> {
				BankCardModel.Type.AMEX
			}
			aid.startsWith("A000000065") -> {
				BankCardModel.Type.AMEX
			}
			else -> {
				BankCardModel.Type.VMC
			}
		}
	}

	/**
	 * The PAN prefix taken has as many digits as the bin's lower bound. With "601100-601103", the
	 * first 6 digits must fall between 601100 and 601103. A PAN shorter than that prefix throws
	 * StringIndexOutOfBoundsException.
	 */
	fun matchesBin(bin: String, maskedPan: String): Boolean {
		val minVal: Int
		val maxVal: Int
		val maskedPanAux: String

		if (bin.contains("-")) {
			val minMax = bin.split("-")

			minVal = minMax[0].toInt()
			maxVal = minMax[1].toInt()
			maskedPanAux = maskedPan.substring(0, minMax[0].length)
		} else {
			minVal = bin.toInt()
			maxVal = minVal
			maskedPanAux = maskedPan.substring(0, bin.length)
		}

		return if (maskedPanAux.isValidLong()) {
			val value = maskedPanAux.toInt()

			(minVal <= value) && (value <= maxVal)
		} else {
			false
		}
	}

	/**
	 * List order sets the priority in lookupBrand. Diners and JCB are checked before Visa and
	 * Mastercard, and Visa's single-digit 4 comes last. Within one brand, the HashMap order does
	 * not matter because every entry returns that same brand.
	 */
	private fun buildBrandModels(): List<BrandModel> {
		val models = mutableListOf<BrandModel>()

		BrandModel(BankCardModel.Brand.DINNERS).apply {
			panConfig = hashMapOf(
					Pair("36", "14-19"),
					Pair("38-39", "16-19"),
					Pair("300-305", "16-19"),
					Pair("3095", "16-19")
			)
			models.add(this)
		}

		BrandModel(BankCardModel.Brand.AMEX).apply {
			panConfig = hashMapOf(
					Pair("34", "15"),
					Pair("37", "15")
			)
			models.add(this)
		}

		BrandModel(BankCardModel.Brand.JCB).apply {
			panConfig = hashMapOf(
					Pair("3088-3102", "16-19"),
					Pair("3112-3120", "16-19"),
					Pair("3158-3159", "16-19"),
					Pair("3337-3349", "16-19"),
					Pair("3528-3589", "16-19"),
					Pair("2131", "15"),
					Pair("1800", "15")
			)
			models.add(this)
		}

		BrandModel(BankCardModel.Brand.DISCOVER).apply {
			panConfig = hashMapOf(
					Pair("601100-601103", "16-19"),
					Pair("601105-601109", "16-19"),
					Pair("601120-601149", "16-19"),
					Pair("601174", "16-19"),
					Pair("601177-601179", "16-19"),
					Pair("601186-601199", "16-19"),
					Pair("644-659", "16-19")
			)
			models.add(this)
		}

		BrandModel(BankCardModel.Brand.CARNET).apply {
			panConfig = hashMapOf(
					Pair("506", "16")
			)
			models.add(this)
		}

		BrandModel(BankCardModel.Brand.MASTERCARD).apply {
			panConfig = hashMapOf(
					Pair("2221-2720", "16"),
					Pair("51-55", "16")
			)
			models.add(this)
		}

		BrandModel(BankCardModel.Brand.CUP).apply {
			panConfig = hashMapOf(
					Pair("62", "16"),
					Pair("81", "16")
			)
			models.add(this)
		}

		BrandModel(BankCardModel.Brand.VISA).apply {
			panConfig = hashMapOf(
					Pair("4", "13-19")
			)
			models.add(this)
		}

		return models
	}
	fun  progressForReadings(readingType:ArrayList<BankCardModel.Reading>?): ProgressModel {

		// A null or empty list gets PR_0004, the same result as all three reading types.
		val mProgressModel=	when (readingType.isNullOrEmpty().not()){
			true->{
				val hasSwipe=readingType!!.contains(BankCardModel.Reading.SWIPE)
				val hasChip=readingType.contains(BankCardModel.Reading.CHIP)
				val hasCLESS=readingType.contains(BankCardModel.Reading.CONTACTLESS)
				// Swipe combinations are tested first. Chip without swipe gives PR_0006 even when
				// contactless is also present, so PR_0008 covers contactless alone.
				when{
					hasSwipe && hasChip && hasCLESS->{
						ProgressModel.PR_0004
					}
					hasSwipe && hasChip->{
						ProgressModel.PR_0005
					}
					hasSwipe && hasCLESS->{
						ProgressModel.PR_0009
					}
					hasSwipe ->{
						ProgressModel.PR_0007
					}
					hasChip  ->{
						ProgressModel.PR_0006
					}
					else->{
						ProgressModel.PR_0008
					}

				}
			}
			false->{
				ProgressModel.PR_0004
			}
		}
		return mProgressModel
	}

	/**
	 * Expects tags 56, 57 and C0 to be present, or it throws NullPointerException. C4 is the
	 * masked PAN and C6 its real length.
	 */
	fun BankCardModel.fillContactData(tags: Map<String, String?>): BankCardModel {
		maskedPan = maskPan(tags["C4"].orDefault(), tags["C6"])

		// No brand default is given, so an unmatched PAN becomes Brand.CARD.
		ccBrand = lookupBrand(maskedPan!!)
		ccType = cardType(ccBrand!!)
		cardHolderName = tags["5F20"].orDefault()
		chipName = cardHolderName
		cardExpiration = tags["5F24"].orDefault()
		val encTrack1 = tags["56"]!!.uppercase()
		val encTrack2 = tags["57"]!!.uppercase()

		val trackksn = tags["C0"]!!.uppercase()


		ksn=trackksn
		nbData = "$encTrack1|$encTrack2"
		// The encrypted bundle takes the KSN set just above, so ksn must be assigned first.
		tracks = encryptTrackData(encTrack1, encTrack2, ksn!!)

		appID = "**ACME_CAMBIAR**"
		arqc = "**ACME_CAMBIAR**"
		tpDukpt = "3"
		appIDLabel = brandName(maskedPan!!)
		return this
	}


	// Ajusta el PAN enmascarado a la longitud real rellenando con '*'
		fun maskPan(maskedPan: String, realLength: String?): String {
		// Every 'F' is removed. If realLength parses and differs from the current length, the
		// stars in the middle are rebuilt: prefix is the digits before the first '*' (8 if none)
		// and suffix those after the last '*' (4 if none). For example, "541234****1234FFFF" with
		// "16" becomes "541234******1234". A bad number is logged and the stripped PAN is
		// returned.
		var ccRealPan = maskedPan.replace("F", "").trim()

		if (realLength.isValid()) {
			try {
				val length = realLength!!.trim().toInt()
				if (ccRealPan.length != length) {
					val prefixLen = if (ccRealPan.contains("*")) {
						ccRealPan.substring(0, ccRealPan.indexOf("*")).length} else {
						8}
					val suffixLen = if (ccRealPan.contains("*")) {
						ccRealPan.substring(ccRealPan.lastIndexOf("*") + 1).length
					} else {
						4
					}

					var mask = ""

					// When prefix plus suffix already reaches the target length, the range is
					// empty and no stars are added.
					for (i in 1..(length - (prefixLen + suffixLen))) {
						mask += "*"
					}

					ccRealPan = ccRealPan.substring(0, prefixLen) + mask + ccRealPan.substring(ccRealPan.length - suffixLen)
				}
			} catch (ex: Exception) {
				LogTools.log(ex)
			}
		}

		return ccRealPan
	}
	/**
	 * sBox and keyBytes are object-wide fields rebuilt by initKey on every call. Two encryptions
	 * running at once would share them, since only toHex is synchronized.
	 */
	object Rc4Cipher {

		private var sBox: IntArray = IntArray(256)
		private var keyBytes: IntArray = IntArray(256)

		/**
		 * The key's characters are repeated to fill 256 slots. An empty key makes i % keyLength
		 * throw ArithmeticException.
		 */
		private fun initKey(aKey: String) {
			val keyLength = aKey.length
			for (i in 0..255) {
				keyBytes[i] = aKey[i % keyLength].code
				sBox[i] = i
			}

			var j = 0
			for (i in 0..255) {
				j = (j + sBox[i] + keyBytes[i]) % 256
				val tmp = sBox[i]
				sBox[i] = sBox[j]
				sBox[j] = tmp
			}
		}

		/**
		 * Encryption and decryption are the same operation: XORing the output again with the same
		 * password gives back the input.
		 */
		private fun rc4Crypt(text: String, password: String): String {
			var i = 0
			var j = 0
			var result = ""
			initKey(password)
			text.indices.forEach { idx ->
				i++
				i %= 256
				j = (j + sBox[i]) % 256
				val tmp = sBox[i]
				sBox[i] = sBox[j]
				sBox[j] = tmp
				val t = sBox[(sBox[i] + sBox[j]) % 256]
				result += (text[idx].code xor t).toChar()
			}

			return result
		}

		fun encryptToHex(cadena: String, semilla: String): String {
			return (rc4Crypt(cadena, semilla)).toHex()
		}

		@Synchronized
		private fun String.toHex():String{
			val result = StringBuffer(this.length * 2)
			for (element in this) {
				val b = element.code and (0xff)
				if (b < 0x10) result.append('0')
				result.append(Integer.toHexString(b))
			}

			return result.toString().uppercase()
		}
	}
	/**
	 * Permite asignar datos de contact less a BankCardModel
	 * @param tags Map<String, String> resultTags
	 * @param strSecurityData datos que se guardan en tags
	 */
	fun BankCardModel.fillContactlessData(tags: Map<String, String?>, strSecurityData: String): BankCardModel {
		// Keeps an existing valid maskedPan. Otherwise the real length is the first byte of hex
		// tag C6 as a decimal, so "10" becomes "16". An empty C6 makes first() throw. Tags 84 and
		// C0 must be present.
		var cardOn: String? = ""
		if (maskedPan.isValid().not()) {
			cardOn = tags["C4"]
			maskedPan = maskPan(cardOn.orEmpty(), StringTools.hexString2Bytes(tags["C6"]).first().toString())
		}

		cardHolderName = tags["5F20"].orEmpty()
		appIDLabel = brandName(maskedPan!!)
		ccBrand = detectBrand(tags["84"]!!, tags["50"], maskedPan)
		ccType = typeFromAid(tags["84"]!!)
		nbData = tags["C2"]

		this.tags = strSecurityData

		val trackksn = tags["C0"]!!.uppercase()
		ksn = trackksn

		tpDukpt = "2"
		appID = tags["84"]
		arqc = tags["9F26"]
		this.tracks = "**ACME_CAMBIAR**"

		// Only Amex contactless reads that isChipTransaction accepts get entry mode 911. If tracks
		// 56 and 57 are also present, they are encrypted as in contact reads and tpDukpt becomes
		// "3".
		if (ccBrand == BankCardModel.Brand.AMEX) {
			if (reading == BankCardModel.Reading.CONTACTLESS && isChipTransaction(tags["82"])){
				posEntryMode = "911"
				pemn = "91"
				if (tags["56"].isValid() && tags["57"].isValid()) {
					val encTrack1 = tags["56"]!!.uppercase()
					val encTrack2 = tags["57"]!!.uppercase()
					nbData = "$encTrack1|$encTrack2"
					tracks = encryptTrackData(encTrack1, encTrack2, ksn!!)
					tpDukpt = "3"
				}
			}
		}

		return this
	}

	/**
	 * Builds `<w_data><t1>…</t1><t2>…</t2><ksn>…</ksn></w_data>` with trimmed values and an empty
	 * t2 when track 2 is invalid. The result is encrypted with the fixed key literal and returned
	 * as uppercase hex.
	 */
	private fun encryptTrackData(encTrack1: String, encTrack2: String,trackksn:String): String {
		val textToEncr = buildString {

			append("<w_data>")
			append("<t1>${encTrack1.trim()}</t1>")

			if (encTrack2.isValid()) {
				append("<t2>${encTrack2.trim()}</t2>")
			} else {
				append("<t2></t2>")
			}
			append("<ksn>${trackksn.trim()}</ksn>")
			append("</w_data>")
		}
		val encryptedText = Rc4Cipher.encryptToHex(textToEncr, "<CREDIT_CARD_KEY>")
		return encryptedText
	}
}
