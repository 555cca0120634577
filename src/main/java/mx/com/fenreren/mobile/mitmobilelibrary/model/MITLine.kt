/*
 * Contract for lines whose implementations each report their kind through type().
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

interface MITLine {

    enum class Type {
        TEXT, CODE_BAR, IMG_BYTE, CODE_QR, EMPTY;
    }

    enum class Align {
        LEFT, CENTER, RIGHT;
    }

    fun type(): Type

}
