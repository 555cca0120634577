package mx.com.fennovo

import com.google.gson.JsonParser
import mx.com.fenreren.mobile.model.AidListModel
import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.StringTools

class AidDownloadClient(private val deviceData: DeviceData) :
    ApiClient(deviceData) {

    /**
     * Returns the aggregation url for the configured environment, otherwise the default base url
     */
    override fun getBaseUrl(): String =
        if (deviceData.server === ServerModel.AGGREGATION) {
            // QA and UAT share one host, and any other environment value gets the www host.
            when (deviceData.environment) {
                EnvironmentModel.DEV -> "https://dev.intelipos.io/mmc-ws/"
                EnvironmentModel.QA, EnvironmentModel.UAT -> "https://qa.intelipos.io/mmc-ws/"
                else -> "https://www.intelipos.io/mmc-ws/"
            }
        } else super.getBaseUrl()

    /**
     * For INTELIPOS, getBaseUrl returns the parent's base url, so the same "app/downloadAid" path
     * is appended to that host.
     */
    override fun getServiceVersion(): String = when(deviceData.server) {
        ServerModel.AGGREGATION,
        ServerModel.INTELIPOS -> "${getBaseUrl()}app/downloadAid"

        else -> TODO()
    }

    /**
     * For the supported servers, the error payload is an empty response object serialized to JSON.
     */
    override fun getErrorCode(): String = gson.toJson(
        when(deviceData.server) {
            ServerModel.AGGREGATION,
            ServerModel.INTELIPOS-> EmptyResponse()

            else -> TODO()
        }
    )

    override fun parseClientModel(response: String): ClientModel = AidListModel().apply {
        when (deviceData.server) {
            ServerModel.AGGREGATION,
            ServerModel.INTELIPOS -> {
                val aidData = JsonParser.parseString(response).asJsonObject
                // Aid List String is obtained in Json Configuration variable
                if (aidData.has(JSON_CONFIG)) {
                    // The data-URI prefix is stripped so that only base64 text reaches the
                    // decoder; the decoded JSON text is also kept raw in aidConfig.
                    val jsonDecoded = StringTools.base64DecodeToString(
                        aidData[JSON_CONFIG].toString().replace("data:application/json;base64,", "")
                    )
                    aidConfig = jsonDecoded

                    val jsonAidConfig = JsonParser.parseString(jsonDecoded).asJsonObject
                    val jsonAids = jsonAidConfig.getAsJsonArray("aids")

                    // The TypeToken keeps the element type, so Gson builds EmvTerminalConfig
                    // objects rather than generic maps.
                    val listType = AidListTypeToken().type
                    val aidList: ArrayList<EmvTerminalConfig> =
                        gson.fromJson(jsonAids, listType)

                    // A fresh list is filled with one AidModel per downloaded entry, in the
                    // server's order.
                    this.aidList = ArrayList()
                    aidList.map { config ->
                        this.aidList!!.add(config.toAidModel())
                    }
                }
            }
            else -> TODO()
        }
    }

    companion object {
        private const val JSON_CONFIG = "jsonConfiguration"
    }
}
