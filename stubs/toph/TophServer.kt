// Stand-in for the Toph back office and its terminal configuration service: a small HTTP server on
// loopback speaking the app's protocol (POST {host}/{metodo}; headers Disp-Tip, Disp-Id, Hll, Tkn;
// reply {ok, error, contenido}). What it answers comes from its data file (toph-data.json: terminals,
// accounts, sessions) and from what terminals have sent it (tokens, terminal information, payments,
// session results).
package toph

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

/**
 * [estado], when given, keeps what the server was sent across restarts, as the real back office
 * keeps it.
 */
class TophServer(datos: File = File("stubs/toph/toph-data.json"), puerto: Int = 0, private val estado: File? = null) {
    companion object {
        /** The configuration service's method, under url() + "/cnf". */
        const val SERVICIO_CNF = "cnf/activar"
        const val IDENTIDAD = "kdajo87NeTKFqOi1x3UplwuKBIbojs4n"
        const val INFO_TERMINAL = "lv7EPS28G3rqBiTM2DDxYN0ooB9iSHXR"
        const val CUENTAS = "7l-9n30UYVE8td78m0OIrFR_SIoh.l1S"
        const val PAGO_CUENTA = "Rk5cV.Y_uC7OcR3MH0xaZHNzAdSyRyVs"
        const val PAGO_SESION = "qs9-Pty6U0mBSWp4Vj1b4tV1Ji-xL0tn"
        const val SESION_FALLIDA = "EmMryPorY0iCPvPdrqFiuxRMrGOtCK6P"
        const val CUENTA = "2U-8KW189Fve77z6hbcKz3ZayYhcMzsk"
        const val PAGOS_DE_CUENTA = "W.VlYW0ZD4bbzL6AOIdBu7QvfUODupLf"
        const val TOKEN_PAGO = "N_E7c-wSA7YNVoqipi8TM2joZW95LCCc"
        const val SESION = "hO3i89WhjCmCVcNLlsHb7WOEFR4ykrWM"
        const val DEVOLUCION_CORRECTA = "yalxZH.pGvqtnINei-iDi-mAd.L2.FY5"
        const val REIMPRESION_CORRECTA = "N8DikgWTRvl9_0s0cbdVFFbf9s5IzzKN"
    }

    private class Fallo(val msg: String) : Exception(msg)

    private val gson = Gson()
    private val data: JsonObject = JsonParser.parseString(datos.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0)

    /**
     * What terminals sent: "tokens" (token -> activation code), "info" (id_disp -> terminal
     * information), "pagos" (payment records by reference), "sesiones" (id_sesion -> its result),
     * "nuevas" (sessions ordered from the panel: id_sesion -> the session).
     */
    private val st: JsonObject = (estado?.takeIf { it.exists() }?.let { JsonParser.parseString(it.readText()).asJsonObject } ?: JsonObject())
        .apply { listOf("tokens", "info", "pagos", "sesiones", "nuevas").filter { !has(it) }.forEach { add(it, JsonObject()) } }

    /** Methods called, in order (what the server was asked). */
    val recibidas: MutableList<String> = mutableListOf()

    init {
        server.createContext("/") { ex -> ex.use { synchronized(this) { atender(it) } } }
    }

    fun start(): TophServer = apply { server.start() }
    fun stop() = server.stop(0)
    fun url(): String = "http://127.0.0.1:${server.address.port}"
    /** The setting that points Configurar at this server. */
    fun servicioConfiguracion(): String = "${url()}/$SERVICIO_CNF"

    fun infoTerminal(idDisp: Int): JsonObject? = st.getAsJsonObject("info").getAsJsonObject(idDisp.toString())
    fun pago(referencia: String): JsonObject? = st.getAsJsonObject("pagos").getAsJsonObject(referencia)
    fun sesion(idSesion: String): JsonObject? = st.getAsJsonObject("sesiones").getAsJsonObject(idSesion)
    fun pagadoCuenta(idC: String): BigDecimal = pagosDeCuenta(idC).fold(BigDecimal.ZERO) { t, p -> t + p.get("monto").asBigDecimal }

    /** The activation code of the terminal that holds [tkn]. */
    fun terminalDeToken(tkn: String): String? = st.getAsJsonObject("tokens").get(tkn)?.asString

    fun pagadoCuentaReferencias(idC: String): List<String> = pagosDeCuenta(idC).map { it.get("referencia").asString }

    /** The account's payments that have not been refunded. */
    private fun pagosDeCuenta(idC: String) = st.getAsJsonObject("pagos").entrySet().map { it.value.asJsonObject }
        .filter { cuentaDePago(it) == idC && !it.has("devuelto") }

    /**
     * A session ordered from the back office's panel (what a person there does before the push):
     * a pago for an account ([datos]: id_c, monto, grat), or a devolucion or reimpresion of a
     * payment ([datos]: referencia), for the terminal activated with [codigo]. Returns its id.
     */
    fun nuevaSesion(codigo: String, tipo: String, datos: JsonObject): String = synchronized(this) {
        val pago = terminal(codigo)!!.getAsJsonObject("pago")
        val id = "S-" + UUID.randomUUID().toString().take(8)
        val s = JsonObject().apply {
            addProperty("id_sesion", id); addProperty("tipo_sesion", tipo)
            addProperty("id_sub_appex", pago.get("id_appex").asString); add("user_token", pago.get("user_token"))
        }
        if (tipo == "pago") {
            listOf("id_c", "monto", "grat").forEach { s.add(it, datos.get(it)) }
            s.add("id_tip_pag", pago.get("id_tip_pag")); s.addProperty("id_cp", id)
        } else {
            val ref = datos.get("referencia").asString
            val p = pago(ref) ?: throw IllegalArgumentException("Pago no encontrado: $ref")
            s.addProperty("referencia", ref); s.addProperty("id_cp", ref)
            s.add("monto", p.get("monto")); s.add("grat", p.get("grat") ?: JsonParser.parseString("0"))
        }
        st.getAsJsonObject("nuevas").add(id, s)
        guardar()
        id
    }

    private fun lista(nombre: String) = data.getAsJsonArray(nombre).map { it.asJsonObject }
    private fun terminal(codigo: String) = lista("terminales").firstOrNull { it.get("codigo").asString == codigo }
    private fun sesionDatos(id: String) = lista("sesiones").firstOrNull { it.get("id_sesion").asString == id }
        ?: st.getAsJsonObject("nuevas").getAsJsonObject(id)
    private fun cuentaDePago(p: JsonObject): String? =
        p.get("id_c")?.asString ?: p.get("id_sesion")?.asString?.let { sesionDatos(it)?.get("id_c")?.asString }

    private fun guardar() {
        val f = estado ?: return
        f.parentFile?.mkdirs()
        f.writeText(gson.toJson(st))
    }

    private fun atender(ex: HttpExchange) {
        val metodo = ex.requestURI.path.removePrefix("/")
        recibidas += metodo
        val cuerpo = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val json = (if (cuerpo.isBlank()) null else JsonParser.parseString(cuerpo))?.takeIf { it.isJsonObject }?.asJsonObject
        if (metodo == SERVICIO_CNF) return responder(ex, 200, respuesta { activar(json) })
        val codigo = st.getAsJsonObject("tokens").get(ex.requestHeaders.getFirst("Tkn") ?: "")?.asString
        val terminal = codigo?.let { terminal(it) }
        if (terminal == null || terminal.get("id_disp").asString != ex.requestHeaders.getFirst("Disp-Id"))
            return responder(ex, 401, error("Terminal no autorizada"))
        val r = respuesta {
            when (metodo) {
                IDENTIDAD -> terminal.get("identidad") ?: throw Fallo("La terminal no tiene identidad asignada")
                INFO_TERMINAL -> JsonObject().also { st.getAsJsonObject("info").add(terminal.get("id_disp").asString, json ?: JsonObject()) }
                CUENTAS -> cuentasAbiertas(terminal)
                PAGO_CUENTA -> registrarPago(json!!, cuenta = true)
                PAGO_SESION -> registrarPago(json!!, cuenta = false)
                SESION_FALLIDA -> sesionFallida(json!!)
                CUENTA -> cuenta(json!!.get("id_c").asString).apply { addProperty("pagado", pagadoCuenta(get("id_c").asString)) }
                PAGOS_DE_CUENTA -> JsonArray().apply { pagosDeCuenta(cuenta(json!!.get("id_c").asString).get("id_c").asString).forEach { add(it) } }
                TOKEN_PAGO -> terminal.getAsJsonObject("pago").deepCopy().apply { addProperty("k", UUID.randomUUID().toString()) }
                SESION -> sesionPedida(json!!)
                DEVOLUCION_CORRECTA -> sesionTerminada(json!!, "devuelta").also { s ->
                    pago(s.get("referencia").asString)?.addProperty("devuelto", true)
                }
                REIMPRESION_CORRECTA -> sesionTerminada(json!!, "reimpresa")
                else -> return responder(ex, 404, error("Método desconocido: $metodo"))
            }
        }
        guardar()
        responder(ex, 200, r)
    }

    private fun activar(peticion: JsonObject?): JsonElement {
        val terminal = terminal(peticion?.get("x")?.asString ?: "") ?: throw Fallo("Código de activación no válido")
        val tkn = UUID.randomUUID().toString()
        st.getAsJsonObject("tokens").addProperty(tkn, terminal.get("codigo").asString)
        guardar()
        return JsonObject().apply {
            addProperty("configurado", true)
            addProperty("host", url())
            listOf("carp_panel", "tipo_disp", "id_disp").forEach { add(it, terminal.get(it)) }
            addProperty("tkn", tkn)
        }
    }

    /** The accounts of the terminal's branch that still have an amount pending. */
    private fun cuentasAbiertas(terminal: JsonObject): JsonArray {
        val suc = terminal.getAsJsonObject("identidad")?.get("id_suc")?.asInt ?: throw Fallo("La terminal no tiene sucursal")
        return JsonArray().apply {
            lista("cuentas").filter { it.get("id_suc").asInt == suc && pagadoCuenta(it.get("id_c").asString) < it.get("tot_c").asBigDecimal }
                .forEach { c ->
                    add(JsonObject().apply {
                        listOf("id_c", "nom_c", "nom_ms_c", "tot_c", "alias_usu").forEach { add(it, c.get(it)) }
                        add("hora", c.get("hora_a_c"))
                    })
                }
        }
    }

    /** Keeps a payment under its reference (a record sent again replaces the first). */
    private fun registrarPago(p: JsonObject, cuenta: Boolean): JsonElement {
        val referencia = p.get("referencia")?.asString ?: throw Fallo("Pago sin referencia")
        if (cuenta) {
            val idC = p.get("id_c")?.asString
            val c = lista("cuentas").firstOrNull { it.get("id_c").asString == idC } ?: throw Fallo("Cuenta no encontrada: $idC")
            val pendiente = c.get("tot_c").asBigDecimal - pagadoCuenta(idC!!) + (pago(referencia)?.get("monto")?.asBigDecimal ?: BigDecimal.ZERO)
            if (p.get("monto").asBigDecimal > pendiente) throw Fallo("El monto excede lo pendiente de la cuenta")
        } else {
            val id = p.get("id_sesion")?.asString ?: ""
            val s = sesionDatos(id) ?: throw Fallo("Sesión no encontrada: $id")
            p.add("monto", s.get("monto"))
            st.getAsJsonObject("sesiones").add(id, JsonObject().apply { addProperty("estado", "pagada"); addProperty("referencia", referencia) })
        }
        st.getAsJsonObject("pagos").add(referencia, p)
        return JsonObject()
    }

    private fun cuenta(idC: String) = lista("cuentas").firstOrNull { it.get("id_c").asString == idC }?.deepCopy()
        ?: throw Fallo("Cuenta no encontrada: $idC")

    /** A session for the terminal that fetches it: of the type it says, and not handled yet. */
    private fun sesionPedida(p: JsonObject): JsonElement {
        val id = p.get("id_sesion")?.asString ?: ""
        val s = sesionDatos(id) ?: throw Fallo("Sesión no encontrada: $id")
        if (s.get("tipo_sesion").asString != p.get("tipo_sesion")?.asString) throw Fallo("La sesión $id no es de tipo ${p.get("tipo_sesion")?.asString}")
        if (sesion(id) != null) throw Fallo("La sesión $id ya fue atendida")
        return s
    }

    private fun sesionTerminada(p: JsonObject, estado: String): JsonObject {
        val id = p.get("id_sesion")?.asString ?: ""
        val s = sesionDatos(id) ?: throw Fallo("Sesión no encontrada: $id")
        st.getAsJsonObject("sesiones").add(id, JsonObject().apply { addProperty("estado", estado); add("trans_js", p.get("trans_js")) })
        return s
    }

    private fun sesionFallida(p: JsonObject): JsonElement {
        val id = p.get("id_sesion")?.asString ?: ""
        sesionDatos(id) ?: throw Fallo("Sesión no encontrada: $id")
        st.getAsJsonObject("sesiones").add(id, JsonObject().apply {
            addProperty("estado", "fallida"); add("tipo_sesion", p.get("tipo_sesion")); add("msg_error", p.get("msg_error"))
        })
        return JsonObject()
    }

    private inline fun respuesta(f: () -> JsonElement): JsonObject =
        try { ok(f()) } catch (e: Fallo) { error(e.msg) }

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
