package mx.com.fennovo

import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.KeyRequestModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.reader.ReaderCallback

/**
 * Callback principal para el SDK
 * */
interface ReaderEvents: ReaderCallback {

    /**
     * Mensajes que arroja el SDK
     * Estos mensajes se utilizan para indicar el estatus actual del SDK (Conectando - buscando tarjeta - etc)
     * */
    fun onStatus(message: String?, error: ErrorModel?){}

    /**
     * Se ejecuta cuando finaliza el handShake del SDK con el Reader
     * */
    fun onConnected(){}

    /**
     * Se ejecuta cuando la tarjeta fue leída por el SDK
     * BankCardModel contiene toda la información de la tarjeta leída por el Reader
     * */
    fun onCardRead(bankCard: BankCardModel, reader: ReaderModel){}

    /**
     * Errores que emite el Reader
     * */
    fun onReaderError(error: ErrorModel?){}

    /**
     * Muestra el porcentaje que lleva el SDK para realizar una acción
     * */
    fun onProgress(progress: ProgressModel){}

    /**
     * Información que proporciona el Reader
     * */
    fun onReaderInfo(reader: ReaderModel){}

    /**
     * Solicitud de las llaves
     * Utilizada cuando el Reader No tiene configuradas las llaves para hacer una operación
     * */
    override fun onKeyRequest(success: Boolean, error: ErrorModel?, keyRequest: KeyRequestModel?){}

    /**
     * Se ejecuta cuando se cancela una transacción
     * */
    fun onCancelled(){}

    /**
     * Error general cuando se detiene un proceso
     * */
    override fun onError(error: ErrorModel?){}

    /**
     * Se ejecuta cuando se cierra una conexión con el Reader.
     * */
    fun onClosed(){}

    // The reader's own callbacks that an implementer passes on (super<ReaderEvents>) reach the
    // events above.
    override fun onReaderInfoCallback(reader: ReaderModel) = onReaderInfo(reader)
    override fun onBankCardCallback(bankCard: BankCardModel, reader: ReaderModel) = onCardRead(bankCard, reader)
    override fun onTransactionProgressCallback(progress: ProgressModel) = onProgress(progress)
    override fun onCancelReadCardCallback() = onCancelled()
    override fun onKeyInjection(error: ErrorModel?) {}
    override fun onResultBarCode(content: String?, error: ErrorModel?) {}
    override fun onEMVFinished() {}
    override fun onTransactionReversed() {}
}
