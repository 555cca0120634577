/*
 * For WPOS and IM30 readers, returns ER_0007 unless the stored preference "keyDukpt" equals "1";
 * every other reader model passes with null. The preference is read on each call.
 */
package mx.com.fennovo

import android.content.Context
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ReaderModel

internal class ReaderKeyValidator(private val readerModel: ReaderModel.Model, private val context: Context) : ErrorCodeProvider {
    override fun getErrorCode(): ErrorModel.Code? = when(readerModel) {
        ReaderModel.Model.WPOS, ReaderModel.Model.IM30 ->  {
            if (PreferencesManager.getInstance(context).getString2("keyDukpt") == "1") {
                null
            } else {
                //No llave
                ErrorModel.Code.ER_0007
            }
        }
        else -> null
    }
}
