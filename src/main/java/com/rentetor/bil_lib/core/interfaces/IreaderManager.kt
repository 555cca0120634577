package com.rentetor.bil_lib.core.interfaces

import com.google.gson.JsonObject

/**
 * A card reader the SDK drives: the Bluetooth QPOS (ReaderManagerBT) or the Sunmi POS's own EMV
 * HAL (SunmiHal). Both take one command and give one reply, each a JSON object.
 */
interface IreaderManager {
    fun isConnected(): Boolean
    /** Sends the command and suspends until the reader answers (a sale waits for the card). */
    suspend fun exchange(request: JsonObject): JsonObject

    companion object {
        /** A reader command: {"cmd": name, key: value...}. */
        fun command(name: String, vararg args: Pair<String, String>) = JsonObject().apply {
            addProperty("cmd", name)
            args.forEach { (key, value) -> addProperty(key, value) }
        }
    }
}
