package mx.com.fenreren.mobile.model

/**
 * A when expression over this enum must handle all five constants, ERROR included.
 */
enum class OperationModel {
    /**
     * Opcion de venta normal
     */
    SALE,
    /**
     * Opcion de reverso / Devolucion
     */
    REVERSE,
    /**
     * Opcion de cancelacion
     */
    CANCEL,
    /**
     * Opcion de error
     */
    ERROR,
    /**
     * Opcion de cash back
     */
    CASH
}
