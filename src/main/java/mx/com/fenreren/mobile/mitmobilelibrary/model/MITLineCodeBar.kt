/*
 * Code bar line with text value, size 10 and centered by default; equality compares all three
 * fields.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLine.Align
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLine.Type

data class MITLineCodeBar(var value: String = "",
                          var size: Int = 10,
                          var align: Align = Align.CENTER): MITLine{

    override fun type(): Type = Type.CODE_BAR

}
