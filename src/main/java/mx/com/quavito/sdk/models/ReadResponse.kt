/*
 * Read result whose code defaults to "-1" and other fields to empty.
 */
package mx.com.quavito.sdk.models

class ReadResponse(
	success: Boolean = false,
	message: String,
	val id: String = "",
	val code: String = "-1",
	val value: String = "",
) : BaseResponse(success, message)
