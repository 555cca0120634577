/*
 * Checks one input string against a per-type character pattern and length limit, and returns a
 * per-type error code when it fails or null when it passes. getErrorCode builds the regex from
 * type and specialChars, and getMaxLength supplies the bound. An empty value of the MacAddress,
 * Reference or User types is accepted without matching. Any exception while checking also yields
 * the type's error code.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.tools.LogTools

class InputValidator(private val string: String?, private val type: InputType, private val specialChars: Boolean = false, private val maxLength: Int? = null): ErrorCodeProvider {

    override fun getErrorCode(): ErrorModel.Code? {
        return try {
            LogTools.log("string: $string")
            LogTools.log("type: $type")
            LogTools.log("specialChars: $specialChars")
            LogTools.log("maxLength: $maxLength")

            val regex = when {
                // Auth needs exactly 6 uppercase letters or digits: "AB12CD" passes, while
                // "ab12cd" or "AB12C" fail.
                type == InputType.Auth -> "[A-Z0-9]{${getMaxLength()}}".toRegex()
                specialChars -> "^[A-Za-z0-9-_: ñÑáéíóúÁÉÍÓÚ]{1,${getMaxLength()}}".toRegex() // Incluir acentos
                else -> "^[A-Za-z0-9-_: ]{1,${getMaxLength()}}".toRegex()
            }

            // A null string of a type not covered by isEmptyValue fails here, because the safe
            // call gives null, not true.
            if (!isEmptyValue() && string?.matches(regex) != true) {
                getErrorCode2()
            } else null
        } catch (e: Exception) {
            LogTools.log(e)
            getErrorCode2()
        }
    }

    fun isEmptyValue(): Boolean = when(type) {
        InputType.MacAddress,
        InputType.Reference,
        InputType.User -> string == null || string.isEmpty()
        else -> false
    }

    fun getErrorCode2(): ErrorModel.Code {
        return when(type) {
            InputType.MacAddress -> ErrorModel.Code.ED_0010
            InputType.Reference -> ErrorModel.Code.ED_0011
            InputType.User -> ErrorModel.Code.ED_0012
            InputType.LoginMachine -> ErrorModel.Code.ED_0008
            InputType.Generic -> ErrorModel.Code.ED_0006
            InputType.Auth -> ErrorModel.Code.ED_0027
        }
    }

    fun getMaxLength(): Int {
        return when(type) {
            InputType.MacAddress -> 17
            InputType.Reference -> 40
            InputType.User -> 30
            InputType.LoginMachine -> 100
            // Only Generic uses the constructor's maxLength, defaulting to 50 when it is null.
            InputType.Generic -> maxLength ?: 50
            InputType.Auth -> 6
        }
    }

    enum class InputType {
        Generic,
        LoginMachine,
        MacAddress,
        Reference,
        User,
        Auth
    }
}
