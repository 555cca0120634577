/*
 * Builds a new SmartApiImpl for the given activity on each call.
 */
package mx.com.quavito.sdk

import android.app.Activity

object SmartApiFactory {
    fun createSmartApi(activity: Activity): SmartApi = SmartApiImpl(activity)
}
