package com.rentetor.bil_lib.models.entities

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * The ticket data of one transaction as the back end sends it (TicketInfoRequest); the JSON keys
 * stay snake_case, the getters are what InnerPrinterHelper reads.
 */
data class ResponseFields(
    @SerializedName("disp_etiqueta")
    var dispEtiqueta: String?,
    @SerializedName("usua_calle")
    var usuaCalle: String?,
    @SerializedName("usua_municipio")
    var usuaMunicipio: String?,
    @SerializedName("tran_fechahora")
    var tranFechaHora: Long?,
    @SerializedName("tran_t2m")
    var tranT2m: String?,
    @SerializedName("tran_app_id")
    var tranAppId: String?,
    @SerializedName("tran_url")
    var tranUrl: String?,
    @SerializedName("tran_idtransaccion")
    var tranIdTransaccion: String?,
    @SerializedName("tran_app_label")
    var tranAppLabel: String?,
    @SerializedName("tran_nombretarjetahabiente")
    var tranNombreTarjetahabiente: String?,
    @SerializedName("fiid_prefix")
    var fiidPrefix: String?,
    @SerializedName("usua_rfc")
    var usuaRfc: String?,
    @SerializedName("cvm")
    var cvm: String?,
    @SerializedName("resp_afiliacion")
    var respAfiliacion: String?,
    @SerializedName("tran_devolucion")
    var tranDevolucion: Int?,
    @SerializedName("tran_monto")
    var tranMonto: BigDecimal?,
    @SerializedName("tran_propina")
    var tranPropina: BigDecimal?,
    @SerializedName("tran_q6")
    var tranQ6: Int?,
    @SerializedName("usua_numerointerior")
    var usuaNumeroInterior: String?,
    @SerializedName("usua_razonsocial")
    var usuaRazonSocial: String?,
    @SerializedName("usua_nombrecomercial")
    var usuaNombreComercial: String?,
    @SerializedName("tran_existe_firma")
    var tranExisteFirma: Int?,
    /** The cardholder's signature (PNG, Base64) when tran_existe_firma is 1. */
    @SerializedName("tran_firma")
    var tranFirma: String?,
    @SerializedName("usua_estado")
    var usuaEstado: String?,
    @SerializedName("usua_numeroexterior")
    var usuaNumeroExterior: String?,
    @SerializedName("tran_tipotarjeta")
    var tranTipoTarjeta: String?,
    @SerializedName("tran_arqc")
    var tranArqc: String?,
    @SerializedName("resp_autorizacion")
    var respAutorizacion: String?,
    @SerializedName("tran_captura")
    var tranCaptura: String?,

)
