package mx.com.fenreren.mobile.mitmobilelibrary.model

/**
 * A when over these entries needs all three or an else branch.
 */
enum class MITServer {
    INTELIPOS,
    AGGREGATION,
    VMSERVICES
}
