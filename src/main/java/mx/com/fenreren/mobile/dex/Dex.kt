/*
 * Requests the machine's audit over a fresh VmcConnection and passes the parsed reply, or an
 * error, to the DexCallback.
 */
package mx.com.fenreren.mobile.dex

import android.content.Context
import com.google.gson.Gson
import mx.com.fennovo.VmcCommand
import mx.com.fennovo.VmcConnection
import mx.com.fenreren.mobile.model.DexResponseModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.StatusVendingMachineModel

/**
 * Reads the vending machine's audit through its controller's link: the machine answers the
 * report_audit_info request with a [DexResponseModel] (codResponse 0 and the file in auditdata).
 */
class Dex(context: Context, private val callback: DexCallback) {

    fun sendAuditInformation() {
        val link = VmcConnection.create()
        // isConnected waits for the connection attempt to finish, so a failed link is closed and
        // reported as EM_0001 at once.
        if (!link.isConnected()) {
            link.close()
            return callback.onDexError(ErrorModel().apply { internal = ErrorModel.Code.EM_0001 })
        }
        val audit = StatusVendingMachineModel.REPORT_AUDIT_INFO.value
        // Only the audit state is handled, and the link is closed when it arrives, so each request
        // gets at most one answer.
        link.setListener { state, detail ->
            if (state == audit) {
                link.close()
                val reply = Gson().fromJson(detail, DexResponseModel::class.java)
                if (reply.codResponse == 0 && !reply.auditdata.isNullOrEmpty()) callback.onAuditInformationResponse(reply.auditdata!!)
                else callback.onDexError(ErrorModel().apply { error = reply.status; description = reply.msg })
            }
        }
        // The listener is set before the request is sent, so the reply cannot arrive before
        // anything is listening for it.
        link.send(VmcCommand().apply { action = audit })
    }
}
