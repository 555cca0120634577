/*
 * Kinds of session a push message can request, each able to report its own failure.
 */
package com.syredor.pay

import com.google.gson.JsonObject

enum  class TipoSesion {
    prepago,
    pago,
    devolucion,
    reimpresion
    ;

    fun fallido(toph: Toph?, id_sesion: String?, msg_error: String) {
        // Does nothing without a Toph or a session id; the reply to the failure report is ignored.
        if (toph==null || id_sesion==null)return
        val info= JsonObject()
        info.addProperty("tipo_sesion",toString())
        info.addProperty("id_sesion",id_sesion)
        info.addProperty("msg_error",msg_error)
        toph.solicitud("EmMryPorY0iCPvPdrqFiuxRMrGOtCK6P",info){

        }
    }
}
