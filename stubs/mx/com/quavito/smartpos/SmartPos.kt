// Stand-in for the terminal's Netpay "Smart" payment app: its state (the store it is logged in to,
// its journal of transactions, the printed tickets, the bar settings) and how it answers each
// request of the SDK. The card at the reader and the NFC tag come from the run or the test.
package mx.com.quavito.smartpos

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

/** A bank card: [nature] "C" (credit) or "D" (debit), [expiry] as YYMM, [balance] still available. */
data class Card(val pan: String, val nature: String, val holder: String, val bank: String, var balance: Double, val expiry: String)

/** An NFC tag: its id, the password of its blocks (null: open) and their contents. */
data class Tag(val uid: String, val password: String?, val blocks: Map<Int, String>)

data class Store(val storeId: String, val name: String, val street: String, val city: String, val affiliation: String, val terminal: String)

object SmartPos {
    /** The card the person presents at the next read; null: none (the person cancels). */
    var card: Card? = null
    var tag: Tag? = null
    /** storeId "" = nobody logged in to the app. */
    var store = Store("", "", "", "", "", "")
    /** Every sale and cancellation, in order, as the app answered it. */
    val journal = mutableListOf<JsonObject>()
    /** The tickets printed, one bitmap (its dot lines) per print job. */
    val printed = mutableListOf<Bitmap>()
    /** navigation.<key>, statusBar, navBarShown, statusBarShown. */
    val settings = mutableMapOf<String, Boolean>()
    var batch = 1

    fun reset() {
        card = null; tag = null; store = Store("", "", "", "", "", "")
        journal.clear(); printed.clear(); settings.clear(); batch = 1
    }

    private val ok = Activity.RESULT_OK
    private val no = Activity.RESULT_CANCELED

    /** The result code and data for one request (an IncomingMessage JSON: idReport, data). */
    fun answer(message: String?, intent: Intent): Pair<Int, Intent?> {
        val msg = JsonParser.parseString(message ?: return no to null).asJsonObject
        val data = msg["data"]
        val req = if (data?.isJsonObject == true) data.asJsonObject else JsonObject()
        val id = msg["idReport"].asInt
        return when (id) {
            0 -> sale(req)
            2 -> find(req["orderId"]?.asString)?.takeIf { it["transType"].asString == "A" }
                ?.let { reply(id, ok, record(it.deepCopy().put("transType" to "V", "authCode" to number(6),
                    "message" to "Cancelación aprobada", "transDate" to now()))) }
                ?: notFound(id)
            3 -> (find(req["orderId"]?.asString) ?: find(req["folioId"]?.asString))?.let { reply(id, ok, reprint(it)) } ?: notFound(id)
            9 -> find(req["folioId"]?.asString)?.let { reply(id, ok, it) } ?: notFound(id)
            4 -> print(data.asString)
            5 -> bar(id, "navigation." + req["key"].asInt, req)
            6 -> bar(id, "statusBar", req)
            7 -> bar(id, "navBarShown", req)
            8 -> bar(id, "statusBarShown", req)
            10 -> settle()
            11 -> (card?.let { read(it.holder, "${it.pan}=${it.expiry}101") } ?: read("", "", false, "Sin tarjeta"))
                .let { (if (it["success"].asBoolean) ok else no) to Intent().putExtra("data", it.toString()) }
            12 -> reply(id, ok, result("0", "").put("storeId" to store.storeId))
            13 -> nfc(intent)
            else -> reply(id, no, result("-1", "Operación no soportada ($id)"))
        }
    }

    private fun sale(req: JsonObject): Pair<Int, Intent?> {
        val c = card ?: return no to null
        val amount = req["amount"].asDouble
        val tip = req["tip"]?.asDouble ?: 0.0
        val total = amount + tip
        val (code, text) = when {
            c.expiry < SimpleDateFormat("yyMM", Locale.US).format(Date()) -> "54" to "Tarjeta vencida"
            total > c.balance -> "51" to "Fondos insuficientes"
            else -> "00" to "Aprobada"
        }
        val approved = code == "00"
        if (approved) c.balance -= total
        val sale = record(result(code, text).put(
            "transType" to if (approved) "A" else "D", "orderId" to UUID.randomUUID().toString(),
            "folioNumber" to (journal.size + 1).toString(), "rrnNumber" to number(12),
            "authCode" to if (approved) number(6) else "", "amount" to money(total), "tipAmount" to money(tip),
            "tipLessAmount" to money(amount), "authAmount" to money(if (approved) total else 0.0),
            "cardType" to c.nature, "cardTypeName" to brand(c.pan), "applicationLabel" to brand(c.pan),
            "bankName" to c.bank, "spanRoute" to c.pan.takeLast(4), "bin" to c.pan.take(6),
            "customerName" to c.holder, "hasPin" to false, "hexSign" to "", "transDate" to now(),
            "moduleLote" to batch.toString(), "affiliation" to store.affiliation, "storeName" to store.name,
            "streetName" to store.street, "cityName" to store.city, "storeId" to store.storeId,
            "terminalId" to store.terminal))
        return reply(0, if (approved) ok else no, sale)
    }

    private fun reprint(t: JsonObject): JsonObject {
        val module = when (t["transType"].asString) { "A" -> "C"; "V" -> "RV"; else -> "D" }
        return t.deepCopy().put("reprintModule" to module, "isRePrint" to true, "rePrintDate" to now())
    }

    private fun print(png: String): Pair<Int, Intent?> {
        val bytes = Base64.decode(png, Base64.DEFAULT)
        val ticket = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: return reply(4, no, result("-1", "Imagen inválida"))
        printed += ticket
        return reply(4, ok, result("0", "Impresión exitosa"))
    }

    private fun bar(id: Int, setting: String, req: JsonObject): Pair<Int, Intent?> {
        settings[setting] = req["enable"].asBoolean
        return reply(id, ok, result("0", "Listo"))
    }

    /** Closes the batch: the approved sales less the cancellations of it. */
    private fun settle(): Pair<Int, Intent?> {
        val lot = journal.filter { it["moduleLote"].asString == batch.toString() }
        val total = lot.sumOf { t ->
            when (t["transType"].asString) { "A" -> t["amount"].asDouble; "V" -> -t["amount"].asDouble; else -> 0.0 }
        }
        val sales = lot.count { it["transType"].asString == "A" }
        val text = "Lote $batch cerrado: $sales ventas, total ${money(total)}"
        batch++
        return reply(10, ok, JsonObject().put("code" to 0, "message" to text))
    }

    private fun nfc(intent: Intent): Pair<Int, Intent?> {
        val t = tag
        val answer = when {
            t == null -> read("", "", false, "Sin tarjeta NFC")
            !intent.getBooleanExtra("AUTH", false) -> read(t.uid, "")
            t.password != null && t.password != intent.getStringExtra("PASSWORD") ->
                read(t.uid, "", false, "Contraseña incorrecta")
            else -> read(t.uid, t.blocks[intent.getIntExtra("BLOCK", 0)] ?: "")
        }
        return (if (answer["success"].asBoolean) ok else no) to Intent().putExtra("dataColect", answer.toString())
    }

    private fun find(ref: String?): JsonObject? =
        if (ref.isNullOrEmpty()) null else journal.lastOrNull { it["orderId"].asString == ref || it["folioNumber"].asString == ref }

    private fun notFound(id: Int) = reply(id, no, result("-1", "Transacción no encontrada"))

    private fun record(t: JsonObject) = t.also { journal += it }

    private fun read(id: String, value: String, success: Boolean = true, text: String = "Lectura exitosa") =
        JsonObject().put("success" to success, "message" to text, "id" to id, "code" to if (success) "0" else "-1", "value" to value)

    private fun result(code: String, text: String) = JsonObject().put("responseCode" to code, "message" to text)

    private fun reply(id: Int, resultCode: Int, data: JsonElement): Pair<Int, Intent?> =
        resultCode to Intent().putExtra("data", JsonObject().put("idReport" to id).apply { add("data", data) }.toString())

    private fun JsonObject.put(vararg p: Pair<String, Any>) = apply {
        for ((k, v) in p) when (v) {
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            else -> addProperty(k, v.toString())
        }
    }

    private fun brand(pan: String) = when (pan.first()) { '4' -> "VISA"; '5', '2' -> "MASTERCARD"; '3' -> "AMEX"; else -> "OTRA" }
    private fun money(x: Double) = String.format(Locale.US, "%.2f", x)
    private fun number(digits: Int) = (1..digits).joinToString("") { Random.nextInt(10).toString() }
    private fun now() = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(Date())
}
