package mx.com.fenreren.mobile.dex

import mx.com.fenreren.mobile.model.ErrorModel

/**
 * The vending machine's audit (DEX/UCS file) as read from it, or why it could not be read.
 */
interface DexCallback {
    fun onAuditInformationResponse(dexFile: String)
    fun onDexError(error: ErrorModel)
}
