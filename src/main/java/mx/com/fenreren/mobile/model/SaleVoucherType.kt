/*
 * Marks whether a voucher is the client's or the company's copy.
 */
package mx.com.fenreren.mobile.model

enum class SaleVoucherType{
    CLIENT,
    COMPANY;
}
