/*
 * Receives serial port events: connect, disconnect, errors, incoming bytes and completed parameter
 * setup.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.com.rs232

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError

interface MITComCallback{
    fun onConnected(msg:String)
    fun onDisconnected()
    fun onCOMError(error: MITError?)
    fun onReadMessage(msg:ByteArray)
    fun onSetParam()
}
