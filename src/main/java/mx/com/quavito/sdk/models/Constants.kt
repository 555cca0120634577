/*
 * Integer codes, each in the range 100 to 113, naming kinds of request such as sale, cancel, print
 * and NFC read.
 */
package mx.com.quavito.sdk.models

object Constants {
	const val SALE_REQUEST = 100

	const val CANCEL_REQUEST = 102

	const val REPRINT_REQUEST = 103

	const val PRINT_REQUEST = 104

	const val NAVIGATION_REQUEST = 105

	const val STATUS_REQUEST = 106

	const val SHOW_NAVBAR_REQUEST = 107

	const val SHOW_STATBAR_REQUEST = 108

	const val CHECK_STATUS_REQUEST = 109

	const val SETTLEMENT_REQUEST = 110

	const val READ_REQUEST = 113

	const val GET_STORE_ID = 112

	const val READ_MAGNETIC_REQUEST = 111

	const val READ_NFC_REQUEST = 113
}
