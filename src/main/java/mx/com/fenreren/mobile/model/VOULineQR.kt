/*
 * Holds a QR line's value, size and alignment; type() always reports CODE_QR.
 */
package mx.com.fenreren.mobile.model

data class VOULineQR(
  var value: String = "",
  var size: Int = 10,
  var align: VOULine.LineAlign = VOULine.LineAlign.CENTER
) : VOULine {
  override fun type(): VOULine.LineType {
    return VOULine.LineType.CODE_QR
  }
}
