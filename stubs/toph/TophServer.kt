// Stand-in for the Toph back office and its terminal configuration service: a small HTTP server on
// loopback speaking the app's protocol (POST {host}/{metodo}; headers Disp-Tip, Disp-Id, Hll, Tkn;
// reply {ok, error, contenido}). What it answers comes from its data file (toph-data.json) and
// from what terminals have sent it.
package toph

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * [estado], when given, keeps what the server was sent (issued tokens, terminal information)
 * across restarts, as the real back office keeps it.
 */
class TophServer(datos: File = File("stubs/toph/toph-data.json"), puerto: Int = 0, private val estado: File? = null) {
    companion object {
        /** The configuration service's method, under url() + "/cnf". */
        const val SERVICIO_CNF = "cnf/activar"
        const val IDENTIDAD = "kdajo87NeTKFqOi1x3UplwuKBIbojs4n"
        const val INFO_TERMINAL = "lv7EPS28G3rqBiTM2DDxYN0ooB9iSHXR"
    }

    private val gson = Gson()
    private val data: JsonObject = JsonParser.parseString(datos.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0)

    /** Token issued at activation -> the terminal it was issued to. */
    private val tokens = ConcurrentHashMap<String, JsonObject>()
    /** id_disp -> the last terminal information it sent. */
    val infoTerminales = ConcurrentHashMap<Int, JsonObject>()

    init {
        server.createContext("/") { ex -> ex.use { synchronized(this) { atender(it) } } }
        estado?.takeIf { it.exists() }?.let { f ->
            val e = JsonParser.parseString(f.readText()).asJsonObject
            e.getAsJsonObject("tokens").entrySet().forEach { (tkn, codigo) -> terminal(codigo.asString)?.let { tokens[tkn] = it } }
            e.getAsJsonObject("info").entrySet().forEach { (id, info) -> infoTerminales[id.toInt()] = info.asJsonObject }
        }
    }

    private fun terminal(codigo: String) =
        data.getAsJsonArray("terminales").map { it.asJsonObject }.firstOrNull { it.get("codigo").asString == codigo }

    private fun guardar() {
        val f = estado ?: return
        val e = JsonObject()
        e.add("tokens", JsonObject().apply { tokens.forEach { (tkn, t) -> add(tkn, t.get("codigo")) } })
        e.add("info", gson.toJsonTree(infoTerminales))
        f.parentFile?.mkdirs()
        f.writeText(gson.toJson(e))
    }

    fun start(): TophServer = apply { server.start() }
    fun stop() = server.stop(0)
    fun url(): String = "http://127.0.0.1:${server.address.port}"
    /** The setting that points Configurar at this server. */
    fun servicioConfiguracion(): String = "${url()}/$SERVICIO_CNF"

    private fun atender(ex: HttpExchange) {
        val metodo = ex.requestURI.path.removePrefix("/")
        val cuerpo = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val json: JsonElement? = if (cuerpo.isBlank()) null else JsonParser.parseString(cuerpo)
        if (metodo == SERVICIO_CNF) return activar(ex, json?.asJsonObject)
        val terminal = tokens[ex.requestHeaders.getFirst("Tkn") ?: ""]
        if (terminal == null || terminal.get("id_disp").asInt.toString() != ex.requestHeaders.getFirst("Disp-Id"))
            return responder(ex, 401, error("Terminal no autorizada"))
        when (metodo) {
            IDENTIDAD -> terminal.get("identidad")?.let { responder(ex, 200, ok(it)) }
                ?: responder(ex, 200, error("La terminal no tiene identidad asignada"))
            INFO_TERMINAL -> {
                infoTerminales[terminal.get("id_disp").asInt] = json?.asJsonObject ?: JsonObject()
                guardar()
                responder(ex, 200, ok(JsonObject()))
            }
            else -> responder(ex, 404, error("Método desconocido: $metodo"))
        }
    }

    private fun activar(ex: HttpExchange, peticion: JsonObject?) {
        val clave = peticion?.get("x")?.asString ?: ""
        val terminal = terminal(clave) ?: return responder(ex, 200, error("Código de activación no válido"))
        val tkn = UUID.randomUUID().toString()
        tokens[tkn] = terminal
        guardar()
        val cnf = JsonObject()
        cnf.addProperty("configurado", true)
        cnf.addProperty("host", url())
        cnf.addProperty("carp_panel", terminal.get("carp_panel").asString)
        cnf.addProperty("tipo_disp", terminal.get("tipo_disp").asString)
        cnf.addProperty("id_disp", terminal.get("id_disp").asInt)
        cnf.addProperty("tkn", tkn)
        responder(ex, 200, ok(cnf))
    }

    private fun ok(contenido: JsonElement) = JsonObject().apply {
        addProperty("ok", true); addProperty("error", ""); add("contenido", contenido)
    }

    private fun error(msg: String) = JsonObject().apply { addProperty("ok", false); addProperty("error", msg) }

    private fun responder(ex: HttpExchange, codigo: Int, cuerpo: JsonObject) {
        val bytes = gson.toJson(cuerpo).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(codigo, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
