/*
 * Forwards audit information requests to a DexSender created at construction, which picks the
 * retrieval method by MITDexFileType. Results arrive on MITDexCallback.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.dex

import android.content.Context
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITDexFileType
import mx.com.fennovo.DexSender

class MITDexManager(val context: Context, val callback: MITDexCallback) {

    private var dexSender = DexSender(context, callback)

    fun sendAuditInformation(wayToGetDex: MITDexFileType) = dexSender.requestDex(wayToGetDex)
}
