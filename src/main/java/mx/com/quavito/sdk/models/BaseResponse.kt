/*
 * The shared outcome of a response: a mutable success flag and message.
 */
package mx.com.quavito.sdk.models

open class BaseResponse(var success: Boolean, var message: String)
