/*
 * Request body for a DEX upload carrying machine, business and partner identifiers, plus date,
 * type, reason code and file content; Gson serializes the private fields under the listed names.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

/**
 * Fields can only be written through setters and there are no getters, so values leave the object
 * only through Gson or toString.
 */
class DexVmServiceRequest {
    @SerializedName("machineId")
    private var machineId: String? = null

    @SerializedName("businessId")
    private var businessId: String? = null

    @SerializedName("partnerId")
    private var partnerId: String? = null

    @SerializedName("dexDate")
    private var dexDate: String? = null

    @SerializedName("dexType")
    private var dexType: String? = null

    @SerializedName("dexReason")
    private var dexReason: Int? = null

    @SerializedName("dexFile")
    private var dexFile: String? = null

    fun setMachineId(machineId: String?) {
        this.machineId = machineId
    }

    fun setBusinessId(businessId: String?) {
        this.businessId = businessId
    }

    fun setPartnerId(partnerId: String?) {
        this.partnerId = partnerId
    }

    fun setDexDate(dexDate: String?) {
        this.dexDate = dexDate
    }

    fun setDexType(dexType: String?) {
        this.dexType = dexType
    }

    fun setDexReason(dexReason: Int?) {
        this.dexReason = dexReason
    }

    fun setDexFile(dexFile: String?) {
        this.dexFile = dexFile
    }

    /**
     * The label reads DexVMServiceRequest rather than the class name, and the whole dexFile
     * content is included.
     */
    override fun toString(): String {
        return "DexVMServiceRequest(machineId=$machineId, businessId=$businessId, partnerId=$partnerId, dexDate=$dexDate, dexType=$dexType, dexReason=$dexReason, dexFile=$dexFile)"
    }
}
