/*
 * Writes log lines to standard output with a fixed prefix, split so no printed line exceeds 2000
 * characters.
 */
package mx.com.fenreren.mobile.tools

import java.text.SimpleDateFormat
import java.util.Date

object LogTools {
    fun log(message: String?, log: Level = Level.INFO) {
        var p = message.toString()
        p = "MITMobileIntegration - $p"
        // Print in chunks of 2000 characters
        while (p.length > 2000) {
            val logString = p.substring(0, 2000)
            println(logString)
            p = p.substring(2000, p.length)
        }
        if (p.isNotEmpty()) {
            val logString = p.substring(0, p.length)
            println(logString)
        }
    }

    fun printDate(message: String) {
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
        val currentDate = sdf.format(Date())
        val msg = "$currentDate - $message"
        log(msg)
    }

    /**
     * Prints the stack trace, then logs the message at ERROR, or a fixed text when the message is
     * null.
     */
    fun log(e: Exception) {
        e.printStackTrace()
        log(e.message?:"Not error found", Level.ERROR)
    }

    enum class Level {
        ASSERT, DEBUG, ERROR, INFO, VERBOSE, WARN
    }

}
