/*
 * A store outcome: BaseResponse's success and message, plus a read-only storeId.
 */
package mx.com.quavito.sdk.models

class StoreResponse(success: Boolean, message: String, val storeId: String) : BaseResponse(success, message)
