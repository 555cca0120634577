/*
 * Keeps one shared instance that saves string lists as string sets in the private "mitIntegration"
 * preferences file and reads them back, logging and swallowing any exception.
 */
package mx.com.zalratec

import android.content.Context

import mx.com.fenreren.mobile.tools.LogTools

class PrefStore private constructor(
    private val context: Context
) {
    private val prefName = "mitIntegration"

    companion object {
        private var instance: PrefStore? = null

        /**
         * The first caller's context is kept for all later calls.
         */
        fun getInstance(context: Context): PrefStore {
            if (instance == null) {
                instance = PrefStore(context)
            }
            return instance!!
        }
    }

    /**
     * Stored as a set, so duplicates and order are lost. apply writes in the background, so true
     * means only that the edit was queued.
     */
    fun saveStringSet(key: String, value: List<String?>): Boolean {
        return try {
            context.getSharedPreferences(
                prefName,
                Context.MODE_PRIVATE
            ).edit().putStringSet(key, HashSet(value)).apply()
            true
        } catch (e: Exception) {
            LogTools.log(e)
            false
        }
    }

    /**
     * Returns null when the key is absent or reading fails.
     */
    fun loadStringSet(key: String): List<String?>? {
        try {
            val set: Set<String> = context.getSharedPreferences(
                prefName, Context.MODE_PRIVATE
            ).getStringSet(key, null) ?: return null
            return ArrayList(set)
        } catch (e: Exception) {
            LogTools.log(e)
            return null
        }
    }
}
