package mx.com.quavito.sdk

import android.graphics.Bitmap
import android.graphics.Typeface

/**
 * A page to print: lines of units (text or image), rendered to a bitmap by ViewConverter.
 */
interface IPage {
    var typeFace: Typeface?
    var lineSpaceAdjustment: Int
    val lines: MutableList<ILine>

    fun addLine(): ILine
    fun createUnit(): ILine.IUnit
    fun adjustLineSpace(spacingAdd: Int)
    fun addLines(lines: List<ILine>)

    interface ILine {
        val units: MutableList<IUnit>
        /** 0xFFFF: the line has no own value and takes the page's. */
        var topSpaceAdjustment: Int

        fun addUnit(unit: IUnit): ILine
        fun adjustTopSpace(spacingAdd: Int): ILine

        interface IUnit {
            var text: String
            var fontSize: Int
            var gravity: Int
            var bitmap: Bitmap?
            /** Low nibble: Typeface style; 0x10: underline. */
            var textStyle: Int
            var weight: Float

            companion object {
                const val NORMAL: Int = Typeface.NORMAL
            }
        }
    }
}
