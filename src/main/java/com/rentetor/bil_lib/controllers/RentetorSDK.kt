/*
 * Starts the SDK in one main-thread coroutine. It records the mode and clears the logged-in flag,
 * then registers the device with the back end on the IO dispatcher. On the built-in reader it also
 * fetches the keys and connects the reader. Success is reported only after every step has
 * returned, and any exception, including a missing token, ends in a single Error.
 */
package com.rentetor.bil_lib.controllers

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.rentetor.bil_lib.core.InitSDKResult
import com.rentetor.bil_lib.core.interfaces.EventListenerInitSDK
import com.rentetor.bil_lib.core.interfaces.InitRentetorSDK
import com.rentetor.bil_lib.crypto.SecurityUtilsRentetor
import com.rentetor.bil_lib.domain.IDGeneratorK
import com.rentetor.bil_lib.domain.ReaderManagerBT
import com.rentetor.bil_lib.domain.SunmiHelper
import com.rentetor.bil_lib.models.RentetorDao
import com.rentetor.bil_lib.models.UtilsSdk
import com.rentetor.bil_lib.models.entities.createDeviceParams
import com.rentetor.bil_lib.models.services.RentetorEndpoints
import com.rentetor.bil_lib.models.transaction.PagosEnv
import com.rentetor.bil_lib.models.transaction.Q6Descriptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Starts the SDK for the user's token: security keys, the device's id, the device's registration
 * with the back end (which refuses an unknown token) and its interest-free plans, and on a Sunmi
 * device its keys and card reader. The outcome arrives in resultInitSdk on the main thread.
 */
object RentetorSDK {
    fun initSDK(context: Context, mode: InitRentetorSDK.SdkMode, token: String?, listener: EventListenerInitSDK) {
        val ctx = context.applicationContext
        UtilsSdk.setModeSdk(mode)
        // The flag is cleared first, so sales stay refused while a start runs or after one fails.
        // Only register sets it back, as its last step.
        UtilsSdk.isLogedUser = false
        ReaderManagerBT.context = ctx
        MainScope().launch {
            try {
                // A null or blank token fails here, before any key or network work.
                if (token.isNullOrBlank()) throw Exception("Falta el token de usuario")
                // Registration does disk and network work, so it runs on the IO dispatcher. The
                // reader check below runs only if it returned normally.
                withContext(Dispatchers.IO) { register(ctx, token, listener) }
                UtilsSdk.isSunmiReader = SunmiHelper.isSunmi()
                listener.resultIsReaderSunmi(UtilsSdk.isSunmiReader)
                if (UtilsSdk.isSunmiReader) {
                    // The keys are fetched on the IO dispatcher, and the result is handed to
                    // messageTrackeo.
                    listener.messageTrackeo(withContext(Dispatchers.IO) { SunmiHelper.getSunmiKeys(ctx) })
                    SunmiHelper.connectReaderIfSunmi(ctx, listener)
                }
                listener.resultInitSdk(InitSDKResult.Success("SDK iniciado para ${UtilsSdk.businessName}"))
            } catch (e: Exception) {
                listener.resultInitSdk(InitSDKResult.Error(e))
            }
        }
    }

    private suspend fun register(ctx: Context, token: String, listener: EventListenerInitSDK) {
        SecurityUtilsRentetor.getInstance().bootstrap(ctx)
        val dao = RentetorDao()
        val id = dao.getIdDevice(ctx)
        // The device id persists across starts. A stored id is reused, and only a missing or empty
        // one is generated and saved through the DAO.
        if (id.isNullOrEmpty()) dao.setIdDevice(ctx, IDGeneratorK().createIDevice(listener)) else UtilsSdk.idDevice = id
        UtilsSdk.userToken = token
        UtilsSdk.brandDevice = Build.BRAND
        UtilsSdk.modelDevice = Build.MODEL
        UtilsSdk.osVersionDevice = Build.VERSION.RELEASE
        @Suppress("DEPRECATION")
        UtilsSdk.networkType = ctx.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.typeName ?: "NONE"
        val device = RentetorEndpoints.body(RentetorEndpoints.doCreateDevice(
            createDeviceParams(Build.MODEL, "", UtilsSdk.appVersion, clientInfo(), UtilsSdk.idDevice, UtilsSdk.osType, token)))
        UtilsSdk.email = device.email
        UtilsSdk.businessName = device.businessName
        // Each plan becomes a Q6Descriptor of commission, installments and minimum amount, saved
        // through the DAO. Interest-free payments are enabled only when at least one plan came
        // back.
        val plans = device.msiConfiguration.map { Q6Descriptor(it.commission, it.installments, it.minAmount) }
        dao.setArrayQ6Descriptor(ctx, plans)
        PagosEnv.setMsiEnable(plans.isNotEmpty())
        // The flag is set last, so it is true only when every step above finished.
        UtilsSdk.isLogedUser = true
    }

    /** The device as the back end records it, e.g. "SUNMI P2 / ANDROID 15". */
    internal fun clientInfo() = "${UtilsSdk.brandDevice} ${UtilsSdk.modelDevice} / ${UtilsSdk.osType} ${UtilsSdk.osVersionDevice}"
}
