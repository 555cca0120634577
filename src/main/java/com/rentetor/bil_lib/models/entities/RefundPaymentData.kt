/*
 * Holds four non-null strings, with coordinates and amount all kept as text.
 */
package com.rentetor.bil_lib.models.entities

data class RefundPaymentData(
    val latitude: String,
    val longitude: String,
    val amount: String,
    val id: String
)
