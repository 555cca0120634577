/*
 * Four fixed constants, DEV, QA, PROD and UAT, with no attached properties.
 */
package mx.com.fenreren.mobile.model

enum class EnvironmentModel {
    DEV,
    QA,
    PROD,
    UAT
}
