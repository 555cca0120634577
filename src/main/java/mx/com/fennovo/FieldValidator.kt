package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.LogTools
import java.math.BigDecimal

internal class FieldValidator(private val value: String?, private val type: InputType, private val maxLength: Int? = null, private val allowNegative: Boolean = false) : ErrorCodeProvider {

    enum class InputType {
        Generic,
        Amount
    }

    override fun getErrorCode(): ErrorModel.Code? {
        return try {
            if (this.type == InputType.Amount) {
                if (ExtensionTools.isValid(this.value)) {
                    val ldDouble: Double = value!!.toDouble()
                    // && binds tighter than ||, so positive amounts pass, negatives pass only with
                    // allowNegative, and zero always fails.
                    if (ldDouble > 0 || ldDouble < 0 && allowNegative) {
                        if (this.value.length >= 13) {
                            getErrorCode3()
                        } else {
                            LogTools.log("ldDouble_verify: $ldDouble")
                            // BigDecimal.valueOf uses Double.toString, so "10000000000" becomes
                            // 1.0E10 with a negative scale. setScale(1) then gives
                            // "10000000000.0", which keeps split(".")[1] from failing. "12.345"
                            // leaves a three-digit fraction and is rejected.
                            val strAmount: String = BigDecimal.valueOf(ldDouble).let { if (it.scale() < 1) it.setScale(1) else it }.toPlainString()
                            LogTools.log("strAmount: $strAmount -- ${strAmount.split(".")[1]}")
                            if (strAmount.split(".")[1].length > 2) {
                                getErrorCode3()
                            } else {
                                null
                            }
                        }
                    } else getErrorCode3()
                } else getErrorCode3()
            } else {
                // Generic values may hold only digits, colons, spaces and hyphens, from 1 to
                // maxLength characters, or 50 when maxLength is null.
                if (value == null || !kotlin.text.Regex("[0-9: -]{1,${getMaxLength()}}").matches(value)) {
                    getErrorCode3()
                } else null
            }
        } catch (e: Exception) {
            LogTools.log("eeee: $e")
            getErrorCode3()
        }
    }

    private fun getErrorCode3(): ErrorModel.Code? {
        return when(this.type) {
            InputType.Amount -> ErrorModel.Code.ED_0001 // amount
            InputType.Generic -> ErrorModel.Code.ED_0007
        }
    }

    private fun getMaxLength(): Int {
        //Maxima cantidad que soporta.
        return when(this.type) {
            InputType.Amount -> 28
            InputType.Generic -> maxLength ?: 50
        }
    }
}
