/*
 * Gson model of one sale record. It holds peripheral, reading type and status objects, a numeric
 * transaction type, and string fields for date, selection, amount, aid, pan, auth, transaction and
 * numOperacion.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class Sale {
    @SerializedName("peripheral")
    var peripheral: InputPeripheral? = null

    @SerializedName("operationDate")
    var operationDate: String? = null

    @SerializedName("selection")
    var selection: String? = null

    @SerializedName("readingType")
    var readingType: ReadingType? = null

    /**
     * Kept as a raw Int, while readingType and transactionStatus are typed objects that Gson maps
     * through their own definitions.
     */
    @SerializedName("transactionType")
    var transactionType: Int? = null

    @SerializedName("transactionStatus")
    var transactionStatus: TransactionStatus? = null

    /**
     * The amount is a string, so formatting and parsing are left to whoever reads it.
     */
    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("aid")
    var aid: String? = null

    @SerializedName("pan")
    var pan: String? = null

    @SerializedName("auth")
    var auth: String? = null

    @SerializedName("transaction")
    var transaction: String? = null

    @SerializedName("numOperacion")
    var numOperacion: String? = null

    /**
     * Labelled "Sales" and prints every field in declaration order.
     */
    override fun toString(): String {
        return "Sales(" +
                "peripheral=$peripheral, " +
                "operationDate=$operationDate, " +
                "selection=$selection, " +
                "readingType=$readingType, " +
                "transactionType=$transactionType, " +
                "transactionStatus=$transactionStatus, " +
                "amount=$amount, " +
                "aid=$aid, " +
                "pan=$pan, " +
                "auth=$auth, " +
                "transaction=$transaction, " +
                "numOperacion=$numOperacion" +
                ")"
    }
}
