/*
 * Marks whether an operation runs attended or unattended, and has exactly two values.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

enum class MITOperationType {
    ATTENDED,
    UNATTENDED
}
