/*
 * A print outcome that carries only BaseResponse's success flag and message.
 */
package mx.com.quavito.sdk.models

class PrintResponse(success: Boolean, message: String) : BaseResponse(success, message)
