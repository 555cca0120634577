package com.syredor.pay

import java.io.Serializable
import java.math.BigDecimal

/**
 * A transaction session as the server sends it (filled by Gson, so every field has a default)
 * or as ActivityVerCuenta builds it. id_sub_appex picks the payment integration.
 */
open class InfoSesion : Serializable {
    var id_sub_appex: String = ""
    var id_cp: String = ""
    var user_token: String? = null
}

class InfoSesionPago(
    val id_c: String = "",
    val id_tip_pag: Int = 0,
    val monto: BigDecimal = BigDecimal.ZERO,
    val grat: BigDecimal = BigDecimal.ZERO
) : InfoSesion()

class InfoSesionDevolucion(
    val referencia: String = "",
    val monto: BigDecimal = BigDecimal.ZERO,
    val grat: BigDecimal = BigDecimal.ZERO
) : InfoSesion()

class InfoSesionReimpresion : InfoSesion()
