package mx.com.fenreren.mobile.model

/**
 * Interface that each VoucherLine must implement
 */
interface VOULine {
    /**
     * Each implementation returns one fixed constant identifying its kind of line.
     */
    fun type(): LineType

    /**
     * Type of each voucher line
     */
    enum class LineType {
        TEXT,
        /*print a code-bar by value*/
        CODE_BAR,
        /*print an image sent in byte array*/
        IMG_BYTE,
        /*print a local image*/
        IMG_LOCAL,
        /*Print a code QR*/
        CODE_QR,
        /*Print only a space*/
        EMPTY
    }

    /**
     * **Alignment** options that can be applied to lines
     */
    enum class LineAlign {
        /**
         * Every line class shown here defaults its alignment to CENTER.
         */
        LEFT,
        CENTER,
        RIGHT
    }
}
