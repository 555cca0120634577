package mx.com.fenreren.mobile.mitmobilelibrary.manager.functions

import android.content.Context
import java.text.ParseException
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReport
import mx.com.fennovo.ModelMapper

/**
 * Every call is forwarded to one TransactionAssistant built from the same context and callback.
 * Results never come back as return values; they always arrive on that callback, including
 * validation errors.
 */
class MITTransactionManager(context: Context, callback: MITTransactionCallback){

    private var assistant: TransactionAssistant = TransactionAssistant(context, callback)

    /**
     * Traer reporte de transacciones mediante el tipo de reporte
     * y un rango de fechas
     * @param report  Tipo de reporte
     * @param initDate  Fecha Inicial
     * @param finalDate  Fecha Final
     * */
    @Throws(ParseException::class)
    fun getTransactions(report: MITReport.Type, initDate: String, finalDate: String?){
        // The public report type is mapped to the internal model type before delegating. A
        // ParseException raised while handling the dates propagates to the caller.
        assistant.getTransactions(ModelMapper.toReportType(report), initDate, finalDate)
    }

    /**
     * Obtener la URL del voucher a traves de un folio.
     * @param folio de la transacción
     * */
    fun getVoucherUrl(folio:String){
        assistant.getVoucherUrl(folio)
    }

    /**
     * Enviar petición de cancelación / reverso de transacción
     * @param amount  Monto de la transacción
     * @param folio  Folio de la transacción
     * @param auth  Número de autorización
     * */
    fun refundTransaction(amount:String,
                          folio: String,
                          auth: String){
        assistant.refundTransaction(amount, folio, auth)
    }

    /**
     * Enviar firma de una transacción
     * La firma se envía codificada en Base64
     *
     * @param transactionId  Identificador de la transacción
     * @param signature  Imagen de la firma en bytes
     * */
    fun saveSignature(transactionId: String,
                      signature: ByteArray) {
        // The raw bytes are passed on unchanged; the Base64 encoding is done by the assistant.
        assistant.saveSignature(transactionId, signature)
    }

    /**
     * Enviar Voucher por correo electrónico
     * @param email  Correo electrónico
     * @param folio  Folio de la transacción
     * @param transactionId  Identificador de la transacción
     * */
    fun sendVoucherByEmail(email: String,
                           folio: String,
                           transactionId: String?) {
        assistant.sendVoucherByEmail(email, folio, transactionId)
    }

    /**
     * Enviar Voucher por mensaje de texto (SMS)
     * @param countryCode código de país
     * @param phone  Número de teléfono
     * @param folio  Folio de la transacción
     * @param transactionId  Identificador de la transacción
     * */
    fun sendVoucherBySMS(countryCode: String,
                         phone: String,
                         folio: String,
                         transactionId: String) {
        assistant.sendVoucherBySMS(countryCode, phone, folio, transactionId)
    }
}
