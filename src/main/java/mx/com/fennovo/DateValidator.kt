package mx.com.fennovo

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.fenreren.mobile.tools.StringTools

/**
 * Clase de validacion de fecha.
 *
 * Se le envian 3 parametros
 * 1.- fecha de inicio
 * 2.- fecha final
 * 3.- formato de las fechas
 *
 * Si la validacion retorna un <b>nullo</b> significa que la
 * fecha de inicio y la final son fechas validas y cronologicas
 * en las que la fecha inicio siempre es menor o igual a la final
 */
class DateValidator(
    private var input: String?,
    private var secondInput: String?,
    private val format : DateFormatType)
    : ErrorCodeProvider {

    /**
     * Dato que nos indica el tipo de formato de fecha que procesara este modulo
     *
     * @property DATE: formato de fecha
     * @property DATETIME: formato de fecha con hora
     * @property TIME: solo hora
     */
    enum class DateFormatType {
        DATE,
        DATETIME,
        TIME;
    }
    /**
     * Metodo de validacion de fechas
     *
     * @return [ErrorModel.Code]
     * Codigos de error posibles
     * @see ErrorModel.Code.ED_0022
     * @see ErrorModel.Code.ED_0023
     * @see ErrorModel.Code.ED_0024
     * @see ErrorModel.Code.ED_0026
     */
    override fun getErrorCode(): ErrorModel.Code? {
        try {
            LogTools.log("1_input: $input - 1_input2$secondInput")
            var errorCode: ErrorModel.Code? = null
            // A null start is replaced by getBeforeDate(input, 7) and a null end by
            // getBeforeDate(secondInput, 0). The results are stored in the fields, so later calls
            // on this instance reuse them.
            if (input == null) {
                input = StringTools.getBeforeDate(input, 7)
            }

            if (secondInput == null) {
                secondInput = StringTools.getBeforeDate(secondInput, 0)
            }
            LogTools.log("2_input: $input - 2_input2$secondInput")
            // Checks run in order start, end, chronology, and only the first failure is returned.
            // Null means both values parse and the start is not after the end.
            if (!isValidDate(input)) {
                errorCode = ErrorModel.Code.ED_0022
            } else if (!isValidDate(secondInput))
                errorCode = ErrorModel.Code.ED_0023
            else if (!isChronological(input!!, secondInput!!))
                errorCode = ErrorModel.Code.ED_0024
            return errorCode
        } catch (ex: Exception) {
            ex.printStackTrace()
            LogTools.log(ex)
            return ErrorModel.Code.ED_0026
        }

    }

    /**
     * Metodo de valida fecha
     *
     * @Description valida que la fecha sea real
     * @param date String
     * @example 31/01/2012 o 31/01/2012 16:23:59
     */
    fun isValidDate(date: String?): Boolean {
        if (date == null) return false
        var simpleDateFormat: SimpleDateFormat? = null
        try {
            when(format) {
                DateFormatType.DATE -> simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                DateFormatType.DATETIME -> simpleDateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
                DateFormatType.TIME -> simpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            }
            // Non-lenient parsing rejects out-of-range fields: 31/02/2012 fails instead of rolling
            // to 02/03/2012. parse reads from the start only, so trailing text after a valid date
            // is not rejected.
            simpleDateFormat!!.isLenient = false
            simpleDateFormat!!.parse(date)
            return true
        } catch (e: Exception) {
            return false
        }

    }

    /**
     * Metodo de validacion cronologica de 2 fechas
     *
     * @param date1 String
     * @param date2 String
     * @return boolean
     * @description Compara 2 fechas en su fomarto especifico
     * debe devolver <b>TRUE</b> ya que date1 es menor o igual a date2
     * @ie ("01/01/2000","01/01/2000")
     * debe devolver <b>FALSE</b> ya que date1 es mayor a date2
     * @example("01/01/2000","01/01/1999")
     */
    fun isChronological(date1: String, date2: String): Boolean {
        LogTools.log("Compare dates $date1 $date2")
        val f1: DateFormat
        val f2: DateFormat
        when(format) {
            DateFormatType.DATE -> f1 = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            DateFormatType.DATETIME -> f1 = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
            DateFormatType.TIME -> f1 = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        }
        when(format) {
            DateFormatType.DATE -> f2 = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            DateFormatType.DATETIME -> f2 = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
            DateFormatType.TIME -> f2 = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

        }
        try {
            // Equal strings return true without parsing. Otherwise date2 must not be before date1,
            // so ("01/01/2000","01/01/1999") gives false. For TIME both values fall on the same
            // day, so 23:00:00 to 01:00:00 is not chronological.
            if (date1 == date2) return true
            return !f2.parse(date2).before(f1.parse(date1))
        } catch (e: Exception) {
            return false
        }

    }
}
