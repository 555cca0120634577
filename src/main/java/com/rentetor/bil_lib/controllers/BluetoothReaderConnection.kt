/*
 * Connects a Bluetooth card reader by its address. A log message goes to the listener at once, on
 * the caller's thread. Later, on the main thread, resultReaderConnect receives either Success with
 * the value ReaderManagerBT.connect returns, or an Error.
 */
package com.rentetor.bil_lib.controllers

import android.content.Context
import com.rentetor.bil_lib.core.ReaderConnectionResult
import com.rentetor.bil_lib.core.interfaces.EventListenerConnection
import com.rentetor.bil_lib.domain.ReaderManagerBT
import com.rentetor.bil_lib.domain.transaction.SunmiHal
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object BluetoothReaderConnection {
    /** A reader is ready for a sale: the Sunmi POS's own, or a connected Bluetooth one. */
    fun isReaderConnected(): Boolean = SunmiHal.isConnected() || ReaderManagerBT.isConnected()

    fun connectReader(context: Context, type: Int, address: String, name: String?, listener: EventListenerConnection) {
        // The manager keeps the application context rather than the caller's, so a finished
        // Activity is not held by it.
        ReaderManagerBT.context = context.applicationContext
        listener.onLogMessage("Conectando con el lector ${name ?: address}")
        MainScope().launch {
            listener.resultReaderConnect(
                try {
                    ReaderConnectionResult.Success(ReaderManagerBT.connect(address, type, name, listener))
                } catch (e: Exception) {
                    // Any exception from connect becomes an Error. Its message names the reader
                    // (its name, else its address), and its cause is the original exception.
                    ReaderConnectionResult.Error(Exception("No se pudo conectar con el lector ${name ?: address}: ${e.message}", e))
                })
        }
    }
}
