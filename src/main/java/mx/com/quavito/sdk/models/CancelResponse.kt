/*
 * A cancel outcome, built as a SaleResponse with the same success flag and message.
 */
package mx.com.quavito.sdk.models

class CancelResponse(success: Boolean, message: String) : SaleResponse(success, message)
