/*
 * Checks whether Android's Color.parseColor can read a color string, returning no code when it can
 * and ED_0036 when it cannot.
 */
package mx.com.fennovo

import android.graphics.Color

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.tools.LogTools

internal class ColorValidator(private val colorHex: String) : ErrorCodeProvider {

    override fun getErrorCode(): ErrorModel.Code? = try {
        // The parsed value is discarded; only whether parsing throws matters. For example,
        // "#FF0000" gives null, while "FF0000" without the hash throws and yields ED_0036.
        Color.parseColor(colorHex)
        null
    } catch (e: Exception) {
        LogTools.log(e)
        ErrorModel.Code.ED_0036
    }
}
