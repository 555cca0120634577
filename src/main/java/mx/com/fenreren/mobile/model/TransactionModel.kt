/*
 * Holds one transaction as Gson maps it from JSON, adding card, payment-result, receipt and
 * merchant fields to those inherited from ClientModel. Every property is nullable and starts as
 * null, so a key missing from the payload leaves its property null instead of failing. Callers
 * read the flags and values directly, and the class derives nothing from them. The nested Dcc type
 * carries currency conversion details and defines its own equality. toString reports every field
 * except dccInfo, which appears only as a presence flag.
 */
package mx.com.fenreren.mobile.model

import com.google.gson.annotations.SerializedName

/**
 * Represents a transaction
 *
 * It can be a **completed transaction** or to be pending to be resolved
 */
class TransactionModel : ClientModel() {

    @SerializedName("qps")
    var qps: Boolean? = null

    /**
     * Gson fills this by matching the JSON string to a BankCardModel.Brand constant; a value with
     * no matching constant deserializes as null.
     */
    @SerializedName("ccBrand")
    var ccBrand: BankCardModel.Brand? = null

    @SerializedName("appId")
    var appId: String? = null

    /**
     * Accepts either of two JSON keys.
     */
    @SerializedName(value = "appIDLabel", alternate = ["appidLabel"])
    var appIDLabel: String? = null

    @SerializedName("ccType")
    var ccType: String? = null

    @SerializedName("ccName")
    var ccName: String? = null

    @SerializedName("ccNumber")
    var ccNumber: String? = null

    @SerializedName("ccExpirationDate")
    var ccExpirationDate: String? = null

    @SerializedName("ccBin")
    var ccBin: String? = null

    @SerializedName("pin")
    var pin: Boolean? = null

    // MSI: Deferred payments
    @SerializedName(value = "msiLabel", alternate = ["deferredDescription"])
    var msiLabel: String? = null

    @SerializedName("acquirer")
    var acquirer: String? = null

    /**
     * Accepts either of two JSON keys.
     */
    @SerializedName(value = "issuerCode", alternate = ["cdResponse"])
    var issuerCode: String? = null

    @SerializedName("arqc")
    var arqc: String? = null

    @SerializedName("iccArpc")
    var iccArpc: String? = null

    @SerializedName("iccIssuerScript")
    var iccIssuerScript: String? = null

    @SerializedName("errorCode")
    var errorCode: String? = null

    @SerializedName("errorDescription")
    var errorDescription: String? = null

    @SerializedName("appliedDCC")
    var appliedDCC: Boolean? = null

    @SerializedName("dccInfo")
    /**
     * DCC (Dynamic Currency Conversion) information.
     * This has a valid value only if [appliedDCC] is true.
     */
    var dccInfo: Dcc? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("operation")
    var operation: OperationModel? = null

    @SerializedName("reference")
    var reference: String? = null

    /**
     * how much the amount is, what did the sale cost
     */
    @SerializedName("amount")
    var amount: String? = null

    /**
     * Read independently of rejected and pending; no code here keeps the three flags consistent,
     * and each stays null when its key is absent.
     */
    @SerializedName("approved")
    var approved: Boolean? = null

    @SerializedName("currency")
    var currency: CurrencyModel? = null

    @SerializedName("folio")
    var folio: String? = null

    @SerializedName("auth")
    var auth: String? = null

    @SerializedName("time")
    var time: String? = null

    @SerializedName("date")
    var date: String? = null

    /**
     * Read as a JSON number, unlike amount, amountCashback and commissionCashBack, which stay as
     * raw strings.
     */
    @SerializedName("tip")
    var tip: Double? = null

    @SerializedName("amountCashback")
    var amountCashback: String? = null

    @SerializedName("commissionCashBack")
    var commissionCashBack: String? = null

    @SerializedName("ticketClient")
    var ticketClient: String? = null

    @SerializedName("ticketCompany")
    var ticketCompany: String? = null

    @SerializedName("rejected")
    var rejected: Boolean? = null

    /**
     * Whether the transaction is still pending to be resolved.
     */
    @SerializedName("pending")
    var pending: Boolean? = null

    @SerializedName("source")
    var source: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("expirationURLDate")
    var expirationURLDate: String? = null

    @SerializedName("room")
    var room: String? = null

    @SerializedName("serialNumber")
    var serialNumber: String? = null

    @SerializedName("deviceSerialNumber")
    var deviceSerialNumber: String? = null

    @SerializedName("companyName")
    var companyName: String? = null

    @SerializedName("merchantName")
    var merchantName: String? = null

    @SerializedName("address")
    var address: String? = null

    /**
     * Lists id and the payment fields first, in a different order from the declarations; dccInfo
     * is reduced to whether it is non-null, so its contents never appear here even though Dcc has
     * its own toString.
     */
    override fun toString(): String {
        return "TransactionModel(" +
            "id=$id, operation=$operation, reference=$reference, amount=$amount, approved=$approved, currency=$currency, " +
            "folio=$folio, auth=$auth, time=$time, date=$date, tip=$tip, amountCashback=$amountCashback, " +
            "commissionCashBack=$commissionCashBack, ticketClient=$ticketClient, ticketCompany=$ticketCompany, rejected=$rejected, " +
            "pending=$pending, source=$source, url=$url, expirationURLDate=$expirationURLDate, room=$room, " +
            "serialNumber=$serialNumber, deviceSerialNumber=$deviceSerialNumber, companyName=$companyName, merchantName=$merchantName, " +
            "address=$address, qps=$qps, ccBrand=$ccBrand, appId=$appId, appIDLabel=$appIDLabel, ccType=$ccType, ccName=$ccName, " +
            "ccNumber=$ccNumber, ccExpirationDate=$ccExpirationDate, ccBin=$ccBin, pin=$pin, msiLabel=$msiLabel, acquirer=$acquirer, " +
            "issuerCode=$issuerCode, arqc=$arqc, iccArpc=$iccArpc, iccIssuerScript=$iccIssuerScript, errorCode=$errorCode, " +
            "errorDescription=$errorDescription, appliedDCC = $appliedDCC, dccInfo exist = ${dccInfo != null}" +
            ")"
    }

    /**
     * Because equals, hashCode and toString are written out below, Kotlin does not generate those
     * members for this data class, though copy and componentN are still generated. Every parameter
     * has a default, so a no-argument constructor exists and Gson leaves absent keys null.
     */
    data class Dcc(
        @SerializedName("uuid")
        var uuid: String? = null,
        @SerializedName("amount")
        var amount: String? = null,
        @SerializedName("currency")
        var currency: CurrencyModel? = null,
        @SerializedName("currencyCode")
        var currencyCode: String? = null,
        @SerializedName("currencySymbol")
        var currencySymbol: String? = null,
        @SerializedName("rate")
        var rate: String? = null,
        @SerializedName("markup")
        var markup: String? = null

    ) {

        /**
         * Same-instance shortcut first, then a type check, so any non-Dcc value, null included,
         * returns false.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Dcc) return false

            if (uuid != other.uuid) return false
            if (amount != other.amount) return false
            // currency is compared by reference with !==, so two Dcc values holding equal but
            // separate CurrencyModel instances are unequal; every other field uses != and
            // therefore its equals.
            if (currency !== other.currency) return false
            if (currencyCode != other.currencyCode) return false
            if (currencySymbol != other.currencySymbol) return false
            if (rate != other.rate) return false
            if (markup != other.markup) return false

            return true
        }

        override fun hashCode(): Int {
            // Folds the fields with a multiplier of 31, in the same order as equals, and each null
            // field contributes 0. With only markup set, every earlier step yields 0 and the
            // result is exactly markup.hashCode().
            var result = uuid?.hashCode() ?: 0
            result = 31 * result + (amount?.hashCode() ?: 0)
            result = 31 * result + (currency?.hashCode() ?: 0)
            result = 31 * result + (currencyCode?.hashCode() ?: 0)
            result = 31 * result + (currencySymbol?.hashCode() ?: 0)
            result = 31 * result + (rate?.hashCode() ?: 0)
            result = 31 * result + (markup?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Dcc(uuid=$uuid, amount=$amount, currency=$currency, currencyCode=$currencyCode, currencySymbol=$currencySymbol, rate=$rate, markup=$markup)"
        }

    }
}
