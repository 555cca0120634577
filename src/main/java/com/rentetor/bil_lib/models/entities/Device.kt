/*
 * Holds a device's optional label, nested inside HistoryTransactionResponse.
 */
package com.rentetor.bil_lib.models.entities

data class Device(
    val label: String?
)
