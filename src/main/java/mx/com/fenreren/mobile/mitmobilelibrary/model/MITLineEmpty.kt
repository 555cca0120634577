package mx.com.fenreren.mobile.mitmobilelibrary.model

/**
 * There is no state, and equality is by identity.
 */
class MITLineEmpty: MITLine {

    override fun type(): Type = Type.EMPTY

}
