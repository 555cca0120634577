/*
 * Wraps a list of MITLine entries; data class equality compares the lists element by element.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.util.ArrayList

data class MITVoucher(val lines: ArrayList<MITLine>)
