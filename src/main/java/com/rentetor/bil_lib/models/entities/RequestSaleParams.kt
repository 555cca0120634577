/*
 * Groups the inputs of a sale request, including track2, price, tip, location, device and reader
 * details, and checksum, as one immutable value.
 */
package com.rentetor.bil_lib.models.entities

/**
 * Only tip, transactionTime and contextData accept null. The last two default to null, so callers
 * may leave them out. Price, tip and the coordinates are kept as strings rather than numbers.
 */
data class RequestSaleParams(
    val track2: String,
    val appVersion: String,
    val readerModel: String,
    val txStan: Int,
    val latitude: String,
    val clientInfo: String,
    val deviceSerialNumber: String,
    val isTelecommIntegration: Boolean,
    val price: String,
    val captureType: String,
    val txChecksum: String,
    val signatureRequired: String,
    val txnAuth: Int,
    val tip: String?,
    val id: String,
    val longitude: String,
    val transactionTime: String? = null,
    val contextData: ContextData? = null
)
