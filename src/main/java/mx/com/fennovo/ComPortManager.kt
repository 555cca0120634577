package mx.com.fennovo

import android.content.Context
import mx.com.fenreren.mobile.mitmobilelibrary.manager.com.rs232.MITComCallback
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITPort
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.SdkFunctionModel
import mx.com.fenreren.mobile.reader.im30.com.COMRS232
import mx.com.fenreren.mobile.reader.im30.com.RS232Callback

/**
 * The serial port behind MITComManager. Each request is checked first (the port is an IM30
 * function; settings through SerialSettingsValidator); a refused one is answered at once through
 * onCOMError and never reaches the port. The port's events are handed on with errors as MITError.
 */
internal class ComPortManager(private val context: Context, private val model: ReaderModel.Model, private val callback: MITComCallback)
    : RS232Callback {

    private val state = VerifierChain()
    private val port = COMRS232(context, this)

    fun configureComPort(port: MITPort, baudRate: Int, dataBits: Int, parity: Char, stopBits: Int) {
        if (verified(SerialSettingsValidator(baudRate, dataBits, parity, stopBits))) this.port.setComParams(with(ModelMapper) { port.toCOMPort() }, baudRate, dataBits, parity, stopBits)
    }

    fun connectComPort() {
        if (verified()) port.connectComPort()
    }

    fun writeMessage(msg: ByteArray) {
        if (verified()) port.writeMessage(msg)
    }

    fun disconnectComPort() {
        if (verified()) port.disconnectComPort()
    }

    private fun verified(vararg checks: ErrorCodeProvider): Boolean {
        state.addVerifier(ReaderServerValidator(SdkFunctionModel.COMManage, model))
        checks.forEach { state.addVerifier(it) }
        if (state.verify()) return true
        callback.onCOMError(ModelMapper.toMITErrorFromCode(state.error, context))
        return false
    }

    override fun onConnected(msg: String) = callback.onConnected(msg)
    override fun onSetParam() = callback.onSetParam()
    override fun onDisconnected() = callback.onDisconnected()
    override fun onReadMessage(msg: ByteArray) = callback.onReadMessage(msg)
    override fun onCOMError(error: ErrorModel) = callback.onCOMError(ModelMapper.toMITError(error, context))
}
