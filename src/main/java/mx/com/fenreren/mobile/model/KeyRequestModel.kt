/*
 * Plain holder pairing a transport key string with its key check value.
 */
package mx.com.fenreren.mobile.model

class KeyRequestModel {

    var transportKey: String? = null
    var keyCheckValue: String? = null
}
