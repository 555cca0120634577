/*
 * Describes a device for Gson to serialize: business and folio identifiers, serial number, an
 * encoded image string and a nested Location2 holding coordinates.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class DeviceRegistration {

    @SerializedName("businessId")
    var businessId: String? = null

    @SerializedName("folio")
    var folio: String? = null

    @SerializedName("location")
    var location: Location2? = null

    @SerializedName("serialNumber")
    var serialNumber: String? = null

    @SerializedName("encodedImage")
    var encodedImage: String? = null

    /**
     * Latitude and longitude are kept as strings rather than numbers, and toString labels the
     * object "Location".
     */
    class Location2 {
        @SerializedName("latitude")
        var latitude: String? = null

        @SerializedName("longitude")
        var longitude: String? = null

        override fun toString(): String {
            return "Location(latitude=$latitude, longitude=$longitude)"
        }
    }

}
