/*
 * Holds a text line's content, size, bold flag and alignment; type() always reports TEXT.
 */
package mx.com.fenreren.mobile.model

data class VOULineText(
  var text: String = "",
  var size: Int = 10,
  var bold: Boolean = false,
  var align: VOULine.LineAlign = VOULine.LineAlign.CENTER
) : VOULine {
  override fun type(): VOULine.LineType {
    return VOULine.LineType.TEXT
  }
}
