/*
 * Groups a Device, a Transaction list and a UserHistory, all three nullable.
 */
package com.rentetor.bil_lib.models.entities

data class HistoryTransactionResponse(
    val device: Device?,
    val transactions: List<Transaction>?,
    val user: UserHistory?
)
