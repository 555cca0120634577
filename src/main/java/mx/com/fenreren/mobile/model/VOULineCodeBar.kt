package mx.com.fenreren.mobile.model

/**
 * Line to print in __voucher__ a bar code
 */
data class VOULineCodeBar(
    var value: String = "",
    var size: Int = 10,
    var align: VOULine.LineAlign = VOULine.LineAlign.CENTER
) : VOULine {
    /**
     * Always CODE_BAR; value defaults to empty and size to 10.
     */
    override fun type(): VOULine.LineType {
        return VOULine.LineType.CODE_BAR
    }
}
