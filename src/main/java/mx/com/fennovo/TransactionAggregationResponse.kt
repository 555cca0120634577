/*
 * Gson model of an aggregation transaction reply, with every property nullable so absent keys stay
 * null. It bundles client and business voucher text, card and issuer details, amount, folio and
 * authorization, status fields and cancellation data. toString prints all of these values.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class TransactionAggregationResponse {

    /**
     * Declared as text. Gson's string adapter also accepts a JSON boolean, so true arrives as
     * "true" and must be compared as a string.
     */
    @SerializedName("success")
    var success: String? = null

    @SerializedName("voidDate")
    var voidDate: String? = null

    /**
     * ticketClient and ticketCompany are read from separate keys from clientVoucher and
     * businessVoucher; nothing here merges them.
     */
    @SerializedName("ticketClient")
    var ticketClient: String? = null

    @SerializedName("ticketCompany")
    var ticketCompany: String? = null

    @SerializedName("aggregator")
    var aggregator: String? = null

    /**
     * Kept as text, so a JSON number is stored as written, with no rounding; for example, 150.50
     * becomes "150.50".
     */
    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("auth")
    var auth: String? = null

    @SerializedName("business")
    var business: String? = null

    @SerializedName("businessVoucher")
    var businessVoucher: String? = null

    /**
     * The only Boolean property; a missing key leaves null, which stays distinct from false.
     */
    @SerializedName("cancel")
    var cancel: Boolean? = null

    @SerializedName("card")
    var card: String? = null

    @SerializedName("cardTypeName")
    var cardTypeName: String? = null

    @SerializedName("ccNumber")
    var ccNumber: String? = null

    @SerializedName("clientVoucher")
    var clientVoucher: String? = null

    @SerializedName("commercialName")
    var commercialName: String? = null

    @SerializedName("currency")
    var currency: String? = null

    /**
     * Stored as the server's text; no date parsing happens here.
     */
    @SerializedName("date")
    var date: String? = null

    @SerializedName("folio")
    var folio: String? = null

    @SerializedName("issuingBank")
    var issuingBank: String? = null

    @SerializedName("merchantName")
    var merchantName: String? = null

    @SerializedName("operationType")
    var operationType: String? = null

    @SerializedName("paymentId")
    var paymentId: String? = null

    @SerializedName("paymentName")
    var paymentName: String? = null

    @SerializedName("paymentType")
    var paymentType: String? = null

    @SerializedName("product")
    var product: String? = null

    @SerializedName("reference")
    var reference: String? = null

    @SerializedName("response")
    var response: String? = null

    @SerializedName("serialNumber")
    var serialNumber: String? = null

    @SerializedName("source")
    var source: String? = null

    @SerializedName("status")
    var status: String? = null

    /**
     * Prints the fields in alphabetical order, except success and voidDate, which come last.
     */
    override fun toString(): String {
        return "TransactionAggregationResponse(" +
                "aggregator=$aggregator, " +
                "amount=$amount, " +
                "auth=$auth, " +
                "business=$business, " +
                "businessVoucher=$businessVoucher, " +
                "cancel=$cancel, " +
                "card=$card, " +
                "cardTypeName=$cardTypeName, " +
                "ccNumber=$ccNumber, " +
                "clientVoucher=$clientVoucher, " +
                "commercialName=$commercialName, " +
                "currency=$currency, " +
                "date=$date, " +
                "folio=$folio, " +
                "issuingBank=$issuingBank, " +
                "merchantName=$merchantName, " +
                "operationType=$operationType, " +
                "paymentId=$paymentId, " +
                "paymentName=$paymentName, " +
                "paymentType=$paymentType, " +
                "product=$product, " +
                "reference=$reference, " +
                "response=$response, " +
                "serialNumber=$serialNumber, " +
                "source=$source, " +
                "status=$status, " +
                "success=$success, " +
                "voidDate=$voidDate" +
                ")"
    }


}
