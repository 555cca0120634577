/*
 * Names the two selectable ports, COM1 and COM2, and has no other options.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

enum class MITPort {
    COM1,
    COM2
}
