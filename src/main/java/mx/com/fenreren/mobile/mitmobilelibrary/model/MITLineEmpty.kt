/*
 * Line with no content, reporting only the EMPTY type.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLine.Type

class MITLineEmpty: MITLine {

    override fun type(): Type = Type.EMPTY

}
