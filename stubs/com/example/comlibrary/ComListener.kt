// Stand-in for the IM30 serial-port library's listener (com.example.comlibrary): the port's
// events, as ComPortClient receives them.
package com.example.comlibrary

interface ComListener {
    fun onStateChanged(status: Int)
    fun onStateChanged(str: String?)
    fun onReadMessage(msg: ByteArray?)
    fun onWriteMessage(msg: ByteArray?)
    fun sendResponse(data: String?)
    fun onError(error: String?)
    fun onDeviceName(str: String?)
    fun onToast(str: String?)
}

/** The handler the library posts the port's events through: the main thread's. */
open class MyHandler : android.os.Handler(android.os.Looper.getMainLooper())
