// Stand-in for the content provider of the terminal's Netpay "Smart" payment app: the SDK
// (mx.com.quavito.sdk.data.Message) writes each request to it before it starts the app; the app
// reads the latest one back.
package mx.com.quavito.smartpos.providers

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class SmartContentProvider : ContentProvider() {
    companion object {
        const val AUTHORITY = "mx.com.quavito.smartpos.providers.SmartContentProvider"
        const val COL_MESSAGE = "SMART_SDK_PRINT"
        val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/message")
    }

    private var message: String? = null

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        message = values?.getAsString(COL_MESSAGE) ?: return null
        return uri
    }

    /** One row (_id, message) with the latest message; none before the first insert. */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf("_id", COL_MESSAGE)).apply { message?.let { addRow(arrayOf(1, it)) } }

    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
}
