/*
 * Rejects non-MXN currencies on the aggregation server: the result is ED_0015 only when the server
 * is AGGREGATION and the currency is not MXN, and null otherwise.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ServerModel

internal class CurrencyServerValidator(
    private val currency: CurrencyModel,
    private val server: ServerModel?
) : ErrorCodeProvider {

    /**
     * A null server never equals AGGREGATION, so it yields null.
     */
    override fun getErrorCode(): ErrorModel.Code? =
        if (server == ServerModel.AGGREGATION && currency != CurrencyModel.MXN) ErrorModel.Code.ED_0015 else null
}
