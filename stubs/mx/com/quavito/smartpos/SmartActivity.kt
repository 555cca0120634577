// Stand-in for the terminal's Netpay "Smart" payment app (package mx.com.quavito.smartpos.dev):
// the activity that answers the SDK's intents (mx.com.quavito.sdk.utils.Constants ACTION/URI and
// their .nfc variants). It reads the request from the INCOMING_MESSAGE extra, else from the
// app's content provider, lets SmartPos work out the answer and returns it as the activity result.
package mx.com.quavito.smartpos

import android.app.Activity
import android.os.Bundle
import mx.com.quavito.smartpos.providers.SmartContentProvider

class SmartActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val request = intent.getStringExtra("INCOMING_MESSAGE") ?: latestMessage()
        val (resultCode, data) = SmartPos.answer(request, intent)
        setResult(resultCode, data)
        finish()
    }

    private fun latestMessage(): String? =
        contentResolver.query(SmartContentProvider.CONTENT_URI, null, null, null, null)?.use {
            if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(SmartContentProvider.COL_MESSAGE)) else null
        }
}
