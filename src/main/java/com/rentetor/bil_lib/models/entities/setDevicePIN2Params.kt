/*
 * Holds the same fields as createDeviceParams plus a leading deviceToken; Gson writes each one
 * under the JSON key named in its annotation.
 */
package com.rentetor.bil_lib.models.entities

import com.google.gson.annotations.SerializedName

/**
 * Each JSON key equals its property name.
 */
data class setDevicePIN2Params(
    @SerializedName("deviceToken") val deviceToken: String,
    @SerializedName("label") val label: String,
    @SerializedName("pin") val pin: String,
    @SerializedName("appVersion") val appVersion: String,
    @SerializedName("clientInfo") val clientInfo: String,
    @SerializedName("deviceID") val deviceID: String,
    @SerializedName("osType") val osType: String,
    @SerializedName("userToken") val userToken: String
)
