/*
 * A reprint outcome, built as a SaleResponse with its success flag and message.
 */
package mx.com.quavito.sdk.models

class ReprintResponse(success: Boolean, message: String) : SaleResponse(success, message)
