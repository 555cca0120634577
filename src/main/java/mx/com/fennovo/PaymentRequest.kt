/*
 * Gson serializes these properties into a payment request body.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class PaymentRequest {

    @SerializedName(value = "amount") var amount: String? = null
    @SerializedName(value = "businessId") var businessId: String? = null
    @SerializedName(value = "bin") var bin: String? = null
    /**
     * The Kotlin name monthMsi is written under the JSON key "monthMSI".
     */
    @SerializedName(value = "monthMSI") var monthMsi: String? = null
    @SerializedName(value = "portEntryMode") var portEntryMode: String? = null
}
