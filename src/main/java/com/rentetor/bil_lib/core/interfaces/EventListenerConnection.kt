package com.rentetor.bil_lib.core.interfaces

import android.bluetooth.BluetoothDevice
import com.rentetor.bil_lib.core.BluetoothDevicesResult
import com.rentetor.bil_lib.core.ReaderConnectionResult
import com.rentetor.bil_lib.models.entities.DataReader

/**
 * Receives the paired readers, the outcome of a connection and the loss of the reader's link,
 * each on the main thread.
 */
interface EventListenerConnection {
    fun resultListReaders(readersList: BluetoothDevicesResult<List<BluetoothDevice>>)
    fun resultReaderConnect(resultConnection: ReaderConnectionResult<DataReader>)
    fun onQposDisconnected(resultDisconnected: String)
    fun onLogMessage(log: String) {}
}
