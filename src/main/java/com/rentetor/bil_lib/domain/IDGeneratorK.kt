/*
 * Produces a random device identifier by filling twenty bytes from SecureRandom, converting them
 * with HexConverter.bytesToHex and lowercasing the text. A failure is reported through the SDK
 * listener instead of being thrown.
 */
package com.rentetor.bil_lib.domain

import com.rentetor.bil_lib.core.interfaces.EventListenerInitSDK
import mx.com.zalratec.HexConverter

import java.security.SecureRandom
import java.util.Locale

class IDGeneratorK {
    val daSecureRandom: SecureRandom = SecureRandom()
    val DEVICE_ID_BYTE_LENGTH = 20
    val DEVICE_ID = "device_id"

    fun createIDevice(listenerInitSDK: EventListenerInitSDK):String{
        var output = ""
        val bytes = ByteArray(DEVICE_ID_BYTE_LENGTH)
        try {
            daSecureRandom.nextBytes(bytes)
        } catch (e: Exception) {
            val msgerror = "Hubo un error en IDGenerator nextByte $e"
            listenerInitSDK.messageTrackeo(msgerror)
        }
        // This conversion runs even when nextBytes failed, so a failure still returns a string
        // rather than an exception.
        output =  HexConverter.bytesToHex(bytes)
        output = output.lowercase()
        return output
    }
}
