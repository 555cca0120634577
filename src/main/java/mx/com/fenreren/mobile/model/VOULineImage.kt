package mx.com.fenreren.mobile.model

/**
 * Line to print in __voucher__ an image given as a byte array
 */
class VOULineImage : VOULine {

    /**
     * Null until set; equality is identity, not array content.
     */
    var image: ByteArray? = null

    override fun type(): VOULine.LineType {
        return VOULine.LineType.IMG_BYTE
    }

    var size = 10

    var align = VOULine.LineAlign.CENTER

}
