/*
 * Reports that an audit information request has finished, with a nullable MITError.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.dex

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError

interface MITDexCallback {
    fun onAuditInformationResponse(error: MITError?)
}
