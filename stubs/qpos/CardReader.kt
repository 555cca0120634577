// Stand-in for a payment terminal's card reader, shared by the Bluetooth QPOS reader (QposReader)
// and the Sunmi POS's EMV HAL (sunmi.SunmiPos): it holds the cards that the run or the test hands
// it and answers the SDK's reader commands, one JSON object each, from the card in the slot:
//   {"cmd":"info"}                 -> {serial, firmware, battery}
//   {"cmd":"sale","amount":"..."}  -> waits for a card -> {capture, cvm, apps: [{label, track2}]},
//                                     or {error} when none comes within a minute
//   {"cmd":"pin","pin":"..."}      -> {ok}: the card checks the PIN it was given
package qpos

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A card as the run or the test hands it. */
data class Card(
    /** "icc" chip, "nfc" contactless or "msc" magnetic stripe. */
    val capture: String,
    /** One or more applications (e.g. the debit and the credit account of one card). */
    val apps: List<CardApp>,
    /** The PIN when the card asks for one. */
    val pin: String? = null,
    /** Whether the card asks for the cardholder's signature (when it asks for no PIN). */
    val signature: Boolean = false,
    val expiry: String = "2812"
)

data class CardApp(val label: String, val pan: String)

open class CardReader(private val serial: String) {
    private val cards = LinkedBlockingQueue<Card>()
    private var card: Card? = null

    /** A card inserted, tapped or swiped; a sale waits for one. */
    fun present(card: Card) = cards.put(card)

    fun answer(request: JsonObject): JsonObject = JsonObject().apply {
        when (request["cmd"]?.asString) {
            "info" -> { addProperty("serial", serial); addProperty("firmware", "4.2.1"); addProperty("battery", "87") }
            "sale" -> {
                val c = cards.poll(60, TimeUnit.SECONDS) ?: return@apply addProperty("error", "No se presentó ninguna tarjeta")
                card = c
                addProperty("capture", c.capture)
                addProperty("cvm", if (c.pin != null) "pin" else if (c.signature) "signature" else "none")
                add("apps", JsonArray().apply {
                    c.apps.forEach { add(JsonObject().apply { addProperty("label", it.label); addProperty("track2", "${it.pan}=${c.expiry}101") }) }
                })
            }
            "pin" -> addProperty("ok", card?.pin != null && card?.pin == request["pin"]?.asString)
            else -> addProperty("error", "Comando desconocido")
        }
    }
}
