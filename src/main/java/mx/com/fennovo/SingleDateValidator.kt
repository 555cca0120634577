package mx.com.fennovo

import java.text.SimpleDateFormat
import java.util.Locale
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.LogTools

/**
 * Checks one date, datetime or time string and reports a stage-specific error code, or null when
 * it passes.
 */
class SingleDateValidator(
    var date: String?,
    private val type: ErrorStage,
    private val format: DateFormatKind
) : ErrorCodeProvider {

    enum class ErrorStage {
        Generic,
        Initial,
        Final
    }

    enum class DateFormatKind {
        DATE,
        DATETIME,
        TIME
    }

    /**
     * Generic maps to ED_0025, Initial to ED_0022 and Final to ED_0023; every failure path in
     * getErrorCode returns this.
     */
    fun toErrorCode(): ErrorModel.Code {
        return when (type) {
            ErrorStage.Generic -> ErrorModel.Code.ED_0025
            ErrorStage.Initial -> ErrorModel.Code.ED_0022
            ErrorStage.Final -> ErrorModel.Code.ED_0023
        }
    }

    /**
     * Returns null when the date is acceptable. Parsing uses the device locale, and
     * parsing is strict, so out-of-range fields fail instead of rolling over.
     */
    override fun getErrorCode(): ErrorModel.Code? {
        return try {
            // When ExtensionTools.isValid rejects the string, the stage code is returned without
            // parsing.
            if (ExtensionTools.isValid(date)) {
                val sdf = when (format) {
                    DateFormatKind.DATE -> SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                    DateFormatKind.DATETIME -> SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
                    DateFormatKind.TIME -> SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                }
                sdf.isLenient = false
                // DateFormat.parse reads from the start of the string and does not reject trailing
                // text after a full match; a mismatch throws and is handled below.
                val parsed = sdf.parse(date!!)
                // Instants at or before the epoch fail. For TIME the date part is 1 Jan 1970 in
                // the device zone, so "00:00:00" gives 0 under UTC and fails, but gives 21600000
                // under UTC-6 and passes.
                if (parsed != null && parsed.time > 0L) {
                    null
                } else {
                    toErrorCode()
                }
            } else {
                toErrorCode()
            }
        } catch (ex: Exception) {
            // The exception is logged, and the stage code is returned instead of throwing.
            LogTools.log(ex)
            toErrorCode()
        }
    }
}
