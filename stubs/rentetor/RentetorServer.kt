// Stand-in for the Rentetor processor back end that the payments SDK calls (RentetorEndpoints): a
// small HTTP server on loopback, POST {url}/sdk/... with JSON bodies. It registers the devices of
// the users in its data file (rentetor-data.json: users with their tokens, addresses and
// interest-free plans; card accounts with their balances), approves or declines a sale from the
// card's account and the amount, keeps each sale with its ticket data, refunds the sale a refund
// names, and issues Sunmi keys per reader serial. Refusals answer 4xx with {statusInfo}.
package rentetor

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Collections
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** [estado], when given, keeps the devices, balances, sales and keys across restarts. */
class RentetorServer(datos: File = File("stubs/rentetor/rentetor-data.json"), puerto: Int = 0, private val estado: File? = null) {
    private val gson = Gson()
    private val random = SecureRandom()
    private val data: JsonObject = JsonParser.parseString(datos.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0)

    /** devices (id -> token, label), balances (card -> amount), sales (id -> sale), sunmi (serial -> keys), next id. */
    private val state: JsonObject = estado?.takeIf { it.exists() }?.let { JsonParser.parseString(it.readText()).asJsonObject }
        ?: JsonObject().apply {
            add("devices", JsonObject()); add("sales", JsonObject()); add("sunmi", JsonObject()); addProperty("next", 100001)
            add("balances", JsonObject().apply { accounts().forEach { add(it["pan"].asString, it["balance"]) } })
        }

    /** The paths called, in order. */
    val calls: MutableList<String> = Collections.synchronizedList(mutableListOf())

    init {
        server.createContext("/") { ex -> ex.use { synchronized(this) { atender(it) } } }
    }

    fun start(): RentetorServer = apply { server.start() }
    fun stop() = server.stop(0)
    fun url(): String = "http://127.0.0.1:${server.address.port}/"

    fun sale(id: String): JsonObject? = state.getAsJsonObject("sales").getAsJsonObject(id)
    fun balance(pan: String): BigDecimal = state.getAsJsonObject("balances")[pan].asBigDecimal
    fun sunmiKeys(serial: String): JsonObject? = state.getAsJsonObject("sunmi").getAsJsonObject(serial)

    private fun accounts() = data.getAsJsonArray("accounts").map { it.asJsonObject }
    private fun user(token: String?) = data.getAsJsonArray("users").map { it.asJsonObject }.firstOrNull { it["userToken"].asString == token }
    private fun deviceUser(req: JsonObject) = state.getAsJsonObject("devices").getAsJsonObject(req["id"]?.asString ?: "")?.let { user(it["token"].asString) }
    /** The sale [id] when the asking device's user made it. */
    private fun userSale(req: JsonObject, id: String?) = sale(id ?: "")?.takeIf { it["token"].asString == deviceUser(req)?.get("userToken")?.asString }

    private fun atender(ex: HttpExchange) {
        calls += ex.requestURI.path
        val req = runCatching { JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject }.getOrNull()
            ?: return responder(ex, 400, refusal("Petición no válida"))
        val (codigo, respuesta) = when (ex.requestURI.path) {
            "/sdk/device" -> device(req)
            "/sdk/sunmi/keys" -> sunmiKeys(req)
            else -> if (deviceUser(req) == null) 401 to refusal("Dispositivo no registrado") else when (ex.requestURI.path) {
                "/sdk/sale" -> sale(req)
                "/sdk/signature" -> userSale(req, req["idTransaction"].asString)?.let { it.addProperty("firma", req["signature"].asString)
                    200 to obj("transactionId" to it["id"], "status" to "ok", "statusInfo" to "Firma guardada", "keyTxEnabled" to 0) }
                    ?: (404 to refusal("Transacción no encontrada"))
                "/sdk/refund" -> refund(req)
                "/sdk/ticket" -> userSale(req, req["idTransaction"].asString)?.let { 200 to ticket(it) } ?: (404 to refusal("Transacción no encontrada"))
                else -> 404 to refusal("Ruta desconocida: ${ex.requestURI.path}")
            }
        }
        estado?.let { it.parentFile?.mkdirs(); it.writeText(gson.toJson(state)) }
        responder(ex, codigo, respuesta)
    }

    private fun device(req: JsonObject): Pair<Int, JsonObject> {
        val user = user(req["userToken"]?.asString) ?: return 401 to refusal("Token de usuario no válido")
        state.getAsJsonObject("devices").add(req["deviceID"].asString, obj("token" to user["userToken"], "label" to req["label"]))
        return 200 to obj("status" to 1, "versionVerification" to 0, "pendingSignatureTxs" to gson.toJsonTree(emptyList<Any>()),
            "keyTxEnabled" to false, "msiConfiguration" to user["msi"], "email" to user["email"], "businessName" to user["merchantName"],
            "logoChecksum" to "", "baseFee" to 0)
    }

    private fun sale(req: JsonObject): Pair<Int, JsonObject> {
        val track2 = req["track2"].asString
        val pan = track2.substringBefore('=')
        val account = accounts().firstOrNull { it["pan"].asString == pan }
        val tip = req["tip"]?.asBigDecimal ?: BigDecimal.ZERO
        val total = req["price"].asBigDecimal + tip
        val balances = state.getAsJsonObject("balances")
        val declined = when {
            account == null -> "14" to "Tarjeta no válida"
            balances[pan].asBigDecimal < total -> "51" to "Fondos insuficientes"
            else -> null
        }
        if (declined != null) return 200 to obj("status" to "declined", "statusInfo" to declined.second,
            "isoCodResp" to declined.first, "isoTextualResp" to declined.second.uppercase())
        account!!
        val id = state["next"].asInt.also { state.addProperty("next", it + 1) }.toString()
        balances.addProperty(pan, balances[pan].asBigDecimal - total)
        val sale = obj("id" to id, "token" to deviceUser(req)!!["userToken"], "device" to req["id"], "track2" to track2,
            "price" to req["price"], "tip" to tip, "msi" to req["mesesSinIntereses"], "capture" to req["captureType"],
            "cvm" to req["txnAuth"], "auth" to "%06d".format(random.nextInt(1000000)), "arqc" to hex(track2 + total + id).take(16),
            "time" to System.currentTimeMillis(), "refunded" to false, "contextData" to req["contextData"])
        state.getAsJsonObject("sales").add(id, sale)
        return 200 to reply(sale, "Transacción aprobada").apply {
            addProperty("terminalSerialNumber", req["deviceSerialNumber"].asString)
            addProperty("readerSerialNumber", req["deviceSerialNumber"].asString)
        }
    }

    private fun refund(req: JsonObject): Pair<Int, JsonObject> {
        val sale = userSale(req, req["saleid"]?.asString) ?: return 404 to refusal("Transacción no encontrada")
        if (sale["refunded"].asBoolean) return 409 to refusal("La transacción ya fue devuelta")
        val amount = req["price"].asBigDecimal
        if (amount > sale["price"].asBigDecimal + sale["tip"].asBigDecimal) return 400 to refusal("El monto excede el de la venta")
        sale.addProperty("refunded", true)
        val pan = sale["track2"].asString.substringBefore('=')
        val balances = state.getAsJsonObject("balances")
        balances.addProperty(pan, balances[pan].asBigDecimal + amount)
        return 200 to reply(sale, "Devolución aprobada").apply { addProperty("emvArpc", "") }
    }

    /** The sale's outcome in the shape of RequestSaleResult / RefundTransactionResponse. */
    private fun reply(sale: JsonObject, message: String): JsonObject {
        val account = accounts().first { it["pan"].asString == sale["track2"].asString.substringBefore('=') }
        return obj("status" to "approved", "statusInfo" to message, "isoCodResp" to "00", "isoTextualResp" to "APROBADA",
            "result" to obj("transaccionId" to sale["id"], "autorization" to sale["auth"], "name" to account["name"],
                "pan" to masked(account["pan"].asString), "tip" to sale["tip"], "accountType" to account["type"], "bank" to account["bank"]),
            "arqc" to sale["arqc"], "appId" to account["aid"], "appLabel" to account["label"], "cardType" to account["type"], "cvm" to sale["cvm"])
    }

    /** The sale's ticket data, in the shape of ResponseFields. */
    private fun ticket(sale: JsonObject): JsonObject {
        val user = user(sale["token"].asString)!!
        val track2 = sale["track2"].asString
        val account = accounts().first { it["pan"].asString == track2.substringBefore('=') }
        val device = state.getAsJsonObject("devices").getAsJsonObject(sale["device"].asString)
        return obj("disp_etiqueta" to device["label"], "usua_calle" to user["street"], "usua_municipio" to user["city"],
            "usua_estado" to user["state"], "usua_numeroexterior" to user["addressExtNo"], "usua_numerointerior" to user["addressIntNo"],
            "usua_rfc" to user["rfc"], "usua_razonsocial" to user["legalName"], "usua_nombrecomercial" to user["merchantName"],
            "fiid_prefix" to user["fiidPrefix"], "resp_afiliacion" to user["affiliation"], "tran_fechahora" to sale["time"],
            "tran_t2m" to masked(track2.substringBefore('=')) + "=" + track2.substringAfter('=').take(4),
            "tran_app_id" to account["aid"], "tran_app_label" to account["label"], "tran_idtransaccion" to sale["id"],
            "tran_nombretarjetahabiente" to account["name"], "tran_tipotarjeta" to account["type"], "cvm" to sale["cvm"],
            "tran_devolucion" to if (sale["refunded"].asBoolean) 1 else 0, "tran_monto" to sale["price"], "tran_propina" to sale["tip"],
            "tran_q6" to sale["msi"], "tran_existe_firma" to if (sale.has("firma")) 1 else 0, "tran_firma" to sale["firma"],
            "tran_arqc" to sale["arqc"], "resp_autorizacion" to sale["auth"], "tran_captura" to sale["capture"])
    }

    /** IPEK, KSN and the IPEK's check value (AES of a zero block, first 3 bytes), issued once per reader serial. */
    private fun sunmiKeys(req: JsonObject): Pair<Int, JsonObject> {
        val serial = req["readerSerialNumber"]?.asString ?: return 400 to refusal("Falta el número de serie")
        val keys = state.getAsJsonObject("sunmi")
        if (!keys.has(serial)) {
            val ipek = ByteArray(16).also { random.nextBytes(it) }
            val cipher = Cipher.getInstance("AES/ECB/NoPadding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(ipek, "AES")) }
            keys.add(serial, obj("encryptedIPEK" to hexOf(ipek), "ksn" to "FFFF" + hex(serial).take(11) + "00000",
                "checkValue" to hexOf(cipher.doFinal(ByteArray(16))).take(6)))
        }
        return 200 to keys.getAsJsonObject(serial)
    }

    private fun masked(pan: String) = pan.take(6) + "*".repeat(pan.length - 10) + pan.takeLast(4)
    private fun hexOf(bytes: ByteArray) = bytes.joinToString("") { "%02X".format(it) }
    private fun hex(text: String) = hexOf(MessageDigest.getInstance("SHA-256").digest(text.toByteArray()))
    private fun refusal(msg: String) = obj("statusInfo" to msg)

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (k, v) -> add(k, if (v is JsonElement) v else gson.toJsonTree(v)) }
    }

    private fun responder(ex: HttpExchange, codigo: Int, cuerpo: JsonObject) {
        val bytes = gson.toJson(cuerpo).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(codigo, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
