// Stand-in for the IM30 library (com.vierge.a920library) that sends the terminal's payment app
// its text commands and hands the app's JSON replies to the ICallbackListeners. The app itself is
// im30.Im30Terminal; it answers each command on its own thread, one at a time.
package com.vierge.a920library

import android.content.Context
import im30.Im30Terminal

fun interface ICallbackListeners {
    fun onLog(json: String?)
}

class A920Sdk(context: Context) {
    private var listener: ICallbackListeners? = null

    fun setLogListener(listener: ICallbackListeners) {
        this.listener = listener
    }

    fun executeCommand(command: String, params: Array<String>?) {
        val p = params?.toList() ?: listOf()
        Im30Terminal.send(command, p) { listener?.onLog(it.put("command", command).toString()) }
    }
}
