/*
 * A mutable record of one card read that holds raw tlv and tags, track and chip data, the masked
 * PAN, amounts, currency and how the card was read. Every field starts unset (null, false, or the
 * tlv default), and callers fill the fields one by one. The nested enums give fixed choices for
 * the read method, card type and brand, and BrandModel reuses Brand.
 */
package mx.com.fenreren.mobile.model

class BankCardModel {
    /**
     * tlv is the only String field here that starts non-null, and it is the only field that
     * toString leaves out.
     */
    var tlv = ""
    var tags: String? = null
    var tracks: String? = null
    var cardHolderName: String? = null
    var maskedPan: String? = null
    var ccType: Type? = null
    var ccBrand: Brand? = null
    var cardExpiration: String? = null
    var isChipAndPin = false
    var appID: String? = null
    var appIDLabel:String? = null
    var arqc: String? = null
    var chipName: String? = null
    var posEntryMode: String? = null
    var nbData: String? = null
    var ksn: String? = null
    var tpDukpt: String? = null
    var pemn: String? = null
    var amount: String? = null
    var nfcAmount: String? = null
    var cashBackAmount: String? = null
    var currency: CurrencyModel? = null
    var reading: Reading? = null
    var cvmList: String? = null

    /**
     * The entry method of the card; the reading field stays null until it is set.
     */
    enum class Reading() {
        SWIPE, CHIP, CONTACTLESS
    }

    enum class Type() {
        VMC, AMEX
    }

    /**
     * Brand is separate from Type: AMEX appears in both, and BrandModel is keyed by a Brand value.
     */
    enum class Brand() {
        MASTERCARD, VISA, AMEX, CARNET, DINNERS, DISCOVER, JCB, ELO, CUP, GIFTCARD,CARD
    }

    /**
     * Prints every field except tlv; a new field shows up here only if it is added to this string
     * by hand.
     */
    override fun toString(): String {
        return "BankCardModel(" +
                "tags=$tags, " +
                "tracks=$tracks, " +
                "cardHolderName=$cardHolderName, " +
                "maskedPan=$maskedPan, " +
                "ccType=$ccType, ccBrand=$ccBrand, " +
                "cardExpiration=$cardExpiration, " +
                "isChipAndPin=$isChipAndPin, " +
                "appID=$appID, " +
                "appIDLabel=$appIDLabel, " +
                "arqc=$arqc, " +
                "chipName=$chipName, " +
                "posEntryMode=$posEntryMode, " +
                "nbData=$nbData, " +
                "ksn=$ksn, " +
                "tpDukpt=$tpDukpt, " +
                "pemn=$pemn, " +
                "amount=$amount, " +
                "nfcAmount=$nfcAmount, " +
                "cashBackAmount=$cashBackAmount, " +
                "currency=$currency, " +
                "reading=$reading, " +
                "cvmList=$cvmList" +
                ")"
    }
}
