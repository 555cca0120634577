/*
 * Base for requests packed into a Bundle: toBundle writes the subclass's report id, the app id and
 * the whole request as Gson JSON.
 */
package mx.com.quavito.sdk.models

import android.os.Bundle
import com.google.gson.Gson
import mx.com.quavito.sdk.utils.Constants

abstract class BaseRequest(val appId: String) {

    internal abstract val idReport: Int

    internal abstract fun checkArgs()

    internal fun toBundle(bundle: Bundle): Bundle {
        bundle.putInt(Constants.ID_REPORT, idReport)
        bundle.putString(Constants.APP_ID, appId)
        bundle.putString(Constants.DATA, Gson().toJson(this))
        return bundle
    }
}
