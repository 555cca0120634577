/*
 * Wraps one ComPortManager built from the context, the reader model mapped through ModelMapper and
 * the caller's callback, and forwards each call to it unchanged. Results come back through
 * MITComCallback, not as return values.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.com.rs232

import android.content.Context
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITPort
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReader
import mx.com.fennovo.ComPortManager
import mx.com.fennovo.ModelMapper

class MITComManager(context: Context, readerModel: MITReader.Model, callback: MITComCallback) {

    private val comPortManager = ComPortManager(context, ModelMapper.toReaderModelType(readerModel), callback)

    /**
     * With no arguments this configures COM1 at 9600 baud, 8 data bits, parity 'n' and 1 stop bit;
     * any of these can be overridden by name.
     */
    fun setComParams(port: MITPort = MITPort.COM1, baudRate: Int = 9600, dataBits:Int = 8, parity:Char = 'n', stopBits: Int = 1){
        comPortManager.configureComPort(port,baudRate,dataBits,parity,stopBits)
    }

    fun writeMessage(msg: ByteArray){
        comPortManager.writeMessage(msg)
    }

    fun connectComPort(){
        comPortManager.connectComPort()
    }

    fun disconnectComPort(){
        comPortManager.disconnectComPort()
    }

}
