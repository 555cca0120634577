/*
 * Image line holding raw bytes, null until set, with size 10 and centered alignment by default.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLine.Align
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLine.Type

class MITLineImage: MITLine {

    override fun type(): Type = Type.IMG_BYTE

    var image: ByteArray? = null
    var size: Int = 10
    var align: Align = Align.CENTER
}
