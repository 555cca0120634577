/*
 * Pairs a nullable list of AidModel entries with an aidConfig string, as a ClientModel subtype.
 */
package mx.com.fenreren.mobile.model

data class AidListModel(
    var aidList: ArrayList<AidModel>? = null,
    var aidConfig: String? = null
) : ClientModel()
