/*
 * Receives the serial port client's events: connect, parameters set, disconnect, incoming bytes
 * and errors.
 */
package mx.com.fenreren.mobile.reader.im30.com

import mx.com.fenreren.mobile.model.ErrorModel

interface RS232Callback {
    fun onConnected(msg: String)
    fun onSetParam()
    fun onDisconnected()
    fun onReadMessage(msg: ByteArray)
    fun onCOMError(error: ErrorModel)
}
