/*
 * Request body for creating a device; Gson writes each property under the JSON key named in its
 * annotation.
 */
package com.rentetor.bil_lib.models.entities

import com.google.gson.annotations.SerializedName

/**
 * Every field is a non-null String.
 */
data class createDeviceParams(
    @SerializedName("label") val label: String,
    @SerializedName("pin") val pin: String,
    @SerializedName("appVersion") val appVersion: String,
    @SerializedName("clientInfo") val clientInfo: String,
    @SerializedName("deviceID") val deviceID: String,
    @SerializedName("osType") val osType: String,
    @SerializedName("userToken") val userToken: String
)
