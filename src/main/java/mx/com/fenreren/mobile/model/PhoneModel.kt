/*
 * Holds device and app details such as versions, serial number, brand, model, battery level and
 * coordinates, all as nullable strings. The class also builds a combined app label and a text dump
 * of every field.
 */
package mx.com.fenreren.mobile.model

class PhoneModel {
    var appName: String? = null
    var appVersion: String? = null
    var firmwareVersion: String? = null
    var serialNumber: String? = null
    var brand: String? = null
    var model: String? = null
    var batteryLevel: String? = null
    var latitude: String? = null
    var longitude: String? = null

    /**
     * Joins the two values with no separator, so "App" and "1.2" give "App1.2". A null value is
     * written as the text "null", so two nulls give "nullnull".
     */
    fun fullVersionApp():String = "${appName}${appVersion}"

    override fun toString(): String {
        return "PhoneModel(appName=$appName, appVersion=$appVersion, firmwareVersion=$firmwareVersion, serialNumber=$serialNumber, brand=$brand, model=$model, batteryLevel=$batteryLevel, latitude=$latitude, longitude=$longitude)"
    }
}
