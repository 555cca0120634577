/*
 * QR line with text value, size 10 and centered alignment by default; as a data class it compares
 * by value.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLine.Align
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLine.Type

data class MITLineQR(var value: String = "",
                     var size: Int = 10,
                     var align: Align= Align.CENTER): MITLine{
    override fun type(): Type = Type.CODE_QR
}
