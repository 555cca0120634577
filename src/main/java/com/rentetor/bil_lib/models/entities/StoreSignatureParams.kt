/*
 * Groups two required ids and a signature string, none nullable.
 */
package com.rentetor.bil_lib.models.entities

data class StoreSignatureParams (
    val id: String,
    val idTransaction: String,
    val signature: String,
)
