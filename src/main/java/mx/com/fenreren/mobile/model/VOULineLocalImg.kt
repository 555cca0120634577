package mx.com.fenreren.mobile.model

/**
 * Line to print in __voucher__ a local image
 */
data class VOULineLocalImg(
    var uriImage: String = "",
    var size: Int = 10,
    var align: VOULine.LineAlign = VOULine.LineAlign.CENTER
) : VOULine {

    /**
     * @return [VOULine.LineType] of the line
     */
    override fun type(): VOULine.LineType {
        // Always IMG_LOCAL; uriImage defaults to empty, size to 10, align to CENTER.
        return VOULine.LineType.IMG_LOCAL
    }
}
