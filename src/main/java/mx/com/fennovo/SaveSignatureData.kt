/*
 * Signature upload input built on BaseData. The encoded image and folio are Gson-mapped, and auth
 * is an extra value that SaveSignatureService reads.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class SaveSignatureData : BaseData() {
    @SerializedName("encodedImage")
    var encodedImage: String? = null

    @SerializedName("folio")
    var folio: String? = null

    internal var auth: String? = null

    /**
     * Leaves auth out of the printed text.
     */
    override fun toString(): String {
        return "SaveSignatureData(encodedImage=$encodedImage, folio=$folio)"
    }
}
