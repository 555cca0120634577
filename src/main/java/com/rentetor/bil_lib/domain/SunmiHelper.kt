/*
 * Detects Sunmi or RENTETOR-branded devices and manages their reader keys. getSunmiKeys checks the
 * PEK, KSN and check value stored through RentetorDao. If any of them is missing, it calls
 * generateSunmiKeys to fetch the keys from the server and store them. Both key methods return
 * localized status strings instead of throwing. getSerialNumber chooses the serial API by SDK
 * level, and connectReaderIfSunmi starts the Sunmi HAL only on a matching device.
 */
package com.rentetor.bil_lib.domain

import android.content.Context
import android.os.Build
import android.util.Log

import com.rentetor.bil_lib.R
import com.rentetor.bil_lib.core.interfaces.EventListenerInitSDK
import com.rentetor.bil_lib.domain.transaction.SunmiHal
import com.rentetor.bil_lib.models.RentetorDao
import com.rentetor.bil_lib.models.entities.GetKeysSunmiRequest
import com.rentetor.bil_lib.models.services.RentetorEndpoints

import java.util.Locale

object SunmiHelper{
    const val SUNMI_GENERIC_READER_SN = "GENERIC-ULTRA-READER"
    private const val MAX_READER_CONNECTION_ATTEMPTS = 3
    const val WEB_REQUEST_IPEK = 4884

    fun isSunmi(): Boolean {
        // Matches the brand case-insensitively; RENTETOR-branded devices count as Sunmi too.
        return android.os.Build.BRAND.uppercase(Locale.getDefault())
            .contains("SUNMI") || android.os.Build.BRAND.uppercase(Locale.ROOT)
            .contains("RENTETOR")
    }

    /**
     * validar si tenemos los keys de SUNMI
     */
    suspend fun getSunmiKeys(cntx: Context): String {
        val mRentetorDao = RentetorDao()
        return if (isSunmi()) {
            // One missing value is enough to trigger a full refetch. The result of
            // generateSunmiKeys is discarded, and the first-time message is returned whether or
            // not the fetch succeeded.
            if (mRentetorDao.getPEK(cntx).isNullOrEmpty() || mRentetorDao.getKSN(cntx).isNullOrEmpty() || mRentetorDao.getCheckValue(cntx).isNullOrEmpty()){
                generateSunmiKeys(cntx)
                ReaderManagerBT.context.getString(R.string.keys_sunmi_first_time)
            } else ReaderManagerBT.context.getString(R.string.sunmi_keys_obtained)
        } else ReaderManagerBT.context.getString(R.string.not_is_sunmi_reader)
    }

    /**
     * Solicita los keys de SUNMI al servidor y los guarda
     */
    suspend fun generateSunmiKeys(cntx: Context): String {
        val mGetKeysSunmiRequest = GetKeysSunmiRequest(SUNMI_GENERIC_READER_SN)
        val response = RentetorEndpoints.doGetSunmiKeys(mGetKeysSunmiRequest)
        val mRentetorDao = RentetorDao()
        // Only 200 and 201 count as success. Any other code leaves the stored keys unchanged and
        // returns the failure message.
        return if (response.code() == 200 || response.code() == 201) {
            // A missing body or field is stored as the string "-1" rather than skipped.
            val encryptedIPEK = response.body()?.encryptedIPEK ?: "-1"
            val ksn = response.body()?.ksn ?: "-1"
            val checkValue = response.body()?.checkValue ?: "-1"
            mRentetorDao.setIPEK(cntx, encryptedIPEK)
            mRentetorDao.setKSN(cntx, ksn)
            mRentetorDao.setCheckValue(cntx, checkValue)
            cntx.getString(R.string.initialized_keys_sunmi)
        } else cntx.getString(R.string.initialized_sdk_keys_sunmi_no)
    }

    /**
     * Obtiene el numero de serie del dispositivo; desde Android O usa [Build.getSerial]
     * y si falla regresa el serial generico
     */
    fun getSerialNumber(): String {
        val serial =
            if (needReadPhoneStatePermission())
                // On Android O and later, getSerial can throw, for example when READ_PHONE_STATE
                // has not been granted. In that case the generic reader serial is returned.
                try {
                    Build.getSerial()
                } catch (e: Exception) {
                    SUNMI_GENERIC_READER_SN
                } else {
                // Older SDK levels read the static Build.SERIAL field, which needs no runtime
                // permission.
                Build.SERIAL
            }
        return serial
    }

    fun connectReaderIfSunmi(context: Context, listener: EventListenerInitSDK) {
        if (isSunmi()) {
            Log.d("Sunmi", "Es un lector sunmi")
            SunmiHal.initSumniHAL(context, listener)
        } else Log.w("Sunmi", "An attempt was made to connect a sunmi reader, with a non-sunmi device")
    }

    private fun needReadPhoneStatePermission() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
