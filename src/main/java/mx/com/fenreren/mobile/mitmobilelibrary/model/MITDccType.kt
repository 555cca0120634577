/*
 * Marks a currency option as local or foreign; two values only.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

enum class MITDccType {
    LOCAL, FOREIGN;
}
