/*
 * Holds the outcome of a sale request, with every field nullable and defaulted, and flattens it
 * into a string-keyed map through toMap. The nested Result and TicketDeliveryInfo objects are
 * expanded into sub-maps of their own fields rather than kept as objects.
 */
package com.rentetor.bil_lib.models.entities

/**
 * Most properties default to an empty string, result and ticketDeliveryInfo to null, and cvm to
 * -1. Status is the only var, so it can be changed after construction.
 */
data class RequestSaleResult(

    val statusInfo: String? = "",
    var status: String? = "",
    val result: Result? = null,
    val arqc: String? = "",
    val appId: String? = "",
    val appLabel: String? = "",
    val tranUrl: String? = "",
    val payments: String? = "",
    val loadNewConf: String? = "",
    val ipcReaderConf: String? = "",
    val terminalSerialNumber: String? = "",
    val ipcReaderConfHash: String? = "",
    val isoCodResp: String? = "",
    val isoTextualResp: String? = "",
    val emvArpc: String? = "",
    val emvResponseCode: String? = "",
    val emvResponseInfo: String? = "",
    val emvIssScriptsData: String? = "",
    val readerSerialNumber: String? = "",
    val cardType: String? = "",
    val cvm: Int? = -1,
    val ticketDeliveryInfo: TicketDeliveryInfo? = null

) {
    /**
     * When result or ticketDeliveryInfo is null, its sub-map is still present with every entry
     * null. For example, result = null yields "result" mapped to {"transaccionId"=null,
     * "autorization"=null, …}.
     */
    fun toMap(): Map<String, Any?> {
        // mutableMapOf builds a LinkedHashMap, so iteration follows the listed key order.
        return mutableMapOf(
            "statusInfo" to statusInfo,
            "status" to status,
            "result" to mutableMapOf(
                "transaccionId" to result?.transaccionId,
                "autorization" to result?.autorization,
                "name" to result?.name,
                "pan" to result?.pan,
                "tip" to result?.tip,
                "accountType" to result?.accountType,
                "bank" to result?.bank
            ),
            "arqc" to arqc,
            "appId" to appId,
            "appLabel" to appLabel,
            "tranUrl" to tranUrl,
            "payments" to payments,
            "loadNewConf" to loadNewConf,
            "ipcReaderConf" to ipcReaderConf,
            "terminalSerialNumber" to terminalSerialNumber,
            "ipcReaderConfHash" to ipcReaderConfHash,
            "isoCodResp" to isoCodResp,
            "isoTextualResp" to isoTextualResp,
            "emvArpc" to emvArpc,
            "emvResponseCode" to emvResponseCode,
            "emvResponseInfo" to emvResponseInfo,
            "emvIssScriptsData" to emvIssScriptsData,
            "readerSerialNumber" to readerSerialNumber,
            "cardType" to cardType,
            "cvm" to cvm,
            "ticketDeliveryInfo" to mutableMapOf(
                "maskedAddresee" to ticketDeliveryInfo?.maskedAddresee,
                "addressType" to ticketDeliveryInfo?.addressType
            )
        )
    }
}
