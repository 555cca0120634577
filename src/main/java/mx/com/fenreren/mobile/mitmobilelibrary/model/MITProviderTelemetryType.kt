/*
 * Names the two supported telemetry providers, PARLEVEL and CUSTOS.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

enum class MITProviderTelemetryType {
    PARLEVEL,
    CUSTOS
}
