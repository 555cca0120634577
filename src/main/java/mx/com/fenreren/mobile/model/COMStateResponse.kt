/*
 * A Gson-mapped response that carries a numeric code, a status string and a message.
 */
package mx.com.fenreren.mobile.model

import com.google.gson.annotations.SerializedName

/**
 * SerializedName fixes the JSON keys, so renaming a Kotlin property does not change which key Gson
 * reads.
 */
data class COMStateResponse(
    @SerializedName("codResponse")
    val codResponse: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("msg")
    val msg: String
)
