package mx.com.fennovo

import com.google.gson.annotations.SerializedName

/**
 * Respuesta general
 */
class DexVMServiceResponse {
    /**
     * Codigo de la respuesta
     */
    @SerializedName("codigoRespuesta")
    var responseCode: String? = null

    /**
     * Codigo del error
     */
    @SerializedName("errorCode")
    var errorCode: String? = null
    /**
     * Descripcion del error
     */
    @SerializedName("errorDescription")
    var errorDescription: String? = null
    /**
     * Response in friendly format for the operation if needed
     */
    @SerializedName("errorFriendlyDescription")
    var errorFriendlyDescription: String? = null

    /**
     * Labels the code as codigoRespuesta, its JSON key, rather than responseCode; null fields
     * print as the text null.
     */
    override fun toString(): String {
        return "DexVMServiceResponse(codigoRespuesta=$responseCode, errorCode=$errorCode, errorDescription=$errorDescription, errorFriendlyDescription=$errorFriendlyDescription)"
    }


}
