package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import com.google.gson.JsonParseException
import mx.com.zalratec.ReaderException

/**
 * Interfaz for send back the response from
 * the terminal. Could be two callbacks
 *
 * @method onResponse: Success callback, receive data from
 * the terminal
 *
 * @method onError: Error callback, means some fails from the interface
 */
interface TransactionCallback {
    /**
     * Method for Success Status
     * @param response: Response from request
     */
    @Throws(ApiClient.ErrorException::class, JsonParseException::class, ReaderException::class)
    fun onResponse(response : String)

    /**
     * Method for Errors
     * @param error: Error model type for errors
     * @see ErrorModel
     */
    fun onError(error: ErrorModel)
}
