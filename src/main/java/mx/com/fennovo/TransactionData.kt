/*
 * Carries the state of one card transaction as Gson-mapped properties: amounts as text, currency,
 * reading interfaces, card application and CVV, merchant, DCC options and the resulting
 * TransactionModel. It extends BaseData and is open, so other types can build on it. Gson builds
 * it through the no-argument constructor, so internationalFlow starts false and isDomesticCard
 * true whenever their keys are absent.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.DCCModel
import mx.com.fenreren.mobile.model.TransactionModel

open class TransactionData : BaseData() {

    @SerializedName("internationalFlow")
    var internationalFlow: Boolean = false

    @SerializedName("dccForeignOption")
    var dccForeignOption: TransactionModel.Dcc? = null

    @SerializedName("dccLocalOption")
    var dccLocalOption: TransactionModel.Dcc? = null

    @SerializedName("dcc")
    var dcc: DCCModel? = null

    /**
     * Pairs an original amount with its currency; see DccProcess for how two values compare.
     */
    @SerializedName("dccProcess")
    var dccProcess: DccProcess? = null

    /**
     * Amounts here are strings, so their format passes through exactly as given.
     */
    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("amountCashback")
    var amountCashback: String? = null

    @SerializedName("comissionCashback")
    var comissionCashback: String? = null

    @SerializedName("reference")
    var reference: String? = null

    @SerializedName("otherAmount")
    var otherAmount: String? = null

    @SerializedName("nfcAmount")
    var nfcAmount: String? = null

    @SerializedName("currency")
    var currency: CurrencyModel? = null

    /**
     * Declared as java.util.ArrayList, so Gson creates that concrete type when reading it.
     */
    @SerializedName("availableInterfaces")
    var availableInterfaces: ArrayList<BankCardModel.Reading>? = null

    /**
     * A nullable Int, so null stays distinct from 0 after a Gson round trip.
     */
    @SerializedName("application")
    var application: Int? = null

    @SerializedName("cvv")
    var cvv: String? = null

    @SerializedName("tpOperation")
    var tpOperation: String? = null

    @SerializedName("merchant")
    var merchant: String? = null

    /** The months chosen for a promotion (MSI), sent for the merchant's information. */
    var paymentMode: String? = null

    var msiLabel: String? = null

    @SerializedName("userTransaction")
    var userTransaction: String? = null


    /**
     * Also unannotated; Gson writes a ByteArray as a JSON array of numbers.
     */
    var byteSign: ByteArray? = null

    @Transient
    var bankCard: BankCardModel? = null

    @SerializedName("transaction")
    var transaction: TransactionModel? = null

    /**
     * Inferred Boolean that stays true unless it is set, or read, as false.
     */
    @SerializedName("isDomesticCard")
    var isDomesticCard = true

    /**
     * contentToString prints the byte values, whereas an array's own toString would show only its
     * type and hash.
     */
    override fun toString(): String = "TransactionData(" +
            "amount=$amount, " +
            "reference=$reference, " +
            "amountCashback=$amountCashback, " +
            "comissionCashback=$comissionCashback, " +
            "otherAmount=$otherAmount, " +
            "nfcAmount=$nfcAmount, " +
            "currency=$currency, " +
            "availableInterfaces=$availableInterfaces, " +
            "application=$application, " +
            "cvv=$cvv, " +
            "tpOperation=$tpOperation, " +
            "merchant=$merchant, " +
            "msiLabel=$msiLabel, " +
            "userTransaction=$userTransaction, " +
            "byteSign=${byteSign?.contentToString()}, " +
            "bankCard=$bankCard, " +
            "transaction=$transaction, " +
            "isDomesticCard=$isDomesticCard, " +
            "internationalFlow=$internationalFlow, " +
            "dccForeignOption=$dccForeignOption, " +
            "dccLocalOption=$dccLocalOption, " +
            "dcc=$dcc, " +
            "dccProcess=$dccProcess" +
            ")"

    /**
     * Immutable pair holding an amount as text and a currency that may be null.
     */
    class DccProcess(
        @SerializedName("originalAmount") val originalAmount: String,
        @SerializedName("originalCurrency") val originalCurrency: CurrencyModel?
    ) {

        /**
         * Amounts compare as text, so "100.00" and "100.0" differ; currencies compare by reference
         * with ===.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DccProcess) return false

            if (originalAmount != other.originalAmount) return false
            return originalCurrency === other.originalCurrency
        }

        /**
         * Combines the same two values that equals checks, with a null currency adding 0. For
         * example, ("100.00", null) hashes to "100.00".hashCode() times 31.
         */
        override fun hashCode(): Int {
            var result = originalAmount.hashCode()
            result = 31 * result + (originalCurrency?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "DccProcess(" +
                "originalAmount=$originalAmount, " +
                "originalCurrency=$originalCurrency" +
                ")"

    }
}
