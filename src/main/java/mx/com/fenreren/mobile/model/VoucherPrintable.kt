/*
 * Wraps an ordered, mutable list of VOULine entries, empty by default.
 */
package mx.com.fenreren.mobile.model

data class VoucherPrintable(
  var lines: ArrayList<VOULine> = ArrayList()
)
