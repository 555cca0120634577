// Stand-in for the vending machine controller (VMC) that the terminal's MDB cashless service links
// to, and its DEX audit port. It takes the link's commands (JSON lines: the VmcCommand's action
// and credit) on a loopback socket and answers with state lines {state, detail}; what the person
// does at the machine (selecting a product with its slot and price, cancelling) and whether the
// product comes out are what the run or the test hands it. The settings file that the cashless
// service is given (cashless_config.json in external storage) must be there for a session to
// open; its decimalPlaces and scaleFactor turn prices into the link's units. The audit (a DEX
// file) is handed to it too.
package vmc

import android.os.Environment
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.io.PrintWriter
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToLong

class VendingMachine(private val config: File = File(Environment.getExternalStorageDirectory(), "cashless_config.json")) {
    private val gson = Gson()
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val links = CopyOnWriteArrayList<PrintWriter>()
    /** The commands received from the reader, in order. */
    val received = CopyOnWriteArrayList<JsonObject>()
    /** The audit its DEX port gives; null: the port answers that it has none. */
    @Volatile var audit: String? = null
    @Volatile private var selected: String? = null
    private var units = 100.0

    fun start(): VendingMachine = apply {
        Thread({
            while (!server.isClosed) try {
                val s = server.accept()
                val out = PrintWriter(s.getOutputStream().bufferedWriter(), true)
                links += out
                Thread({ s.getInputStream().bufferedReader().forEachLine { handle(gson.fromJson(it, JsonObject::class.java), out) } }, "vmc").apply { isDaemon = true }.start()
            } catch (e: Exception) {}
        }, "vmc-accept").apply { isDaemon = true }.start()
    }

    /** The link's address, host:port (the setting VmcConnection.LINK_PROPERTY). */
    fun link() = "127.0.0.1:${server.localPort}"

    fun stop() = server.close()

    /** The person selects a product: the machine asks the reader to vend it. */
    fun select(slot: String, price: Double) {
        selected = slot
        emit("transaction", gson.toJson(mapOf("Item Number" to slot, "Item Price" to (price * units).roundToLong().toString())))
    }

    /** The selected product came out, or did not. */
    fun dispense(ok: Boolean) = emit(if (ok) "dispense_success" else "dispense_failure", selected ?: "")

    /** The person cancels at the machine. */
    fun cancel() {
        selected = null
        emit("userIsReqTerminated", "")
    }

    private fun handle(command: JsonObject, out: PrintWriter) {
        received += command
        when (command.get("action")?.asString) {
            "enable_reader" -> if (config.exists()) {
                val c = gson.fromJson(config.readText(), JsonObject::class.java)
                units = Math.pow(10.0, c.get("decimalPlaces").asDouble) / c.get("scaleFactor").asDouble
                emit("appState", "pay")
            } else emit("disable_reader", "")
            "transaction" -> if (selected != null) emit("appState", "dispense")
            "userIsReqTerminated", "enable_terminate_vending", "finish_vending" -> {
                selected = null
                emit("finish_vending", "")
                emit("appState", "inactive")
            }
            "refund" -> emit("refund", "")
            "report_audit_info" -> out.println(state("report_audit_info", gson.toJson(audit?.let {
                mapOf("codResponse" to 0, "status" to "00", "msg" to "Auditoría leída", "command" to "report_audit_info", "dexmode" to "DEX", "auditdata" to it)
            } ?: mapOf("codResponse" to 1, "status" to "01", "msg" to "Sin auditoría", "command" to "report_audit_info"))))
        }
    }

    private fun state(state: String, detail: String) = gson.toJson(mapOf("state" to state, "detail" to detail))

    @Synchronized private fun emit(state: String, detail: String) = links.forEach { it.println(state(state, detail)) }
}
