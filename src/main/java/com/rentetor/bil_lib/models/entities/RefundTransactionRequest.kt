/*
 * Carries five non-null strings, with the amount named price and an extra saleid.
 */
package com.rentetor.bil_lib.models.entities

data class RefundTransactionRequest(
    val id: String,
    val latitude: String,
    val longitude: String,
    val price: String,
    val saleid: String
)
