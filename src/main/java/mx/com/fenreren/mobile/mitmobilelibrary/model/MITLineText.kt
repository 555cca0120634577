/*
 * Holds one printable text line with its size, bold flag and alignment, and always reports itself
 * as a TEXT line.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

data class MITLineText (
    var text: String = "",
    var size : Int = 10,
    var bold : Boolean = false,
    var align : MITLine.Align = MITLine.Align.CENTER) : MITLine{
    override fun type(): MITLine.Type = MITLine.Type.TEXT
}
