/*
 * The interface declares the routes, and its companion implements the same interface by handing
 * each call to a Retrofit proxy built for the current base URL. Callers write
 * RentetorEndpoints.doSale(...) and pass the reply to body. body returns a 2xx reply's body and
 * otherwise throws. A 400 whose body is {"statusInfo":"..."} throws that text, a 500 with a
 * non-JSON body throws "El servidor respondió 500", and a 204 with no body throws "El servidor
 * respondió 204". ReaderManagerBT.context must be set before the first call.
 */
package com.rentetor.bil_lib.models.services

import android.content.Context
import com.google.gson.JsonParser
import com.rentetor.bil_lib.domain.ReaderManagerBT
import com.rentetor.bil_lib.models.UtilsSdk
import com.rentetor.bil_lib.models.entities.GenerateSunmiKeyResponse
import com.rentetor.bil_lib.models.entities.GetKeysSunmiRequest
import com.rentetor.bil_lib.models.entities.RefundTransactionRequest
import com.rentetor.bil_lib.models.entities.RefundTransactionResponse
import com.rentetor.bil_lib.models.entities.RequestSaleParamsWithMSI
import com.rentetor.bil_lib.models.entities.RequestSaleResult
import com.rentetor.bil_lib.models.entities.ResponseFields
import com.rentetor.bil_lib.models.entities.StoreSignatureParams
import com.rentetor.bil_lib.models.entities.StoreSignatureResult
import com.rentetor.bil_lib.models.entities.TicketInfoRequest
import com.rentetor.bil_lib.models.entities.createDeviceParams
import com.rentetor.bil_lib.models.entities.setDevicePIN2Response
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The Rentetor back end. Its base URL is a setting: the "url_servicio" entry of the SDK's
 * "rentetor_sdk" preferences, else the host of the SDK's mode. Refusals come as 4xx replies whose
 * body carries statusInfo.
 */
interface RentetorEndpoints {
    /**
     * Paths are relative, so they are appended to the base URL's path; Retrofit requires that base
     * URL to end in a slash.
     */
    @POST("sdk/device")
    suspend fun doCreateDevice(@Body params: createDeviceParams): Response<setDevicePIN2Response>

    @POST("sdk/sale")
    suspend fun doSale(@Body params: RequestSaleParamsWithMSI): Response<RequestSaleResult>

    @POST("sdk/signature")
    suspend fun doStoreSignature(@Body params: StoreSignatureParams): Response<StoreSignatureResult>

    @POST("sdk/refund")
    suspend fun doRefund(@Body request: RefundTransactionRequest): Response<RefundTransactionResponse>

    @POST("sdk/ticket")
    suspend fun doTicketInfo(@Body request: TicketInfoRequest): Response<ResponseFields>

    @POST("sdk/sunmi/keys")
    suspend fun doGetSunmiKeys(@Body request: GetKeysSunmiRequest): Response<GenerateSunmiKeyResponse>

    /**
     * Callers use the companion itself as the service object.
     */
    companion object : RentetorEndpoints {
        const val PREFS = "rentetor_sdk"
        const val KEY_URL = "url_servicio"
        /** status of an approved sale or refund. */
        const val APPROVED = "approved"
        private const val URL_PRODUCTION = "https://api.rentetor.example/"
        private const val URL_TEST = "https://sandbox.rentetor.example/"
        // One client serves every rebuilt proxy, so its connection pool outlives a change of URL.
        private val client = OkHttpClient()
        // Caches only the last proxy with its URL; alternating between two URLs rebuilds the proxy
        // each time.
        private var service: Pair<String, RentetorEndpoints>? = null

        // Callers on several coroutines read and replace service one at a time.
        @Synchronized
        private fun api(): RentetorEndpoints {
            // Read on every call, so a change to url_servicio takes effect on the next request
            // without a restart.
            val url = ReaderManagerBT.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_URL, null)
                ?: if (UtilsSdk.isModeTest()) URL_TEST else URL_PRODUCTION
            service?.takeIf { it.first == url }?.let { return it.second }
            // replies resume the caller's coroutine from OkHttp's thread, not through the main looper
            return Retrofit.Builder().baseUrl(url).client(client).callbackExecutor { it.run() }
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(RentetorEndpoints::class.java).also { service = url to it }
        }

        // Each call goes through api(), which re-checks the URL first.
        override suspend fun doCreateDevice(params: createDeviceParams) = api().doCreateDevice(params)
        override suspend fun doSale(params: RequestSaleParamsWithMSI) = api().doSale(params)
        override suspend fun doStoreSignature(params: StoreSignatureParams) = api().doStoreSignature(params)
        override suspend fun doRefund(request: RefundTransactionRequest) = api().doRefund(request)
        override suspend fun doTicketInfo(request: TicketInfoRequest) = api().doTicketInfo(request)
        override suspend fun doGetSunmiKeys(request: GetKeysSunmiRequest) = api().doGetSunmiKeys(request)

        /** The reply's body; a refusal throws with the back end's statusInfo. */
        fun <T> body(response: Response<T>): T = response.body()?.takeIf { response.isSuccessful }
            ?: throw Exception(response.errorBody()?.string()?.let { runCatching { JsonParser.parseString(it).asJsonObject["statusInfo"].asString }.getOrNull() }
                ?: "El servidor respondió ${response.code()}")
    }
}
