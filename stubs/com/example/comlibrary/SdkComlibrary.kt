// Stand-in for the IM30 serial-port library (com.example.comlibrary over the PAX GL comm helper):
// the terminal's one serial port. It takes parameters (refusing what its UART can't do), connects,
// writes, and hands what it writes to the device at the other end of the cable, whose answers it
// reads back. That device is what the run or the test hands it (peer); it echoes by default.
// Events reach the listener through the given handler, state changes as JSON
// {codResponse, status, msg}: 00 parameters set, 04 refused, 30 connected, 40 disconnected, 99 failed.
package com.example.comlibrary

import android.content.Context
import com.pax.gl.commhelper.IComm
import com.vierge.sdkcomlibrary.BitParity
import com.vierge.sdkcomlibrary.PORT
import org.json.JSONObject

class SdkComlibrary private constructor() {
    private var handler: MyHandler? = null
    private var listener: ComListener? = null
    private var port: PORT? = null
    private var status = IComm.EConnectStatus.DISCONNECTED

    companion object {
        private val self = SdkComlibrary()
        private val rates = setOf(300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200)

        /** The device at the other end: its answer to the bytes written (null: none). */
        @Volatile var peer: (ByteArray) -> ByteArray? = { it }

        fun getSelfInstance(context: Context, handler: MyHandler, listener: ComListener): SdkComlibrary =
            self.also { it.handler = handler; it.listener = listener }
    }

    fun set_Params(port: PORT, baudRate: Int, dataBits: Int, parity: BitParity, stopBits: Int) {
        if (baudRate !in rates || dataBits !in 5..8 || stopBits !in 1..2)
            return state(4, "04", "Parámetros no soportados: $baudRate $dataBits $parity $stopBits")
        this.port = port
        state(0, "00", "Parámetros configurados en $port")
    }

    fun connect(context: Context) {
        val p = port ?: return state(99, "99", "Puerto sin configurar")
        status = IComm.EConnectStatus.CONNECTED
        post { it.sendResponse(json(0, "30", "Conectado a $p")) }
    }

    fun write(data: ByteArray) {
        if (status != IComm.EConnectStatus.CONNECTED) return state(99, "99", "Puerto no conectado")
        post { l ->
            l.onWriteMessage(data)
            peer(data.copyOf())?.let { l.onReadMessage(it) }
        }
    }

    fun stop() {
        status = IComm.EConnectStatus.DISCONNECTED
        state(0, "40", "Puerto cerrado")
    }

    fun getstatus(): IComm.EConnectStatus = status

    private fun state(cod: Int, status: String, msg: String) = post { it.onStateChanged(json(cod, status, msg)) }

    private fun json(cod: Int, status: String, msg: String) =
        JSONObject().put("codResponse", cod).put("status", status).put("msg", msg).toString()

    private fun post(event: (ComListener) -> Unit) {
        val l = listener ?: return
        handler!!.post { event(l) }
    }
}
