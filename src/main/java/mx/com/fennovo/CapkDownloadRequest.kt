/*
 * Builds the request that downloads CA public keys (CAPK) from the payment server and turns the
 * reply into a CapkListModel. The server chosen in DeviceData decides the base host, and
 * getServiceVersion adds the endpoint path to it. parseClientModel looks for a base64-encoded JSON
 * configuration. It decodes that configuration, keeps the decoded text, and converts each entry of
 * its "capkData" array into a public-key model.
 */
package mx.com.fennovo

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import mx.com.fenreren.mobile.model.CapkListModel
import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.StringTools
import mx.com.zalratec.ReaderException

class CapkDownloadRequest(private val deviceConfig: DeviceData) :
    ApiClient(deviceConfig) {

    /**
     * A subclass of TypeToken captures the full generic type ArrayList<CAPublicKeyData>. Gson then
     * builds list elements of that class instead of generic maps, which type erasure would
     * otherwise cause.
     */
    class CapkListTypeToken : TypeToken<ArrayList<CAPublicKeyData>>() {}

    override fun getErrorCode(): String = when (deviceConfig.server) {
        // The value returned here is the JSON of an empty EmptyResponse object.
        ServerModel.INTELIPOS, ServerModel.AGGREGATION -> gson.toJson(EmptyResponse())
        else -> TODO()
    }

    override fun getBaseUrl() = when (deviceConfig.server) {
        // AGGREGATION hosts depend on the environment. DEV has its own host, QA and UAT share one,
        // and every other environment uses a third.
        ServerModel.AGGREGATION -> when (deviceConfig.environment) {
            EnvironmentModel.DEV -> "https://dev.pos-gateway.example/mmc-ws/"
            EnvironmentModel.QA,
            EnvironmentModel.UAT -> "https://qa.pos-gateway.example/mmc-ws/"
            else -> "https://www.pos-gateway.example/mmc-ws/"
        }
        else -> super.getBaseUrl()
    }

    override fun getServiceVersion() = when (deviceConfig.server) {
        // The result is the full endpoint URL: the base URL chosen above with "app/downloadCapk"
        // appended.
        ServerModel.INTELIPOS, ServerModel.AGGREGATION -> getBaseUrl() + "app/downloadCapk"
        else -> TODO()
    }

    @Throws(ReaderException::class)
    override fun parseClientModel(response: String): ClientModel {
        val entityModel = CapkListModel()

        val jObject = when (deviceConfig.server) {
            ServerModel.INTELIPOS -> JsonParser.parseString(response).asJsonObject
            ServerModel.AGGREGATION -> JsonParser.parseString(response).asJsonObject
            else -> TODO()
        }

        // When the key is absent, the model goes back with neither capkCongif nor capkList set by
        // this method.
        if (jObject.has("jsonConfiguration")) {
            // The configuration arrives as a base64 data URI; strip the prefix before decoding
            entityModel.capkCongif = StringTools.base64DecodeToString(
                jObject.get("jsonConfiguration").toString().replace("data:application/json;base64,", "")
            )

            // The decoded text must itself be a JSON object holding a "capkData" array. Otherwise
            // JsonParser or getAsJsonArray throws before any key is added.
            val office = gson.fromJson<ArrayList<CAPublicKeyData>>(
                JsonParser.parseString(entityModel.capkCongif).asJsonObject.getAsJsonArray("capkData"),
                CapkListTypeToken().type)

            // A fresh list is assigned on each parse, so the `!!` below cannot see null.
            entityModel.capkList = arrayListOf()
            office.forEach{ capk: CAPublicKeyData ->
                entityModel.capkList!!.add(capk.toCaPublicKeyModel())
            }
        }

        return entityModel
    }
}
