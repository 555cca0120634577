package mx.com.fennovo

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors
import mx.com.fenreren.mobile.tools.LogTools

/**
 * The link to the vending machine controller: the terminal's MDB cashless service, reached on a
 * local socket (the setting [LINK_PROPERTY], host:port). Each command goes out as one JSON line
 * (the [VmcCommand]); the machine answers with lines {state, detail}, which reach the listener on
 * the main thread.
 */
class VmcConnection private constructor() {
    companion object {
        const val LINK_PROPERTY = "vmc.link"

        /** Opens a link of its own; the connection is made off the calling thread. */
        fun create(): VmcConnection = VmcConnection()
    }

    private val gson = Gson()
    private val io = Executors.newSingleThreadExecutor { Thread(it, "vmc-link").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())
    private var socket: Socket? = null
    private var out: PrintWriter? = null
    @Volatile private var listener: PairCallback? = null

    private val opened = io.submit {
        try {
            val (host, port) = System.getProperty(LINK_PROPERTY, "localhost:9330").split(":")
            val s = Socket().apply { connect(InetSocketAddress(host, port.toInt()), 3000) }
            socket = s
            out = PrintWriter(s.getOutputStream().bufferedWriter(), true)
            Thread({ listen(s) }, "vmc-listen").apply { isDaemon = true }.start()
        } catch (ex: Exception) {
            LogTools.log("VMC link: $ex")
        }
    }

    fun isConnected(): Boolean {
        opened.get()
        return socket?.isConnected == true && socket?.isClosed == false
    }

    fun setListener(listener: PairCallback) {
        this.listener = listener
    }

    fun send(command: VmcCommand) {
        io.execute { out?.println(gson.toJson(command)) }
    }

    fun close() {
        if (io.isShutdown) return
        io.execute { socket?.close() }
        io.shutdown()
    }

    private fun listen(s: Socket) {
        try {
            s.getInputStream().bufferedReader().forEachLine { line ->
                val state = gson.fromJson(line, JsonObject::class.java)
                main.post { listener?.onPair(state.get("state").asString, state.get("detail")?.asString ?: "") }
            }
        } catch (ex: Exception) {
            LogTools.log("VMC link closed: $ex")
        }
    }
}
