/*
 * Carries the machine and business ids for the keep-alive request.
 */
package mx.com.fennovo

class DexData : BaseData() {
    var machineId: String? = null
    var businessId: String? = null

    override fun toString(): String {
        return "DexData(machineId=$machineId, businessId=$businessId)"
    }
}
