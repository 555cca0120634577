package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel

/**
 * Callback para recibir el resultado del envio del voucher por correo.
 */
interface VoucherMailCallback {
    /**
     * Recibe el resultado del envio del voucher por correo.
     * @param error: Modelo con el ID del error y en caso de ser necesario el detalle del error.
     */
    fun getReturnVoucherMail(error: ErrorModel?)
}
