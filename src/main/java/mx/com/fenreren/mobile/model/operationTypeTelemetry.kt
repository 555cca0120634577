/*
 * Enumerates two telemetry operations, SEND_TELEMETRY and SEND_DEX.
 */
package mx.com.fenreren.mobile.model

enum class operationTypeTelemetry {
        SEND_TELEMETRY,
        SEND_DEX
}
