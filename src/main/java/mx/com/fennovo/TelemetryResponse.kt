/*
 * Gson model of a telemetry reply: response and error codes, an error description, and the list of
 * strings in "savedOk".
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class TelemetryResponse {
    /**
     * Read from "codigoRespuesta"; toString prints that key name, not responseCode.
     */
    @SerializedName("codigoRespuesta")
    var responseCode: String? = null

    @SerializedName("errorCode")
    var errorCode: String? = null

    @SerializedName("errorDescription")
    var errorDescription: String? = null

    @SerializedName("savedOk")
    var savedOk: ArrayList<String>? = null

    override fun toString(): String {
        return "TelemetryVMServiceResponse(" +
                "codigoRespuesta=$responseCode, " +
                "errorCode=$errorCode, " +
                "errorDescription=$errorDescription, " +
                "savedOk=$savedOk" +
                ")"
    }
}
