/*
 * Lists the input peripheral codes; each @SerializedName makes Gson read and write a constant by
 * the same text as its value.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

enum class InputPeripheral(val value: String) {

    @SerializedName("CA") CA("CA"),
    @SerializedName("DA") DA("DA"),
    @SerializedName("DB") DB("DB"),
    @SerializedName("TA") TA("TA");

    /**
     * Returns a wrapped form rather than the bare code; read value for the raw text.
     */
    override fun toString(): String = "InputPeripheral(value='$value')"
}
