/*
 * Reads a nullable success flag from the JSON key success, approved or sent.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class ApprovalResponse {
    @SerializedName(value = "success", alternate = ["approved", "sent"])
    val success: Boolean? = null
}
