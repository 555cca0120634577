package com.rentetor.bil_lib.models.entities

/**
 * One transaction of the history (HistoryTransactionResponse) with its merchant and device, as a
 * ticket prints it.
 */
data class ReceiptData(
    val user: UserHistory,
    val device: Device,
    val transaction: Transaction
)
