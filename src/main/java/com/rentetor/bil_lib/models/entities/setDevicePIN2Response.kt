/*
 * No property has a @SerializedName annotation, so Gson would match JSON keys to these property
 * names exactly.
 */
package com.rentetor.bil_lib.models.entities

/**
 * The lists and strings are declared non-null.
 */
data class setDevicePIN2Response(
    val status: Int,
    val versionVerification: Int,
    val pendingSignatureTxs: List<Transaction>,
    val keyTxEnabled: Boolean,
    val msiConfiguration: List<MsiConfiguration>,
    val email: String,
    val businessName: String,
    val logoChecksum: String,
    val baseFee: Double
)
