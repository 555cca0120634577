/*
 * Holds a key service reply that Gson fills by the SerializedName keys: a status code, the KSN,
 * IPEK and KCV strings, and an error code with its description. Absent keys leave fields null.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class VmKeyResponse {

    @SerializedName("cdEstatus")
    var cdStatus: String? = null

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
        return "KeyVMServiceResponse(cdEstatus=$cdStatus, nbKsn=$ksn, nbIpek=$ipek, nbKcv=$kcv, errorCode=$errorCode, errorDescription=$errorDescription)"
    }
}
