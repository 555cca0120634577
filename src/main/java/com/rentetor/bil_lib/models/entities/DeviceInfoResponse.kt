/*
 * Gson fills label and token from matching JSON keys, and missing keys stay null.
 */
package com.rentetor.bil_lib.models.entities

import com.google.gson.annotations.SerializedName

data class DeviceInfoResponse(
    @SerializedName("label")
    val label: String?,
    @SerializedName("token")
    val token: String?
)
