/*
 * One EMV tag entry with a numeric tag (default 0) and optional name, length and value.
 */
package mx.com.fenreren.mobile.model

data class EmvTagModel(
    var tag: Int = 0,
    var name: String? = null,
    var length: String? = null,
    var value: String? = null
)
