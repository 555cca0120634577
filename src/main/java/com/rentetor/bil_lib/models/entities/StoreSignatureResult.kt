/*
 * Holds a response in which every field may be null except keyTxEnabled, a plain Int that must
 * always be set. Lists and BigDecimal keep their typed form rather than strings.
 */
package com.rentetor.bil_lib.models.entities

import com.rentetor.bil_lib.models.transaction.Q6Descriptor
import java.math.BigDecimal

data class StoreSignatureResult (
    val transactionId: String?,
    val status: String?,
    val statusInfo: String?,
    val nombreComercial: String?,
    val correo: String?,
    val logoHash: String?,
    val tempPassword: String?,
    val devices: String?,
    val userId: String?,
    val sugerenciaActualizacion: String?,
    val intervalosSinIntereses: List<Int>?,
    val minMesesSinIntereses: BigDecimal?,
    val listaDePermisosQ6: List<Q6Descriptor>?,
    val statusCode: String?,
    val transaccionesSinFirma: List<Long>?,
    val keyTxEnabled: Int
)
