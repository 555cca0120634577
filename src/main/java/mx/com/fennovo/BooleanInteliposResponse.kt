/*
 * Gson model for a yes/no server reply. The success flag is read from whichever of "success",
 * "approved" or "sent" the JSON carries, next to an error code and description.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class BooleanInteliposResponse {
    /**
     * If the JSON holds more than one of these names, Gson keeps the last one it reads.
     */
    @SerializedName(value = "success", alternate = ["approved", "sent"])
    var success: Boolean? = null

    @SerializedName("errorCode")
    var errorCode: String? = null

    @SerializedName("errorDescription")
    var errorDescription: String? = null

    override fun toString(): String {
        return "BooleanInteliposResponse(success=$success, errorCode=$errorCode, errorDescription=$errorDescription)"
    }

}
