/*
 * Gson request body for the VMSERVICES signature upload, holding location, business id, folio,
 * encoded image and serial number.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

/**
 * SaveSignatureService first fills it from SaveSignatureData's JSON, then sets every field
 * explicitly, so values from that first pass are replaced.
 */
internal class SaveSignatureVmRequest {
    @SerializedName("location")
    var location: LocationPayload? = null

    @SerializedName("businessId")
    var businessId: String? = null

    @SerializedName("folio")
    var folio: String? = null

    @SerializedName("encodedImage")
    var encodedImage: String? = null

    @SerializedName("serialNumber")
    var serialNumber: String? = null

    /**
     * Uses a label that differs from the class name.
     */
    override fun toString(): String {
        return "SaveSignatureVMServiceRequest(location=$location, businessId=$businessId, folio=$folio, encodedImage=$encodedImage, serialNumber=$serialNumber)"
    }


}
