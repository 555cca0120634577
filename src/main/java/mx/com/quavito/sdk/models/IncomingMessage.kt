/*
 * Pairs a report id with an untyped, nullable payload.
 */
package mx.com.quavito.sdk.models

data class IncomingMessage(
	val idReport: Int,
	val data: Any?
)
