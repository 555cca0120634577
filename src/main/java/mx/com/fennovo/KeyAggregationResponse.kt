/*
 * Gson model of the key reply; every field is a nullable string, so a key missing from the reply
 * stays null.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class KeyAggregationResponse {
    override fun toString(): String {
        // The labels are the JSON names.
        return "KeyAggregationResponse(cdEstatus=$status, nbKsn=$ksn, nbIpek=$ipek, nbKcv=$kcv, errorCode=$errorCode, errorDescription=$errorDescription)"
    }

    @SerializedName("cdEstatus")
    var status: String? = null

    @SerializedName("nbKsn")
    var ksn: String? = null

    @SerializedName("nbIpek")
    var ipek: String? = null

    @SerializedName("nbKcv")
    var kcv: String? = null

    @SerializedName("errorCode")
    var errorCode: String? = null

    @SerializedName("errorDescription")
    var errorDescription: String? = null
}
