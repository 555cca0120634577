/*
 * Enumerates four environments: DEV, QA, PROD and UAT.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

enum class MITEnvironment {
    DEV, QA, PROD, UAT;
}
