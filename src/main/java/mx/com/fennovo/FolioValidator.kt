/*
 * Checks a folio against the selected server and returns ED_0016 when it fails, or null when the
 * folio is accepted.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ServerModel

internal class FolioValidator(
    val folio: String,
    var server: ServerModel?
) : ErrorCodeProvider {

    override fun getErrorCode(): ErrorModel.Code? {
            val code = ErrorModel.Code.ED_0016
            // A null server yields ED_0016 at once.
            return when (server ?: return code) {
                ServerModel.INTELIPOS,
                ServerModel.AGGREGATION,
                ServerModel.VMSERVICES -> {
                    // Matches the whole folio: 7 to 12 uppercase letters or digits, so "AB12345"
                    // passes but "ab12345" fails.
                    val pattern = Regex("[A-Z0-9]{7,12}")
                    if (pattern.matches(folio)) null else code
                }
            }
        }
}
