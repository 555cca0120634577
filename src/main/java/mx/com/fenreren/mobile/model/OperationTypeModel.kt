package mx.com.fenreren.mobile.model

/**
 * There are only two constants; an exhaustive when needs a branch for each.
 */
enum class OperationTypeModel {
    /**
     * Opcion de atendido
     */
    ATTENDED,
    /**
     * Opcion de desatendido
     */
    UNATTENDED
}
