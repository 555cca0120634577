/*
 * Validates serial port settings and returns the first failing code, checking baud rate, then
 * parity, then data bits, then stop bits. Null means every check passed. Stop bits share ED_0028
 * with the baud rate.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.tools.ExtensionTools

internal class SerialSettingsValidator(val baudRate: Int, val dataBits: Int, val parity: Char, val stopBits: Int)
    : ErrorCodeProvider {

    /**
     * Low rates accepted alongside any nonzero multiple of 300. For example, 9600 passes because
     * 9600 rem 300 is 0, 75 is in this list, and 100 gets ED_0028.
     */
    private val validBaudRates = arrayOf(50, 75, 110, 150, 200)

    override fun getErrorCode(): ErrorModel.Code? {

        checkBaudRate(baudRate)?.let {
            return it
        }

        checkParity(parity)?.let {
            return it
        }

        // For dataBits and stopBits, only zero is rejected.
        if (dataBits == 0) {
            return ErrorModel.Code.ED_0029
        }

        if (stopBits == 0) {
            return ErrorModel.Code.ED_0028
        }

        return null
    }

    private fun checkBaudRate(baudRate: Int): ErrorModel.Code? {
        return if (baudRate != 0 && (baudRate.rem(300) == 0 || validBaudRates.contains(baudRate))) {
            null
        } else {
            ErrorModel.Code.ED_0028
        }
    }

    private fun checkParity(parity: Char): ErrorModel.Code? {
        // Only lowercase 'y' or 'n' passes after ExtensionTools.isValid; 'Y' gets ED_0030.
        return when {
            !ExtensionTools.isValid(parity) -> ErrorModel.Code.ED_0030
            parity == 'y' -> null
            parity == 'n' -> null
            else -> ErrorModel.Code.ED_0030
        }
    }
}
