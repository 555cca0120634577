package mx.com.fennovo

import android.content.Context
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ReaderModel

/**
 * Before a card is read for a sale on any reader model: the application holds the permissions
 * that the sale needs (phone state for the serial, location), as PosUtils.checkPermissions checks
 * them (ER_0027, ER_0028).
 */
class ApplicationCheck(private val readerModel: ReaderModel.Model?, private val context: Context) : ErrorCodeProvider {
    override fun getErrorCode(): ErrorModel.Code? = PosUtils.checkPermissions(context)?.internal
}
