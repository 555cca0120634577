package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel

/**
 * Result of sending the sales telemetry: the error (null when it was taken) and the sales the
 * server saved.
 */
interface CardReadingCallback {
    fun onTelemetry(error: ErrorModel?, savedOk: ArrayList<String>?)
}
