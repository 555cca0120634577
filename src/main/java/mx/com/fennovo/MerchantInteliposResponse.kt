/*
 * Models the merchant reply that Gson reads from JSON: a cashback flag, a national flag, and two
 * groups of affiliations, one for upfront payment and one under the msi key. Each group is a
 * Contado holding a list of Affiliation, and each Affiliation carries its currency, cashback
 * limits, deferred months and a nested DccInfo. Nested objects start as empty instances, so when a
 * key is missing the caller still gets a non-null object whose own fields are null.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MerchantInteliposResponse {

    @SerializedName("aplicaCashback")
    var cashbackApplies: String? = null

    @SerializedName("nacional")
    var national: String? = null

    @SerializedName("contado")
    var upfront: Contado = Contado()

    /**
     * The msi group reuses the Contado type, so upfront and installment affiliations share one
     * shape and the same code can handle both.
     */
    @SerializedName("msi")
    var installments: Contado = Contado()

    override fun toString(): String {
        return "MerchantInteliposResponse(aplicaCashback=$cashbackApplies, contado=$upfront, msi=$installments, " +
                "nacional=$national)"
    }

    class Contado {
        /**
         * Stays null, not empty, when af is absent from the JSON, so readers must check it before
         * iterating.
         */
        @SerializedName("af")
        var affiliations: ArrayList<Affiliation>? = null

        override fun toString(): String {
            return "Contado(af=$affiliations)"
        }
    }

    class Affiliation {
        @SerializedName("desc")
        var description: String? = null

        @SerializedName("merchant")
        var merchant: String? = null

        @SerializedName("nuAfiliacion")
        var affiliationNumber: String? = null

        @SerializedName("nbCurrency")
        var currencyName: String? = null

        @SerializedName("cdCurrency")
        var currencyCode: String? = null

        @SerializedName("alias")
        var alias: String? = null

        @SerializedName("stCashback")
        var cashbackStatus: String? = null

        @SerializedName("maxAmountCashback")
        var maxCashbackAmount: String? = null

        @SerializedName("comissionCashback")
        var cashbackCommission: String? = null

        /**
         * Kept as a raw string, like the amounts above, so any numeric parsing is up to the
         * caller.
         */
        @SerializedName("deferredMonths")
        var deferredMonths: String? = null

        @SerializedName("mcc")
        var mcc: String? = null

        @SerializedName("optBlue")
        var optBlue: String? = null

        @SerializedName("qps")
        var qps: String? = null

        @SerializedName("stDcc")
        var dccStatus: String? = null

        @SerializedName("dccInfo")
        var dccInfo: DccInfo = DccInfo()

        override fun toString(): String {
            return "Afil(desc=$description, merchant=$merchant, nuAfiliacion=$affiliationNumber, " +
                    "nbCurrency=$currencyName, cdCurrency=$currencyCode, alias=$alias, stCashback=$cashbackStatus, " +
                    "maxAmountCashback=$maxCashbackAmount, comissionCashback=$cashbackCommission, " +
                    "deferredMonths=$deferredMonths, mcc=$mcc, optBlue=$optBlue, qps=$qps, stDcc=$dccStatus, " +
                    "dccInfo=$dccInfo)"
        }
    }

    /**
     * Alone among these classes it implements Serializable, so a DccInfo can pass through Java
     * serialization on its own, without its parent Affiliation.
     */
    class DccInfo: Serializable {
        @SerializedName("dcc_amount")
        var dccAmount: String? = null

        @SerializedName("cd_currency_dcc")
        var currencyCodeDcc: String? = null

        @SerializedName("nb_curr_code")
        var currencyNumber: String? = null

        @SerializedName("hex_symbol")
        var hexSymbol: String? = null

        @SerializedName("rate")
        var rate: String? = null

        @SerializedName("markup")
        var markup: String? = null

        override fun toString(): String {
            return "DccInfo(dcc_amount=$dccAmount, cd_currency_dcc=$currencyCodeDcc, nb_curr_code=$currencyNumber, " +
                    "hex_symbol=$hexSymbol, rate=$rate, markup=$markup)"
        }
    }
}
