/*
 * Names two telemetry provider types, PARLEVEL and CUSTOS.
 */
package mx.com.fenreren.mobile.model

enum class ProviderTelemetryTypeModel {
    PARLEVEL,
    CUSTOS;
}
