/*
 * Shared values that are readable anywhere but reassignable only inside the object: key strings, a
 * request code, and paired URI and action strings.
 */
package mx.com.quavito.sdk.utils

object Constants {
    /**
     * Each key's default value equals its own property name.
     */
    var ID_REPORT = "ID_REPORT"
        private set
    var APP_ID = "APP_ID"
        private set
    var APP_PACKAGE = "APP_PACKAGE"
        private set
    var DATA = "DATA"
        private set

    var REQUEST_CODE = 100
        private set

    var PACKAGE_NAME = "mx.com.quavito.smartpos.dev"
        private set
    var URI = "smart://mx.com.quavito.smart.entry"
        private set
    var ACTION = "mx.com.quavito.smart.entry"
        private set
    /**
     * The NFC pair adds ".nfc" to the same base as URI and ACTION.
     */
    var URINFC = "smart://mx.com.quavito.smart.entry.nfc"
        private set
    var ACTIONNFC = "mx.com.quavito.smart.entry.nfc"
        private set
}
