/*
 * Carries latitude and longitude as strings that Gson serializes under the same names, with
 * setters for writing and toString for logging.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class LocationPayload {
    @SerializedName("latitude")
    private var latitude: String? = null

    @SerializedName("longitude")
    private var longitude: String? = null

    fun setLatitude(lat: String?) {
        latitude = lat
    }

    fun setLongitude(long: String?) {
        longitude = long
    }

    override fun toString(): String {
        return "Location(latitude=$latitude, longitude=$longitude)"
    }
}
