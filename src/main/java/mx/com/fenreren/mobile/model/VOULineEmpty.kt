package mx.com.fenreren.mobile.model

/**
 * **Empty** line to print on the voucher
 */
class VOULineEmpty : VOULine {
    /**
     * Has no fields, and as a plain class it compares by identity.
     */
    override fun type(): VOULine.LineType {
        return VOULine.LineType.EMPTY
    }
}
