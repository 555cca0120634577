/*
 * Runs one card transaction for an ActivityIntencionTransaccion through the SmartApi SDK and
 * prints a customer ticket for it. At construction, resultado is registered as the activity's
 * result callback. A sale, cancel or reprint request is then built from the session type and
 * started with doTrans. When the activity result arrives, resultado decodes it with
 * smartApi.onResult and branches on the request code. It prints a ticket through impresion_venta
 * or impresion_declinacion and reports the outcome to the activity. The callback is set before
 * doTrans so that the result reaches resultado.
 */
package com.syredor.pay.integraciones

import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.syredor.pay.ActivityIntencionTransaccion
import com.syredor.pay.InfoSesionDevolucion
import com.syredor.pay.InfoSesionPago
import com.syredor.pay.MainActivity
import com.syredor.pay.TipoSesion
import mx.com.quavito.sdk.IPage
import mx.com.quavito.sdk.SmartApi
import mx.com.quavito.sdk.SmartApiFactory
import mx.com.quavito.sdk.models.BaseRequest
import mx.com.quavito.sdk.models.CancelRequest
import mx.com.quavito.sdk.models.CancelResponse
import mx.com.quavito.sdk.models.PrintRequest
import mx.com.quavito.sdk.models.ReprintRequest
import mx.com.quavito.sdk.models.ReprintResponse
import mx.com.quavito.sdk.models.SaleRequest
import mx.com.quavito.sdk.models.SaleResponse

class Netpay(private val actividad: ActivityIntencionTransaccion) {
    companion object {
        const val APP_ID_PROD = "mx.com.quavito.demosdk"
        const val APP_ID_TEST = "mx.com.quavito.demosdk"
    }

    /**
     * Created once from the activity; this same instance starts requests, decodes their results
     * and creates the ticket pages.
     */
    private val smartApi: SmartApi = SmartApiFactory.createSmartApi(actividad)

    init {
        // Registered before any request starts, so the activity forwards its onActivityResult to
        // resultado.
        actividad.onResultFuncion = ::resultado

        // Procesar acción de Netpay
        try {
            // Used as an expression, so the branches must cover every TipoSesion. Each branch
            // casts sesion to the class it needs, and a mismatched class throws into the catch
            // below.
            val request: BaseRequest = when(actividad.tipo_sesion){
                TipoSesion.pago, TipoSesion.prepago ->
                    SaleRequest(
                        appId = APP_ID_PROD,
                        amount = (actividad.sesion as InfoSesionPago).monto.toDouble(),
                        tip = (actividad.sesion as InfoSesionPago).grat.toDouble()
                    )
                TipoSesion.devolucion ->
                    CancelRequest(
                        appId = APP_ID_PROD,
                        orderId = (actividad.sesion as InfoSesionDevolucion).referencia
                    )
                // The !! throws if sesion is null, and the catch below handles that too.
                TipoSesion.reimpresion ->
                    ReprintRequest(
                        appId = APP_ID_PROD,
                        orderId = actividad.sesion!!.id_cp
                    )
            }
            // The outcome does not come back here; it arrives later as an activity result handled
            // by resultado.
            smartApi.doTrans(request, null, null, false, true)
        }catch (e:Exception){
            // Any exception raised while building or starting the request ends the session with
            // its message, or "Sin motivo" when the message is null.
            actividad.mensajeFinalError(e.message?:"Sin motivo")
        }
    }

    /**
     * Dispatches on requestCode: 100 is read as a SaleResponse, 102 as a CancelResponse and 103 as
     * a ReprintResponse. Code 104 and a null Intent stop early.
     */
    internal fun resultado(requestCode: Int, resultCode: Int, data: Intent?){
        Log.d("COBROSPOS", "EVENTO: onActivityResult: $requestCode: $resultCode")
        // A receipt's print result (104) comes after the session has ended: nothing to do.
        if(requestCode == 104) return
        // Without an Intent there is nothing for onResult to decode, so the session ends in error.
        if(data == null){
            actividad.mensajeFinalError("Sin datos de respuesta")
            return
        }

        // Procesar respuesta
        val response = smartApi.onResult(requestCode, resultCode, data)
        // The response is serialized once, and the same JSON is logged and then stored with the
        // payment or passed on with the refund.
        val jsonStr = Gson().toJson(response)
        Log.d("COBROSPOS", "EVENTO: Respuesta transacción: $jsonStr")

        when(requestCode){
            100 -> {
                // Procesar respuesta
                response as SaleResponse
                if(response.success){
                    // Maps the card nature to a method code: "C" gives "04", "D" gives "28", and
                    // anything else, null included, gives an empty string.
                    val med = when(response.cardNature){
                        "C" -> "04"
                        "D" -> "28"
                        else -> ""
                    }
                    // Printing starts first; if it throws, guardar_transaccion_pago and
                    // mensajeFinalOk are not reached.
                    impresion_venta(response)
                    // A null orderId is stored as an empty string.
                    actividad.guardar_transaccion_pago(response.orderId?:"", med, jsonStr)
                    actividad.mensajeFinalOk(response.message)
                }else{
                    impresion_declinacion(response)
                    actividad.mensajeFinalError(response.message)
                }
            }
            103 -> {
                // Procesar respuesta
                response as ReprintResponse
                if(response.success){
                    // Only "C" (approved layout) and "D" (declined layout) finish as a successful
                    // reprint. "RV" and "PRV" print the declined layout and then fall through to
                    // mensajeFinalError, as do unknown modules and failed responses.
                    if(response.reprintModule == "C"){
                        impresion_venta(response as SaleResponse)
                        actividad.notificar_reimpresion_correcta()
                        return
                    }
                    else if(response.reprintModule == "D"){
                        impresion_declinacion(response as SaleResponse)
                        actividad.notificar_reimpresion_correcta()
                        return
                    }
                    else if(response.reprintModule == "RV"){
                        impresion_declinacion(response as SaleResponse)
                    }
                    else if(response.reprintModule == "PRV"){
                        impresion_declinacion(response as SaleResponse)
                    }
                }
                actividad.mensajeFinalError(response.message)
            }
            102 -> {
                // Procesar respuesta
                response as CancelResponse
                // A successful cancel prints with the sale layout and hands the JSON to
                // notificar_devolucion_correcta; a failed one prints nothing.
                if(response.success){
                    impresion_venta(response as SaleResponse)
                    actividad.notificar_devolucion_correcta(jsonStr)
                }else{
                    actividad.mensajeFinalError(response.message)
                }
            }
            else -> {
                // Only request codes 100, 102 and 103 are handled (104 returns above).
                actividad.mensajeFinalError("Tipo de petición no soportada ($requestCode)")
            }
        }
    }

    /**
     * Builds the approved-transaction ticket one line at a time and sends it as a PrintRequest;
     * resultado skips the result of that print.
     */
    private fun impresion_venta(t: SaleResponse){
        val page = smartApi.createPage()
        // transType "V" prints as CANCELACIÓN, and every other value, null included, prints as
        // VENTA.
        etiq(page, "TIPO DE TRANSACCIÓN:", if(t.transType == "V") "CANCELACIÓN" else "VENTA")
        etiq(page, "AFILIACIÓN:", t.affiliation)
        etiq(page, "DIRECCIÓN DEL COMERCIO:", t.streetName)
        etiq(page, "NÚMERO DE COMERCIO:", t.storeId, true)
        etiq(page, "POBLACIÓN DEL COMERCIO:", t.cityName)
        if(t.isRePrint) parrafo(page, "--- DUPLICADO ---")
        etiq(page, "NÚMERO DE CUENTA:", spanRoute(t.spanRoute))
        parrafo(page, "${limStr(t.cardTypeName)} / ${limStr(t.bankName)} / ${cardNatureNombre(t.cardNature)}")
        etiq(page, "TOTAL:", t.amount)
        etiq(page, "LOT NUM:", t.moduleLote)
        etiq(page, "FOLIO:", t.folioNumber)
        etiq(page, "CARGO:", t.moduleCharge)
        etiq(page, "TERMINAL:", t.moduleTerminal)
        etiq(page, "RRN:", t.rrnNumber)
        etiq(page, "AUTORIZACIÓN:", t.authCode)
        etiq(page, "FECHA Y HORA:", t.transDate)
        etiq(page, "ARQC:", t.attribute11)
        etiq(page, "TC:", t.transactionCert)
        etiq(page, "AID:", t.attribute12)
        etiq(page, "APP LABEL:", t.applicationLabel, true)
        // The signature line is printed only for transType "A". No PIN with an empty hexSign gives
        // AUTORIZADO SIN FIRMA, a PIN gives FIRMADO ELECTRÓNICAMENTE, and otherwise a non-empty
        // hexSign gives FIRMA DIGITALIZADA. No PIN with a null hexSign prints none of these.
        if(t.transType == "A"){
            if(t.hasPin != true && t.hexSign?.isEmpty() == true){
                parrafo(page, "AUTORIZADO SIN FIRMA")
            }else if(t.hasPin == true){
                parrafo(page, "FIRMADO ELECTRÓNICAMENTE")
            }else if((t.hexSign?.length?:0) > 0){
                parrafo(page, "FIRMA DIGITALIZADA")
            }
        }
        etiq(page, "NOMBRE DEL TARJETAHABIENTE:", t.moduleName, true)
        parrafo(page, "COPIA CLIENTE")
        parrafo(page, "RECUERDA QUE EN TU ESTADO DE CUENTA EL CARGO APARECERÁ A NOMBRE DE NETPAY")
        etiq(page, "VERSIÓN APP:", t.rePrintDate)
        // The trade name comes from MainActivity.toph's config, upper-cased; the !! throws if toph
        // is null.
        parrafo(page, "TICKET PERSONALIZADO DE ${MainActivity.toph!!.config.identidad.nom_comer_cntrb.uppercase()}")
        smartApi.doTrans(PrintRequest(appId = APP_ID_PROD, page = page))
    }

    /**
     * Same header as impresion_venta, minus the RRN, authorization, ARQC/TC/AID and signature
     * lines. It prints the response code and message instead, and affiliation and account number
     * are optional here.
     */
    private fun impresion_declinacion(t: SaleResponse){
        val page = smartApi.createPage()
        etiq(page, "TIPO DE TRANSACCIÓN:", if(t.transType == "V") "CANCELACIÓN" else "VENTA")
        etiq(page, "AFILIACIÓN:", t.affiliation, true)
        etiq(page, "DIRECCIÓN DEL COMERCIO:", t.streetName)
        etiq(page, "NÚMERO DE COMERCIO:", t.storeId, true)
        etiq(page, "POBLACIÓN DEL COMERCIO:", t.cityName)
        if(t.isRePrint) parrafo(page, "--- DUPLICADO ---")
        etiq(page, "NÚMERO DE CUENTA:", spanRoute(t.spanRoute), true)
        parrafo(page, "${limStr(t.cardTypeName)} / ${limStr(t.bankName)} / ${cardNatureNombre(t.cardNature)}")
        etiq(page, "TOTAL:", t.amount)
        etiq(page, "LOT NUM:", t.moduleLote)
        etiq(page, "FOLIO:", t.folioNumber)
        etiq(page, "CARGO:", t.moduleCharge)
        etiq(page, "TERMINAL:", t.moduleTerminal)
        etiq(page, "FECHA Y HORA:", t.transDate)
        parrafo(page, "COPIA CLIENTE")
        parrafo(page, t.code)
        parrafo(page, t.message)
        etiq(page, "VERSIÓN APP:", t.rePrintDate)
        parrafo(page, "TICKET PERSONALIZADO DE ${MainActivity.toph!!.config.identidad.nom_comer_cntrb.uppercase()}")
        smartApi.doTrans(PrintRequest(appId = APP_ID_PROD, page = page))
    }

    /**
     * Treats both null and the literal text "null" as empty, so absent fields never print as
     * "null".
     */
    private fun limStr(t:String?):String{
        return if(t == null || t == "null") "" else t
    }

    /**
     * Adds a "label   value" line followed by a spacing line with adjustTopSpace(10). When
     * opcional is true and the value is empty, both lines are skipped.
     */
    private fun etiq(page:IPage, etiqueta:String, t: String?, opcional:Boolean = false){
        val texto: String = limStr(t)
        if(opcional && texto.isEmpty()) return
        val line: IPage.ILine = page.addLine()
        val unit: IPage.ILine.IUnit = page.createUnit()
        unit.text = "$etiqueta   $texto"
        line.addUnit(unit)
        page.addLine().adjustTopSpace(10)
    }

    /**
     * Like etiq but prints the text alone; without opcional, a null or empty text still adds a
     * blank line plus spacing.
     */
    private fun parrafo(page:IPage, t: String?, opcional:Boolean = false){
        val texto: String = limStr(t)
        if(opcional && texto.isEmpty()) return
        val line: IPage.ILine = page.addLine()
        val unit: IPage.ILine.IUnit = page.createUnit()
        unit.text = texto
        line.addUnit(unit)
        page.addLine().adjustTopSpace(10)
    }

    private fun cardNatureNombre(cardNature:String?):String{
        return when(cardNature){
            "C" -> "CRÉDITO"
            "D" -> "DÉBITO"
            else -> ""
        }
    }

    /**
     * Left-pads with '*' to 16 characters, so "1234" becomes "************1234". Text of 16 or
     * more characters is unchanged, and empty input stays empty instead of becoming sixteen stars.
     */
    private fun spanRoute(spanRoute:String?):String{
        var texto = limStr(spanRoute)
        if(texto.isEmpty()) return ""
        return texto.padStart(16, '*')
    }

}
