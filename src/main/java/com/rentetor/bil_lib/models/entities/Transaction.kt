/*
 * Holds one payment transaction record as an immutable data class; Gson fills isRefund and
 * isWithSignature from the JSON keys refund and withSignature, and every other field from its own
 * name.
 */
package com.rentetor.bil_lib.models.entities

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Only amount and cardholderName are declared non-nullable; every other field may be null.
 */
data class Transaction(
    val id: Int?,
    val timestamp: Long?,
    val maskedPAN: String?,
    val q6Plan: Int?,
    val amount: BigDecimal,
    val authorization: String?,
    val fiid: String?,
    val arqc: String?,
    val appID: String?,
    val appLabel: String?,
    val captureMode: String?,
    @SerializedName("refund") val isRefund: Boolean?,
    @SerializedName("withSignature") val isWithSignature: Boolean?,
    val latitude: String?,
    val longitude: String?,
    val cardholderName: String,
    val cardIssuer: String?,
    val urlHash: String?,
    val type: String?,
    val tip: BigDecimal?,
    val cvm: Int?,
    val fiidPrefix: String?
)
