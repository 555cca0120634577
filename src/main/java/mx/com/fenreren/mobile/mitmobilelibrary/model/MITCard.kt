/*
 * Serializable card-read record holding amount, currency, holder name and masked number, with
 * nested enums for card type, brand and how the card was read; every field starts null.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

class MITCard: Serializable {

    enum class Type {
        VMC, AMEX
    }

    enum class Brand {
        MASTERCARD, VISA, AMEX, CARNET, DINNERS, DISCOVER, JCB, ELO, CUP, GIFTCARD, CARD
    }

    enum class ReadingType {
        CHIP, SWIPE, CONTACTLESS
    }

    /**
     * Amount is kept as text, not a number, so nothing here parses or rounds it.
     */
    var amount: String? = null
    var currency: MITCurrency? = null
    var cardHolderName: String? = null
    var maskedPan: String? = null
    var ccType: Type? = null
    var ccBrand: Brand? = null
    var reading: ReadingType? = null

    override fun toString(): String {
        return "MITBankCard(amount='$amount', currency=$currency, cardHolderName='$cardHolderName', maskedPan='$maskedPan', ccType=$ccType, ccMark=$ccBrand, readingType=$reading)"
    }


}
