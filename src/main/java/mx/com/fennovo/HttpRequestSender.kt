/*
 * Sends one JSON request by GET, POST or PUT and delivers either the raw response text or an
 * ErrorModel through a TransactionCallback. send sets up the connection, does the network I/O on
 * Dispatchers.IO and then, back on the main dispatcher, sorts out transport failures and HTTP
 * status codes. A 200 body goes to handleResponse, which checks its errorCode and savedOk fields.
 * Other bodies go to validateResponseError, which extracts a code and a description. The
 * statusCode field is written during the I/O and read by both later steps.
 */
package mx.com.fennovo

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.LogTools

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * connectionType selects the method and timeouts. request decides whether failures map to the
 * sale-specific code EC_0004.
 */
class HttpRequestSender(
    private val request: PaymentClient.RequestType,
    private val json: String,
    private val headers: HashMap<String, String>,
    private val url: String,
    private val connectionType: HttpMethod
) {
    /**
     * Stays null if connecting or writing throws before a response code is read. It is written on
     * the IO dispatcher and read afterwards on Main and in validateResponseError.
     */
    private var statusCode: Int? = null

    enum class HttpMethod {
        GET, POST, PUT
    }

    // functions
    fun send(callback: TransactionCallback) {
        var showURL: String
        try {
            // Only the host and the last path segment are logged
            val url_parts = url.split("/")
            showURL = url_parts[2] + "..." + url_parts[url_parts.size - 1]
            LogTools.log("url: ${showURL}", LogTools.Level.DEBUG)
        } catch (e: Exception) {
        }

        var connection = URL(ApiClient.pointed(url)).openConnection() as HttpURLConnection
        connection.setRequestProperty("Content-Type", "application/json")
        for (item in headers) {
            val value = item.value
            // Headers whose value is empty or the literal text "null" are left off the request.
            if (value.isNotEmpty() && value != "null")
                connection.setRequestProperty(item.key, value)
        }

        // The callback therefore runs on the main dispatcher, while only the withContext block
        // runs on IO.
        MainScope().launch(Dispatchers.Main) {
            var error: ErrorModel = ErrorModel()
            var errorDescription = ""
            // Failures are recorded in error instead of propagating, so the classification below
            // always runs with whatever body was read.
            val response: String = withContext(Dispatchers.IO) {
                var stringJson = ""
                var osw: OutputStreamWriter? = null
                var br: BufferedReader? = null
                try {
                    when (connectionType) {
                        HttpMethod.POST, HttpMethod.PUT -> {
                            connection.connectTimeout = 55000
                            connection.readTimeout = 55000
                            // No method is set for POST because HttpURLConnection sends POST once
                            // doOutput is enabled and the output stream is used.
                            connection.doOutput = true
                            if (connectionType == HttpMethod.PUT) {
                                connection.requestMethod = "PUT"
                            }
                            osw = OutputStreamWriter(connection.outputStream)
                            osw.write(json)
                            osw.flush()
                            statusCode = connection.getResponseCode()
                            br =
                                (if (statusCode == 200) connection.getInputStream() else connection.errorStream)?.let { BufferedReader(InputStreamReader(it)) }
                            var line: String?
                            while (br?.readLine().also { line = it } != null) {
                                // Lines are joined without separators, so line breaks in the body
                                // are dropped.
                                stringJson += line
                            }
                        }
                        HttpMethod.GET -> {
                            connection.connectTimeout = 20000
                            connection.readTimeout = 20000
                            connection.requestMethod = "GET"
                            // Reading responseCode already sends the request and waits for the
                            // reply.
                            statusCode = connection.responseCode
                            connection.connect()
                            br =
                                (if (statusCode == 200) connection.getInputStream() else connection.errorStream)?.let { BufferedReader(InputStreamReader(it)) }
                            stringJson = br?.readLines()?.joinToString("") ?: ""
                        }
                    }
                } catch (errorTimeOut: SocketTimeoutException) {
                    LogTools.log("errorTimeOut = ${errorTimeOut}")
                    error?.internal = ErrorModel.Code.EC_0002
                } catch (errorEx: Exception) {
                    LogTools.log("errorEx  = ${errorEx}")
                    // Matching is case-insensitive on the message. A message matching none of the
                    // three phrases, or a null message, gives EC_0001.
                    if (errorEx.message?.contains(
                            "Unable to resolve host",
                            ignoreCase = true
                        ) == true
                    ) {
                        error?.internal = ErrorModel.Code.EC_0002
                    } else if (errorEx.message?.contains(
                            "Failed to connect",
                            ignoreCase = true
                        ) == true
                    ) {
                        error?.internal = ErrorModel.Code.EC_0002
                    } else if (errorEx.message?.contains(
                            "connection abort",
                            ignoreCase = true
                        ) == true
                    ) {
                        error?.internal = ErrorModel.Code.EC_0002
                    } else {
                        error?.internal = ErrorModel.Code.EC_0001
                    }
                } finally {
                    // Close failures are only logged and never change the request's outcome.
                    try {
                        osw?.close()
                        br?.close()
                    } catch (ex: Exception) {
                        LogTools.log(ex)
                    }
                }
                // A 200 whose body fails ExtensionTools.isValid is turned into EC_0003, so it
                // never reaches handleResponse.
                if (statusCode == 200) {
                    if (!ExtensionTools.isValid(stringJson)) {
                        error?.internal = ErrorModel.Code.EC_0003
                    }
                }
                stringJson
            }
            LogTools.log("error.error = ${error?.error} isFunctionSale(request) = ${isFunctionSale(request)} responseCode= ${statusCode}")
            // A recorded I/O error takes precedence over the status code. It is raised to EC_0004
            // only when error.error's text equals "EC_0002" and the request is DO_RETAIL.
            if (error?.error != null) {
                errorDescription = error?.error.toString()
                if (errorDescription == "EC_0002")
                    if (isFunctionSale(request)) {
                        error?.internal = ErrorModel.Code.EC_0004
                    }
                callback.onError(error)
            } else {
                // A null statusCode with no recorded error falls into the else branch.
                when (statusCode) {
                    200 -> {
                        handleResponse(response, callback)
                    }
                    // These statuses ignore the body and give EC_0004 for DO_RETAIL and EC_0002
                    // for other requests.
                    404, 408, 502, 503, 504 -> {
                        if (isFunctionSale(request)) {
                            error?.internal = ErrorModel.Code.EC_0004
                        } else {
                            error?.internal = ErrorModel.Code.EC_0002
                        }
                        callback.onError(error)
                    }
                    401, 403, 405, 407 -> {
                        error?.internal = ErrorModel.Code.EC_0005
                        callback.onError(error)
                    }
                    else -> {
                        // Other statuses, such as 400 or 500, are classified from the error body.
                        callback.onError(validateResponseError(response))
                    }
                }
            }
        }
    }

    /**
     * Decides whether a 200 body is a success. onResponse always receives the original string,
     * even when only an array's first element was inspected.
     */
    fun handleResponse(response: String, callback: TransactionCallback) {
        // The same EC_0001 error is used for the generic server message, an empty array and
        // unparsable JSON.
        var error: ErrorModel? = ErrorModel()
        error!!.internal = ErrorModel.Code.EC_0001
        if (response.contains("Ha ocurrido un error al procesar su solicitud.")) {
            callback.onError(error)
        } else {
            val string2JSON: JSONObject = try {
                if (response.startsWith("[")) {
                    val jsonArray = JSONArray(response)
                    if (jsonArray.length() > 0) {
                        jsonArray[0] as JSONObject
                    } else {
                        callback.onError(error)
                        return
                    }
                } else {
                    JSONObject(response)
                }
            } catch (ex: JSONException) {
                LogTools.log(ex)
                callback.onError(error)
                return
            }
            // A valid non-200 error code outside of a sale, or UNAUTHORIZED, is only accepted when "savedOk" is present
            if (string2JSON.isNull("errorCode")) {
                callback.onResponse(response)
            } else if (!(ExtensionTools.isValid(string2JSON.getString("errorCode")) && string2JSON.getString("errorCode")
                    .trim().toString() != "200" && request != PaymentClient.RequestType.DO_RETAIL) && string2JSON.getString("errorCode")
                    .trim().toString() != "UNAUTHORIZED"
            ) {
                callback.onResponse(response)
            } else {
                // Any savedOk value other than JSON null turns the error code into a success.
                if (!string2JSON.isNull("savedOk")) {
                    if (string2JSON.getString("savedOk").trim().toString() != null) {
                        callback.onResponse(response)
                        return
                    }
                }
                // A body that began as an array cannot be parsed as an object there and yields
                // EC_0001.
                callback.onError(validateResponseError(response))
            }
        }
    }

    /**
     * errorCode is read first, falling back to code. The description is the first present of
     * errorFriendlyDescription, errorDescription and message.
     */
    fun validateResponseError(response: String): ErrorModel {
        LogTools.log("Client.validateResponseError: ${response}", LogTools.Level.DEBUG)
        val error = ErrorModel()
        try {
            val errorJSON = JSONObject(response)
            var errorCode: String? = null
            if (!errorJSON.isNull("errorCode")) {
                errorCode = errorJSON.getString("errorCode")
            } else if (!errorJSON.isNull("code")) {
                errorCode = errorJSON.getString("code")
            }
            // Code "101" maps to EC_0007 whatever the description.
            if (errorCode == "101") {
                error.internal = ErrorModel.Code.EC_0007
            } else {
                if (!errorJSON.isNull("errorFriendlyDescription")) {
                    error.description = errorJSON.getString("errorFriendlyDescription")
                } else if (!errorJSON.isNull("errorDescription")) {
                    error.description = errorJSON.getString("errorDescription")
                } else if (!errorJSON.isNull("message")) {
                    error.description = errorJSON.getString("message")
                }
                if (!ExtensionTools.isValid(error.description)) {
                    // With no usable description, a 4xx status gives EC_0006. Anything else,
                    // including the 200 seen when handleResponse calls this, gives EC_0001.
                    if (statusCode != null && statusCode!! in 400..499) {
                        error.internal = ErrorModel.Code.EC_0006
                        return error
                    }
                    error.internal = ErrorModel.Code.EC_0001
                } else {
                    // The body's code is used, or else the status as text. For example, a 500
                    // whose body has neither errorCode nor code gives "500", and a null statusCode
                    // gives "null".
                    error.error = errorCode ?: statusCode.toString()
                }
            }
        } catch (ex: JSONException) {
            LogTools.log(ex)
            // A body that is not a JSON object, such as an array or plain text, maps to EC_0001.
            error.internal = ErrorModel.Code.EC_0001
        }
        return error
    }

    fun isFunctionSale(functionName: PaymentClient.RequestType): Boolean {
        // Only DO_RETAIL counts as a sale for the EC_0004 mappings.
        return functionName == PaymentClient.RequestType.DO_RETAIL
    }
}
