/*
 * A Gson target for a JSON reply where each SerializedName matches its property name and an absent
 * key leaves the property null.
 */
package mx.com.fenreren.mobile.model

import com.google.gson.annotations.SerializedName

class DexResponseModel {
    /**
     * Because this is an Int, a non-numeric JSON value here makes parsing fail.
     */
    @SerializedName("codResponse") var codResponse: Int? = null
    @SerializedName("status") var status: String? = null
    @SerializedName("msg") var msg: String? = null
    @SerializedName("command") var command: String? = null
    @SerializedName("dexmode") var dexmode: String? = null
    @SerializedName("auditdata") var auditdata: String? = null
}
