package mx.com.fennovo

import com.google.gson.annotations.SerializedName

/**
 * El estatus es utilizado para expresar el resultado de la transaccion
 *
 * Ex. ACEPTED se uitliza para indicar que la transaccion fue exitosa
 * Ex. HOST_NOT_RESPONDING se utiliza para indicar un error en la comunicacion con el procesador bancario
 */

enum class TransactionStatus(val value: Int) {
    /**
     * Gson reads and writes these constants by their SerializedName string, not by name or
     * ordinal, so each string must equal the constant's value. There is no 4, and an unknown code
     * deserializes to null.
     */
    @SerializedName(value = "1")
    ACEPTED(1),
    @SerializedName(value = "2")
    DENIED(2),
    @SerializedName(value = "3")
    CANCELED(3),
    @SerializedName(value = "5")
    HOST_NOT_RESPONDING(5),
    @SerializedName(value = "6")
    HOST_ERROR(6),
    @SerializedName(value = "7")
    DISPENSE_FAIL(7)
    ;

    override fun toString(): String {
        return "TransactionStatus(value=$value)"
    }
}
