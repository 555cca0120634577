package mx.com.fennovo

/**
 * Carries the fields of one DEX upload on top of what BaseData holds, and DexRequest copies each
 * of them into the VM service request.
 */
class DexUploadData: BaseData() {

    var machineId: String? = null
    var businessId: String? = null
    var partnerId: String? = null
    var date: String? = null
    var type: String? = null
    var reason: Int? = null
    var file: String? = null

    override fun toString(): String {
        return "DexData(machineId=$machineId, businessId=$businessId, partnerId=$partnerId, date=$date, type=$type, reason=$reason, file=$file)"
    }
}
