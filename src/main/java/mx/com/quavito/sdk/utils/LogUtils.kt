/*
 * Writes debug logs to Android's Log; a null msg logs the text "null".
 */
package mx.com.quavito.sdk.utils

import android.util.Log

object LogUtils {
    fun d(tag: String, msg: Any?) {
        Log.d(tag, msg.toString())
    }
}
