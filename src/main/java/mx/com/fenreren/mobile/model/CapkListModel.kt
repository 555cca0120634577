/*
 * Pairs a nullable list of CAPublicKeyModel entries with a capkCongif string, as a ClientModel
 * subtype.
 */
package mx.com.fenreren.mobile.model

data class CapkListModel(
    var capkList: ArrayList<CAPublicKeyModel>? = null,
    var capkCongif: String? = null
) : ClientModel()
