/*
 * Lists card reading modes with numeric codes. Gson reads and writes each constant as the string
 * in its SerializedName, such as "5" for CHIP, not as the constant's name.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

enum class ReadingType(val value: Int){
    @SerializedName("0")
    UNDEFINED(0),

    @SerializedName("1")
    CONTACTLESS_CHIP(1),

    @SerializedName("2")
    CONTACTLESS_SWIPE(2),

    @SerializedName("5")
    CHIP(5),

    @SerializedName("6")
    SWIPE(6);

    override fun toString(): String {
        return "ReadingType(value=$value)"
    }

    companion object {
        fun allValues(): Array<ReadingType> {
            return arrayOf(UNDEFINED, CONTACTLESS_CHIP, CONTACTLESS_SWIPE, CHIP, SWIPE)
        }
    }

}
