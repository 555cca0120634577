/*
 * Distinguishes a voucher's client copy from its company copy.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

enum class MITVoucherType {
    CLIENT,
    COMPANY,
}
