/*
 * Carries the fields of a refund transaction reply as immutable values. All fields may be null
 * except emvArpc, so any code that builds one must supply that string.
 */
package com.rentetor.bil_lib.models.entities

/**
 * Being a data class, two responses with equal fields compare equal, and copy can change single
 * fields.
 */
data class RefundTransactionResponse(
    val statusInfo: String?,
    val status: String?,
    val result: Result?,
    val arqc: String?,
    val appId: String?,
    val appLabel: String?,
    val tranUrl: String?,
    val payments: String?,
    val terminalSerialNumber: String?,
    val isoCodResp: String?,
    val emvArpc: String,
    val readerSerialNumber: String?,
    val cardType: String?,
    val cvm: Int?,
    val ticketDeliveryInfo: TicketDeliveryInfo?
)
