/*
 * Carries a key service reply that Gson maps from its JSON keys, with a status, the ksn, ipek and
 * kcv values, and error fields; any key absent from the JSON leaves its property null.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class KeyInteliposResponse {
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

    override fun toString(): String {
        return "KeyInteliposResponse(cdEstatus=$status, nbKsn=$ksn, nbIpek=$ipek, nbKcv=$kcv, errorCode=$errorCode, " +
                "errorDescription=$errorDescription)"
    }

}
