/*
 * Lists three port values: COM1, COM2 and USB.
 */
package mx.com.fenreren.mobile.model

enum class COMPort {
    COM1, COM2, USB
}
