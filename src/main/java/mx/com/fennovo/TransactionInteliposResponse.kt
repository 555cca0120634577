package mx.com.fennovo

import com.google.gson.annotations.SerializedName
import mx.com.fennovo.MerchantInteliposResponse.DccInfo

/**
 * Gson fills this object by reflection, matching JSON keys to the SerializedName strings. A
 * property can be renamed freely, but changing an annotation value changes the wire contract.
 * Absent keys keep their initial value, which is null for every field except dccInfo.
 */
class TransactionInteliposResponse {
    /**
     * Nombre del TC
     */
    @SerializedName("ccName")
    var cardholderName: String? = null

    /**
     * # Tarjeta de credito
     */
    @SerializedName("ccNumber")
    var cardNumber: String? = null

    /**
     * Mes de expiracion de la tarjeta
     */
    @SerializedName("ccExpMonth")
    var cardExpMonth: String? = null

    /**
     * Año de expiracion de la tarjeta
     */
    @SerializedName("ccExpYear")
    var cardExpYear: String? = null

    /**
     * Tipo de operacion realizada
     */
    @SerializedName("tpOperation")
    var operationType: String? = null

    /**
     * ARQC generado por el chip
     */
    @SerializedName("arqc")
    var arqc: String? = null

    /**
     * ID de la app
     */
    @SerializedName("appId")
    var appId: String? = null

    /**
     * Label de la app
     */
    @SerializedName("appidLabel")
    var appLabel: String? = null

    /**
     * Numero de secuencia de la tarjeta
     */
    @SerializedName("iccCsn")
    var iccCsn: String? = null

    /**
     * Contador de transacciones del chip
     */
    @SerializedName("iccAtc")
    var iccAtc: String? = null

    /**
     * ARPC verifica el ARQC
     */
    @SerializedName("iccArpc")
    var iccArpc: String? = null

    /**
     * Script de emision
     */
    @SerializedName("iccIssuerScript")
    var iccIssuerScript: String? = null

    /**
     * Monto autorizado
     */
    @SerializedName("authorizedAmount")
    var authorizedAmount: String? = null

    /**
     * Fuente de la operacion.
     */
    @SerializedName("source")
    var source: String? = null

    /**
     * Identificador unico de la transaccion
     */
    @SerializedName("uniqueId")
    var uniqueId: String? = null

    /**
     * BIN Tarjeta de Credito
     */
    @SerializedName("ccBin")
    var cardBin: String? = null

    /**
     * Numero de serial
     */
    @SerializedName("serialNumber")
    var serialNumber: String? = null

    /**
     * Serial hardware del dispositivo
     */
    @SerializedName("deviceSerialNumber")
    var deviceSerialNumber: String? = null

    /**
     * Ticket Cliente
     */
    @SerializedName("ticketClient")
    var ticketClient: String? = null

    /**
     * Ticket Company
     */
    @SerializedName("ticketCompany")
    var ticketCompany: String? = null

    /**
     * Desripcion de los meses diferidos
     */
    @SerializedName("deferredDescription")
    var deferredDescription: String? = null

    /**
     * CDResponse
     */
    @SerializedName("cdResponse")
    var cdResponse: String? = null

    /**
     * Codigo Error
     */
    @SerializedName("errorCode")
    var errorCode: String? = null

    /**
     * Descripcion del error
     */
    @SerializedName("errorDescription")
    var errorDescription: String? = null

    /**
     * URL
     */
    @SerializedName("url")
    var url: String? = null

    /**
     * Fecha de expiracion de la URL
     */
    @SerializedName("expirationURLDate")
    var expirationUrlDate: String? = null

    /**
     * ID de Transaccion
     */
    @SerializedName("id")
    var transactionId: String? = null

    /**
     * Campo de hotelera
     */
    @SerializedName("room")
    var room: String? = null

    /**
     * Referencia de la Transaccion
     */
    @SerializedName("reference")
    var reference: String? = null

    /**
     * Balance de la Tarjeta
     */
    @SerializedName("balance")
    var balance: String? = null

    /**
     * Monto de la Transaccion
     */
    @SerializedName("amount")
    var amount: String? = null

    /**
     * Stored and printed under key wac exactly as received; nothing in this class reads it.
     */
    @SerializedName("wac")
    var wac: String? = null

    /**
     * Monto de cashBack
     */
    @SerializedName("amountCashback")
    var amountCashback: String? = null

    /**
     * Bonificacion de la Transaccion
     */
    @SerializedName("bonification")
    var bonification: String? = null

    /**
     * Comision de CashBack
     */
    @SerializedName("comissionCashback")
    var cashbackCommission: String? = null

    /**
     * Pago en efectivo
     */
    @SerializedName("cashPayment")
    var cashPayment: Boolean? = null

    /**
     * Propina de consumo
     */
    @SerializedName("tip")
    var tip: Double? = null

    /**
     * Firma requerida
     */
    @SerializedName("requiredSignature")
    var requiredSignature: Boolean? = null

    /**
     * Key matching is case-sensitive, so the sender must write appliedDCC, not appliedDcc.
     */
    @SerializedName("appliedDCC")
    var appliedDcc: Boolean? = null

    /**
     * Folio de la Operacion
     */
    @SerializedName("folio")
    var folio: String? = null

    /**
     * ID de la peticion
     */
    @SerializedName("idRequest")
    var requestId: String? = null

    /**
     * No de Aprobacion o rechazo de la transaccion
     */
    @SerializedName("auth")
    var auth: String? = null

    /**
     * Moneda de la transaccion
     */
    @SerializedName("currency")
    var currency: String? = null

    /**
     * Adquirente de la transaccion
     */
    @SerializedName("acquirer")
    var acquirer: String? = null

    /**
     * These flags are Boolean? rather than Boolean so that a key missing from the response stays
     * null and can be told apart from an explicit false.
     */
    @SerializedName("cancel")
    var cancel: Boolean? = null

    @SerializedName("reauth")
    var reauth: Boolean? = null

    @SerializedName("checkout")
    var checkout: Boolean? = null

    @SerializedName("checkin")
    var checkin: Boolean? = null

    @SerializedName("reverse")
    var reverse: Boolean? = null

    @SerializedName("qps")
    var qps: Boolean? = null

    @SerializedName("pin")
    var pin: Boolean? = null

    /**
     * approved and pending are independent fields; nothing here stops both being true or both
     * being null.
     */
    @SerializedName("approved")
    var approved: Boolean? = null

    @SerializedName("pending")
    var pending: Boolean? = null

    /**
     * Time and date are kept as raw strings; no format is checked or parsed here.
     */
    @SerializedName("time")
    var time: String? = null

    @SerializedName("date")
    var date: String? = null

    @SerializedName("companyName")
    var companyName: String? = null

    @SerializedName("merchantName")
    var merchantName: String? = null

    @SerializedName("address")
    var address: String? = null

    /**
     * Extra information of the Transaction
     */
    @SerializedName("ccType")
    var cardType: String? = null

    /**
     * DCCInfo extra information for DCC trx
     */
    @SerializedName("dccInfo")
    var dccInfo: DccInfo = DccInfo()

    /**
     * Labels use the JSON key names (ccNumber, idRequest, comissionCashback) rather than the
     * property names, so a log line can be matched against the raw response.
     */
    override fun toString(): String {
        // dccInfo is declared non-null, but Gson writes fields reflectively and stores null when
        // the JSON carries "dccInfo": null, so this check can be false.
        return "TransactionInteliposResponse(id=$transactionId, reference=$reference, amount=$amount, amountCashback=$amountCashback, comissionCashback=$cashbackCommission, tip=$tip, folio=$folio, idRequest=$requestId, auth=$auth, currency=$currency, acquirer=$acquirer, cancel=$cancel, reauth=$reauth, checkout=$checkout, checkin=$checkin, reverse=$reverse, qps=$qps, pin=$pin, approved=$approved, pending=$pending, time=$time, date=$date, companyName=$companyName, merchantName=$merchantName, address=$address, ccType=$cardType, ccName=$cardholderName, ccNumber=$cardNumber, ccExpMonth=$cardExpMonth, ccExpYear=$cardExpYear, tpOperation=$operationType, arqc=$arqc, appId=$appId, appidLabel=$appLabel, iccCsn=$iccCsn, iccAtc=$iccAtc, iccArpc=$iccArpc, iccIssuerScript=$iccIssuerScript, authorizedAmount=$authorizedAmount, source=$source, uniqueId=$uniqueId, ccBin=$cardBin, serialNumber=$serialNumber, deviceSerialNumber=$deviceSerialNumber, ticketClient=$ticketClient, ticketCompany=$ticketCompany, deferredDescription=$deferredDescription, cdResponse=$cdResponse, errorCode=$errorCode, errorDescription=$errorDescription, url=$url, expirationURLDate=$expirationUrlDate, room=$room, balance=$balance, wac=$wac, bonification=$bonification, cashPayment=$cashPayment, requiredSignature=$requiredSignature, appliedDCC = $appliedDcc, dccInfo exist = ${dccInfo != null})"
    }
}
