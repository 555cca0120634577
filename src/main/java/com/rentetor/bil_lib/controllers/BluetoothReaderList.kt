/*
 * Hands the listener's resultListReaders the paired Bluetooth devices whose name starts with
 * infoReader.readerModel, or the failure. This runs synchronously on the caller's thread.
 */
package com.rentetor.bil_lib.controllers

import android.bluetooth.BluetoothManager
import android.content.Context
import com.rentetor.bil_lib.core.BluetoothDevicesResult
import com.rentetor.bil_lib.core.interfaces.EventListenerConnection
import com.rentetor.bil_lib.models.entities.infoReader

object BluetoothReaderList {
    /** The paired Bluetooth devices that are card readers: their name starts with the reader model (QPOS). */
    fun getListBluetoothReaders(context: Context, listener: EventListenerConnection) {
        // This is null when the system has no Bluetooth service or adapter.
        val bluetooth = context.getSystemService(BluetoothManager::class.java)?.adapter
        listener.resultListReaders(
            try {
                if (bluetooth == null) throw Exception("El dispositivo no tiene Bluetooth")
                if (!bluetooth.isEnabled) throw Exception("El Bluetooth está apagado")
                // A device without a name is compared as an empty name. Any exception here, such
                // as a denied Bluetooth permission, is returned as an Error.
                BluetoothDevicesResult.Success(bluetooth.bondedDevices.filter { it.name.orEmpty().startsWith(infoReader.readerModel) })
            } catch (e: Exception) {
                BluetoothDevicesResult.Error(e)
            })
    }
}
