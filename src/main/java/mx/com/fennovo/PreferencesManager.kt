/*
 * Stores and reads strings in one private SharedPreferences file through a single shared instance.
 * Failures are logged and never thrown: a failed write returns false and a failed read returns an
 * empty string. The first Context passed to getInstance is kept for all later calls.
 */
package mx.com.fennovo

import android.content.Context
import mx.com.fenreren.mobile.tools.LogTools

/**
 * Class to store data.
 *
 * @property context Context object
 */
internal class PreferencesManager private constructor(
    private val context: Context
) {
    /**
     * Preferences configuration
     */
    private val preferencesName = "mobileIntegration"

    /**
     * apply() writes in the background, so true means the edit was queued, not that it reached
     * storage.
     */
    fun putString2(key: String, value: String) = try {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            .edit().putString(key, value).apply()
        true
    } catch (e: Exception) {
        LogTools.log(e)
        false
    }

    /**
     * A key that is missing reads as an empty string, the same result as a failure.
     */
    fun getString2(key: String) = try {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            .getString(key, "").toString()
    } catch (e: Exception) {
        LogTools.log(e)
        ""
    }


    companion object {
        /**
         * Singleton instance.
         */
        private var instance: PreferencesManager? = null
            get() {
                return field
            }

        /**
         * Later calls ignore their context argument once the instance exists.
         */
        fun getInstance(context: Context): PreferencesManager {
            if (instance == null) {
                instance = PreferencesManager(context)
            }
            return instance!!
        }
    }
}
