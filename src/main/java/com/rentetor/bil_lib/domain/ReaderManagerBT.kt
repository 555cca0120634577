/*
 * connect opens the socket on the single link thread, then starts a read thread that pushes each
 * received line into a queue. It then sends "info" through exchange and copies the reply into the
 * shared infoReader. exchange writes one command line and takes the next queued line as its
 * answer, so replies pair with commands only by order. The single-thread link keeps a second
 * command from going out before the first is answered. context must be set before connect.
 */
package com.rentetor.bil_lib.domain

import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.rentetor.bil_lib.core.interfaces.EventListenerConnection
import com.rentetor.bil_lib.core.interfaces.IreaderManager
import com.rentetor.bil_lib.models.entities.DataReader
import com.rentetor.bil_lib.models.entities.infoReader
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The Bluetooth card reader ("QPOS") over its RFCOMM serial channel, one JSON object per line each
 * way. Commands go out from one long-lived thread; another reads the replies and notices when the
 * reader goes away. [context] is the SDK's application context, set by RentetorSDK.initSDK.
 */
object ReaderManagerBT : IreaderManager {
    private val SERIAL_PORT: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    /**
     * Put on the queue when the read loop ends, so a waiting exchange wakes and throws instead of
     * blocking forever.
     */
    private const val GONE = "\u0000"

    lateinit var context: Context
    private val link = Executors.newSingleThreadExecutor { Thread(it, "qpos-link").apply { isDaemon = true } }.asCoroutineDispatcher()
    private var socket: BluetoothSocket? = null
    private var replies = LinkedBlockingQueue<String>()
    @Volatile
    private var connected = false

    override fun isConnected() = connected

    /** Opens the channel to the paired reader at [address] and asks it who it is. */
    suspend fun connect(address: String, type: Int, name: String?, listener: EventListenerConnection): DataReader = withContext(link) {
        // Clears socket before closing, so the old read thread's identity check fails and no loss
        // is reported for a link replaced on purpose.
        socket?.let { old -> socket = null; runCatching { old.inputStream.close(); old.close() } }
        val bluetooth = context.getSystemService(BluetoothManager::class.java).adapter
        val s = bluetooth.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT)
        try { s.connect() } catch (e: Exception) { runCatching { s.close() }; throw e }
        // A fresh queue per link keeps leftover lines or the old link's end marker out of the new
        // link's replies.
        val queue = LinkedBlockingQueue<String>()
        socket = s; replies = queue; connected = true
        thread(isDaemon = true, name = "qpos-read") {
            runCatching { s.inputStream.bufferedReader().forEachLine { queue.put(it) } }
            queue.put(GONE)
            // Only the read thread of the current socket reports a loss and clears connected.
            if (socket === s) {
                connected = false
                infoReader.statusReaderConection = false
                Handler(Looper.getMainLooper()).post { listener.onQposDisconnected("Se perdió la conexión con el lector ${infoReader.name}") }
            }
        }
        // The reply must carry serial, firmware and battery; if one is missing, reading it throws
        // and connect fails.
        val info = exchange(IreaderManager.command("info"))
        infoReader.statusReaderConection = true
        infoReader.name = name ?: address
        infoReader.type = type
        infoReader.macAdress = address
        infoReader.serialNumber = info["serial"].asString
        infoReader.firmwareVersion = info["firmware"].asString
        infoReader.batteryLevel = info["battery"].asString
        infoReader.readerTypeName = infoReader.readerModel
        DataReader(true, infoReader.firmwareSerialNumber, infoReader.serialNumber, address, infoReader.name, type,
            infoReader.firmwareVersion, infoReader.batteryLevel)
    }

    override suspend fun exchange(request: JsonObject): JsonObject = withContext(link) {
        val out = (socket ?: throw IOException("No hay un lector conectado")).outputStream
        out.write("$request\n".toByteArray())
        out.flush()
        val reply = replies.take()
        if (reply == GONE) throw IOException("Se perdió la conexión con el lector")
        JsonParser.parseString(reply).asJsonObject
    }
}
