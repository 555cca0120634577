/*
 * Holds a single nullable success flag read from the JSON "success" key.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class OperationResult {
    @SerializedName("success")
    var success: Boolean? = null
}
