package com.syredor.pay.integraciones.getnet
import com.syredor.pay.ActivityIntencionTransaccion
// TEMPORARY (not to be committed): placeholder until the getnet managers are in.
class Principal(actividad: ActivityIntencionTransaccion) { init { actividad.mensajeFinalError("getnet pendiente") } }
