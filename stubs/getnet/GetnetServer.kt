// Stand-in for the getnet servers (INTELIPOS, AGGREGATION, VMSERVICES): one HTTP server on
// loopback that answers the endpoints the library's request builders call. The library reaches it
// through the setting ApiClient.SERVERS_PROPERTY (the original host becomes the first path
// segment, then the service's "*-ws" segment). Branches, aggregated businesses, vending machines,
// affiliations (with cash back, and DCC for the BINs of foreign cards) and the EMV configuration
// come from its data file (getnet-data.json); logins, sales by folio and id (refunds, reversals,
// reports, reprints), signatures, vouchers sent, telemetry and DEX files are kept from what it is
// sent. It holds the private key of the public key it hands out, and reads the bodies encrypted
// for it; the readers' session keys come encrypted for it too (setting ApiClient.KEY_PROPERTY),
// and their IPEK goes back encrypted under them.
package getnet

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** [estado], when given, keeps the key pair and the sales across restarts. */
class GetnetServer(datos: File = File("stubs/getnet/getnet-data.json"), puerto: Int = 0, private val estado: File? = null) {
    private val gson = Gson()
    private val data = JsonParser.parseString(datos.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0)
    private val rsa = KeyFactory.getInstance("RSA")
    private val privateKey: java.security.PrivateKey
    /** The public key (Base64 X.509) that the library encrypts its bodies for. */
    val publicKey: String
    /** The same key as hex DER, as the library's setting ApiClient.KEY_PROPERTY takes it. */
    val publicKeyHex get() = hexDe(Base64.getDecoder().decode(publicKey))

    /** Folio -> the sale as the server holds it (id, amount, auth, approved, reversed, refunded, date...). */
    val sales = ConcurrentHashMap<String, JsonObject>()
    /** What was sent to it, in order: "<route> <body>" per request with a body. */
    val received = CopyOnWriteArrayList<String>()
    private var nextFolio = 1000001

    init {
        val saved = estado?.takeIf { it.exists() }?.let { JsonParser.parseString(it.readText()).asJsonObject }
        if (saved != null) {
            privateKey = rsa.generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(saved.get("private").asString)))
            publicKey = saved.get("public").asString
            saved.getAsJsonObject("sales").entrySet().forEach { (folio, sale) -> sales[folio] = sale.asJsonObject }
            nextFolio = saved.get("nextFolio").asInt
        } else {
            val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
            privateKey = pair.private
            publicKey = Base64.getEncoder().encodeToString(pair.public.encoded)
        }
        server.createContext("/") { ex -> ex.use { synchronized(this) { atender(it) } } }
    }

    fun start(): GetnetServer = apply { server.start() }
    fun stop() = server.stop(0)
    fun url(): String = "http://127.0.0.1:${server.address.port}"

    private fun guardar() {
        val f = estado ?: return
        val e = JsonObject()
        e.addProperty("private", Base64.getEncoder().encodeToString(privateKey.encoded))
        e.addProperty("public", publicKey)
        e.add("sales", gson.toJsonTree(sales))
        e.addProperty("nextFolio", nextFolio)
        f.parentFile?.mkdirs()
        f.writeText(gson.toJson(e))
    }

    private fun lista(nombre: String) = data.getAsJsonArray(nombre).map { it.asJsonObject }

    private fun atender(ex: HttpExchange) {
        // /{host}/{*-ws}/{route}: the route names the endpoint
        val partes = ex.requestURI.path.trim('/').split('/')
        val ruta = partes.drop(2).joinToString("/")
        val texto = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val cuerpo = try {
            leer(texto, ex.requestHeaders.getFirst("key"))
        } catch (e: Exception) {
            return responder(ex, 400, error("400", "El cuerpo no se pudo descifrar"))
        }
        if (texto.isNotEmpty()) received += "$ruta ${gson.toJson(cuerpo)}"
        val apiKey = ex.requestHeaders.getFirst("apiKey")
        // A business of AGGREGATION or VMSERVICES is known by its API key, but for its login steps
        val negocio = (lista("comercios") + lista("maquinas")).firstOrNull { it.get("ak").asString == apiKey }
        val abiertas = setOf("mobilePayment/praga/login", "functions/tmtr/login", "mobilePayment/getKey")
        if ((ruta.startsWith("mobilePayment/") || ruta.startsWith("report/") || ruta.startsWith("functions/")) &&
            ruta !in abiertas && negocio == null)
            return responder(ex, 401, error("UNAUTHORIZED", "API key desconocida"))
        val respuesta: JsonElement = when {
            ruta == "publicKey/getEncryptionKey" -> obj("publicKey" to publicKey)
            // an unknown code, business or machine is refused with the server's own code and text
            ruta == "app/activation" -> activar(cuerpo) ?: return responder(ex, 400, error("400", "Código de activación no encontrado"))
            ruta == "mobilePayment/praga/login" -> praga(cuerpo) ?: return responder(ex, 400, error("400", "Comercio no encontrado"))
            ruta == "functions/tmtr/login" -> maquina(cuerpo) ?: return responder(ex, 400, error("400", "Máquina no encontrada"))
            ruta == "transaction/getMerchants" -> afiliaciones(cuerpo)
            ruta == "mobilePayment/checkmsi" -> obj("paymentType" to data.get("pagoMsi").asString)
            ruta == "mobilePayment/merchant/getInfo" -> obj("merchant" to obj("merchant" to "1234567", "membershipNumber" to "7654321",
                "mcc" to "5812", "optBlue" to "0", "currency" to "MXN", "qps" to true, "international" to false), "code" to "00")
            ruta in setOf("transaction/sale", "mobilePayment/sale", "mobilePayment/saleWithDongle") -> vender(cuerpo, ruta)
            ruta in setOf("transaction/reversal", "mobilePayment/reversal") -> anular(cuerpo, "reversed")
            ruta in setOf("transaction/cancel", "mobilePayment/refound") -> anular(cuerpo, "cancel")
            ruta.startsWith("transaction/getTransactions/") -> reporte(ruta.substringAfterLast("-subitems/").split("/"))
            ruta == "report/generateFull" -> reporteAgregador(cuerpo)
            ruta in setOf("transaction/reprint", "mobilePayment/reprint") -> reimprimir(cuerpo, ruta)
            ruta in setOf("transaction/saveSignature", "mobilePayment/saveSignature") -> conVenta(cuerpo?.get("id") ?: cuerpo?.get("folio")) {
                it.add("signature", cuerpo!!.get("signatureUrl") ?: cuerpo.get("encodedImage")); obj("success" to true)
            }
            ruta in setOf("notification/sendEmail", "notification/sendSms", "mobilePayment/sendVoucherByEmail") -> obj("success" to true)
            ruta in setOf("app/downloadAid", "app/downloadCapk") -> configuracionEmv(ruta.endsWith("Aid"))
            ruta in setOf("publicKey/getDUKPTKey", "mobilePayment/getKey") -> hex(16).let { ipek ->
                val terminal = cuerpo?.getAsJsonObject("terminal") ?: cuerpo
                val sesion = llaveDeSesion(terminal?.get("nbTk") ?: terminal?.get("tk"), terminal?.get("nbKcv") ?: terminal?.get("kcv"))
                val enviada = sesion?.let { hexDe(tdes(it, bytesDe(ipek), Cipher.ENCRYPT_MODE)) } ?: ipek
                obj("cdEstatus" to "1", "nbKsn" to "FFFF9876543210E00000", "nbIpek" to enviada, "nbKcv" to kcv(ipek))
            }
            ruta.startsWith("administration/product/getSurTax/") -> (negocio ?: JsonObject()).let {
                obj("businessId" to it.get("businessId")?.asString, "produtId" to "1", "surTax" to it.get("surTax")?.asString)
            }
            ruta == "functions/tmtr/reportSales" -> obj("codigoRespuesta" to "00",
                "savedOk" to JsonArray().apply { cuerpo?.getAsJsonArray("sales")?.forEach { add(it.asJsonObject.get("operationDate")) } })
            ruta in setOf("functions/tmtr/parlevelDex", "functions/tmtr/custosDex", "functions/tmtr/keepAlive") -> obj("codigoRespuesta" to "00")
            else -> return responder(ex, 404, error("404", "Servicio desconocido: $ruta"))
        }
        guardar()
        responder(ex, 200, respuesta)
    }

    /** The body: JSON as sent, or {"data": AES} with its AES key RSA-encrypted in the key header. */
    private fun leer(texto: String, key: String?): JsonObject? {
        if (texto.isBlank()) return null
        val json = JsonParser.parseString(texto).asJsonObject
        if (key.isNullOrEmpty()) return json
        val rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, privateKey) }
        val aesKey = Base64.getDecoder().decode(String(rsaCipher.doFinal(Base64.getDecoder().decode(key))))
        val aes = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES")) }
        return JsonParser.parseString(String(aes.doFinal(Base64.getDecoder().decode(json.get("data").asString)))).asJsonObject
    }

    private fun activar(cuerpo: JsonObject?): JsonObject? {
        val qr = cuerpo?.get("qrActivationCode")?.asString?.substringAfter("qr=")?.substringBefore("&")
        val verificacion = cuerpo?.get("verificationCode")?.asString
        val s = lista("sucursales").firstOrNull { it.get("qr").asString == qr || it.get("verificacion").asString == verificacion } ?: return null
        val empresa = s.getAsJsonObject("empresa")
        val sucursal = s.getAsJsonObject("sucursal").deepCopy()
        sucursal.add("currencies", JsonArray().apply { sucursal.getAsJsonArray("currencies").forEach { add(obj("code" to it.asString)) } })
        s.get("idPraga")?.let { sucursal.add("idPraga", it) }
        return obj("id" to empresa.get("id").asString, "code" to empresa.get("code").asString, "name" to empresa.get("name").asString,
            "publicKey" to publicKey, "publicKeyCSM" to publicKey, "selectedBranch" to sucursal)
    }

    private fun praga(cuerpo: JsonObject?): JsonObject? {
        val c = lista("comercios").firstOrNull { it.get("idPraga").asString == cuerpo?.get("businessId")?.asString } ?: return null
        return obj("businessId" to c.get("idPraga").asString, "uc" to c.get("uc").asString, "ak" to c.get("ak").asString,
            "ek" to publicKey, "importesPGS" to c.get("importesPGS"))
    }

    private fun maquina(cuerpo: JsonObject?): JsonObject? {
        val m = lista("maquinas").firstOrNull {
            it.get("businessId").asString == cuerpo?.get("businessId")?.asString && it.get("machineId").asString == cuerpo.get("machineId")?.asString
        } ?: return null
        return obj("businessId" to m.get("businessId").asString, "machineId" to m.get("machineId").asString,
            "partnerId" to m.get("partnerId").asString, "ak" to m.get("ak").asString, "ek" to publicKey, "telemetry" to m.get("telemetry"))
    }

    /**
     * INTELIPOS: the branch's affiliations for the card. A card whose BIN is among the data's
     * foreign ones is not national; asked again with its DCC data, each affiliation offers the
     * sale in the card's currency at the data's rate.
     */
    private fun afiliaciones(cuerpo: JsonObject?): JsonObject {
        val af = data.getAsJsonObject("afiliaciones")
        val bin = cuerpo?.get("ccnumber")?.asString.orEmpty()
        val extranjera = data.getAsJsonArray("extranjeras").any { bin.startsWith(it.asString) }
        val contado = af.getAsJsonArray("contado").deepCopy()
        val dcc = data.getAsJsonObject("dcc")
        if (extranjera && cuerpo?.has("nbData") == true) contado.forEach {
            val monto = cuerpo.get("importe").asString.toDouble() / dcc.get("rate").asDouble
            it.asJsonObject.add("dccInfo", obj("dcc_amount" to "%.2f".format(Locale.ROOT, monto), "cd_currency_dcc" to dcc.get("code"),
                "nb_curr_code" to dcc.get("currency"), "rate" to dcc.get("rate"), "markup" to dcc.get("markup")))
        }
        return obj("aplicaCashback" to data.get("aplicaCashback"), "nacional" to if (extranjera) "0" else "1",
            "contado" to obj("af" to contado), "msi" to obj("af" to af.get("msi")))
    }

    /** Approved up to limiteAprobacion (a chip's with its ARPC); a sale over it is declined (51) and not kept. */
    private fun vender(cuerpo: JsonObject?, ruta: String): JsonObject {
        val monto = cuerpo?.get("amount")?.asString?.toDoubleOrNull() ?: return error("12", "Monto inválido").apply { addProperty("approved", false) }
        if (monto > data.get("limiteAprobacion").asDouble)
            return error("51", "Fondos insuficientes").apply { addProperty("approved", false) }
        val folio = (nextFolio++).toString()
        val ahora = Date()
        val venta = obj("id" to hex(12).lowercase(), "folio" to folio, "auth" to (100000..999999).random().toString(), "amount" to "%.2f".format(Locale.ROOT, monto), "approved" to true,
            "reference" to cuerpo.get("reference")?.asString, "ruta" to ruta,
            "cashback" to cuerpo.get("amountCashback")?.asString, "commission" to cuerpo.get("comissionCashback")?.asString,
            "iccArpc" to cuerpo.get("arqc")?.asString?.takeIf { it.matches(Regex("[0-9A-Fa-f]{16}")) }?.let { arpc(it) },
            "date" to SimpleDateFormat("dd/MM/yy", Locale.ROOT).format(ahora), "time" to SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(ahora),
            "millis" to ahora.time)
        sales[folio] = venta
        return transaccion(venta, ruta.startsWith("transaction/"))
    }

    /** The issuer's answer to a chip's cryptogram (ARQC): its response cryptogram for an approval ("00"). */
    private fun arpc(arqc: String) =
        hexDe(java.security.MessageDigest.getInstance("SHA-256").digest(bytesDe(arqc) + "00".toByteArray())).take(16)

    /** A reversal or refund of a held sale by folio, with its authorisation. */
    private fun anular(cuerpo: JsonObject?, marca: String): JsonObject {
        val venta = sales[cuerpo?.get("folio")?.asString ?: ""]
        if (venta == null || venta.get("auth").asString != cuerpo?.get("auth")?.asString)
            return error("14", "Transacción no encontrada").apply { addProperty("approved", false) }
        if (venta.has(marca)) return error("94", "Transacción ya aplicada").apply { addProperty("approved", false) }
        venta.addProperty(marca, true)
        return transaccion(venta, true)
    }

    private fun transaccion(venta: JsonObject, intelipos: Boolean) = venta.deepCopy().apply {
        val cliente = ticket(venta, "CLIENTE")
        val comercio = ticket(venta, "COMERCIO")
        if (intelipos) { addProperty("ticketClient", cliente); addProperty("ticketCompany", comercio) }
        else { addProperty("clientVoucher", cliente); addProperty("businessVoucher", comercio) }
        addProperty("currency", "MXN")
    }

    private fun ticket(venta: JsonObject, copia: String) = "@cnb VENTA@lnn FOLIO ${venta.get("folio").asString}" +
        "@lnn AUT ${venta.get("auth").asString}@lnb TOTAL \$${venta.get("amount").asString} MXN@cnn $copia@"

    /** INTELIPOS: the sales (not reversed) between the two epoch-millisecond bounds. */
    private fun reporte(rango: List<String>): JsonObject {
        val desde = rango.getOrNull(0)?.toLongOrNull() ?: 0
        val hasta = rango.getOrNull(1)?.toLongOrNull() ?: Long.MAX_VALUE
        val lista = sales.values.filter { !it.has("reversed") && it.get("millis").asLong in desde..hasta }.sortedBy { it.get("folio").asString }
        val vigentes = lista.filter { !it.has("cancel") }
        return obj("sales" to vigentes.sumOf { it.get("amount").asDouble }, "salesCounter" to vigentes.size, "tips" to 0.0,
            "transactions" to JsonArray().apply { lista.forEach { add(transaccion(it, true)) } })
    }

    /** AGGREGATION: the same, for dates given as dd/MM/yyyy. */
    private fun reporteAgregador(cuerpo: JsonObject?): JsonObject {
        val f = SimpleDateFormat("dd/MM/yyyy", Locale.ROOT)
        val desde = cuerpo?.get("date")?.asString?.let { f.parse(it).time } ?: 0
        val hasta = cuerpo?.get("endDate")?.asString?.let { f.parse(it).time + 86_399_999 } ?: Long.MAX_VALUE
        return reporte(listOf(desde.toString(), hasta.toString()))
    }

    private fun reimprimir(cuerpo: JsonObject?, ruta: String) = conVenta(cuerpo?.get("folio")) {
        if (ruta.startsWith("transaction/")) obj("voucher_cliente" to ticket(it, "CLIENTE"), "voucher_comercio" to ticket(it, "COMERCIO"), "cc_type" to "VISA")
        else obj("clientVoucher" to ticket(it, "CLIENTE"), "businessVoucher" to ticket(it, "COMERCIO"), "companyName" to ticket(it, "COMERCIO"), "code" to "00")
    }

    private fun conVenta(folio: JsonElement?, hacer: (JsonObject) -> JsonObject): JsonObject =
        (sales[folio?.asString ?: ""] ?: sales.values.firstOrNull { it.get("id")?.asString == folio?.asString })?.let(hacer) ?: error("14", "Transacción no encontrada").apply { addProperty("success", false) }

    /** {"jsonConfiguration": "data:application/json;base64,..."} holding the aids or the capkData. */
    private fun configuracionEmv(aids: Boolean): JsonObject {
        val nombre = if (aids) "aids" else "capkData"
        val json = gson.toJson(obj(nombre to data.get(nombre)))
        return obj("jsonConfiguration" to "data:application/json;base64," + Base64.getEncoder().encodeToString(json.toByteArray()))
    }

    /** The key's check value: zeros encrypted under it (TDES), first 3 bytes. */
    private fun kcv(keyHex: String) = hexDe(tdes(bytesDe(keyHex), ByteArray(8), Cipher.ENCRYPT_MODE)).take(6)

    private fun tdes(key: ByteArray, data: ByteArray, mode: Int) =
        Cipher.getInstance("DESede/ECB/NoPadding").apply { init(mode, SecretKeySpec(key + key.copyOf(8), "DESede")) }.doFinal(data)

    /**
     * The session key that a reader sent encrypted for this server's key (tk) with its check value;
     * null for a reader's own transport key (the IM30 gets its IPEK as it is).
     */
    private fun llaveDeSesion(tk: JsonElement?, kcv: JsonElement?): ByteArray? = try {
        val rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, privateKey) }
        rsaCipher.doFinal(bytesDe(tk!!.asString)).takeIf { kcv(hexDe(it)) == kcv?.asString }
    } catch (e: Exception) {
        null
    }

    private fun bytesDe(h: String) = h.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    private fun hexDe(b: ByteArray) = b.joinToString("") { "%02X".format(it) }

    private fun hex(bytes: Int) = hexDe(ByteArray(bytes) { (0..255).random().toByte() })

    private fun obj(vararg campos: Pair<String, Any?>) = JsonObject().apply {
        campos.forEach { (k, v) -> add(k, if (v is JsonElement) v else gson.toJsonTree(v)) }
    }

    private fun error(codigo: String, descripcion: String) = obj("errorCode" to codigo, "errorDescription" to descripcion)

    private fun responder(ex: HttpExchange, codigo: Int, cuerpo: JsonElement) {
        val bytes = gson.toJson(cuerpo).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(codigo, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
