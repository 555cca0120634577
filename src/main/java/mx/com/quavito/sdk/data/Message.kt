/*
 * Reads and writes a single print message through another app's content provider at the message
 * path. Message hands out one lazily built MessageStore, whose messageString property queries the
 * provider when read and inserts a row when written.
 */
package mx.com.quavito.sdk.data

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import androidx.core.content.ContentResolverCompat

object Message {
    private const val KEY_PRINT = "SMART_SDK_PRINT"
    const val COL_MESSAGE = "SMART_SDK_PRINT"
    private const val PATH_MESSAGE = "message"
    private val BASE_CONTENT_URI = Uri.parse("content://mx.com.quavito.smartpos.providers.SmartContentProvider")
    private val CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MESSAGE).build()

    lateinit var autoContext: Context

    @JvmStatic
    fun get(context: Context): MessageStore {
        autoContext = context
        return instance
    }

    @JvmStatic
    fun set(context: Context, message: String) {
        get(context).messageString = message
    }

    /**
     * The store is built once, from the context held in autoContext when get first runs; later
     * calls to get update autoContext but keep that first store.
     */
    private val instance: MessageStore by lazy { MessageStore(autoContext) }

    class MessageStore(private val context: Context) {

        var messageString: String = ""
            get() {
                val result = ContentResolverCompat.query(
                    context.contentResolver,
                    CONTENT_URI,
                    arrayOf(COL_MESSAGE),
                    null,
                    null,
                    null,
                    null
                )
                // A null cursor or an empty result both give an empty string, and use closes the
                // cursor.
                return result?.use {
                    if (it.moveToFirst()) {
                        it.getString(1)
                    } else {
                        ""
                    }
                } ?: ""
            }
            set(value) {
                field = value
                val values = ContentValues()
                values.put(KEY_PRINT, value)
                context.contentResolver.insert(CONTENT_URI, values)
            }
    }

}
