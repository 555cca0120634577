/*
 * A single compile-time string constant, which is inlined wherever it is referenced.
 */
package mx.com.fenreren.mobile.model

object PropertiesModel {
    const val example: String = "example"
}
