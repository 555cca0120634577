/*
 * Single time zone constant whose zone holds an IANA region identifier.
 */
package mx.com.fenreren.mobile.model

enum class TimeZoneModel(val zone: String) {
    Mexico("America/Mexico_City");
}
