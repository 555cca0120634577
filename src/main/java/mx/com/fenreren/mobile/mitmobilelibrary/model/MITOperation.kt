/*
 * Lists the kinds of operation: sale, reverse, cancel, cash, and an error marker.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

enum class MITOperation{
    SALE,
    REVERSE,
    CANCEL,
    ERROR,
    CASH
}
