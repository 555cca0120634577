/*
 * initSumniHAL starts the HAL with Mexico's terminal configuration and the stored keys, records
 * the result in ready and, on success, fills the shared infoReader. exchange then passes each
 * command straight to the HAL and returns its answer.
 */
package com.rentetor.bil_lib.domain.transaction

import android.content.Context
import com.google.gson.JsonObject
import com.rentetor.bil_lib.core.interfaces.EventListenerInitSDK
import com.rentetor.bil_lib.core.interfaces.IreaderManager
import com.rentetor.bil_lib.domain.SunmiHelper
import com.rentetor.bil_lib.emv.SunmiEmvUtil
import com.rentetor.bil_lib.models.RentetorDao
import com.rentetor.bil_lib.models.UtilsSdk
import com.rentetor.bil_lib.models.entities.infoReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sunmi.SunmiPos

/**
 * The Sunmi POS's own card reader: its EMV HAL, started with the terminal configuration and the
 * Sunmi keys that RentetorDao keeps.
 */
object SunmiHal : IreaderManager {
    private var ready = false

    fun initSumniHAL(context: Context, listener: EventListenerInitSDK) {
        val dao = RentetorDao()
        val emv = SunmiEmvUtil()
        // Keys that are not stored are passed as empty strings, and the HAL's answer alone decides
        // ready.
        ready = SunmiPos.emv.init(emv.getConfig(emv.COUNTRY_MEXICO), dao.getPEK(context).orEmpty(),
            dao.getKSN(context).orEmpty(), dao.getCheckValue(context).orEmpty())
        if (ready) {
            infoReader.statusReaderConection = true
            infoReader.name = "SUNMI"
            infoReader.readerTypeName = "SUNMI"
            infoReader.serialNumber = SunmiHelper.getSerialNumber()
        }
        listener.messageTrackeo(if (ready) "Lector Sunmi listo" else "El lector Sunmi rechazó las llaves")
    }

    /**
     * Both the HAL start and UtilsSdk.isSunmiReader must hold, so a started HAL still reads as
     * disconnected when that flag is off.
     */
    override fun isConnected() = ready && UtilsSdk.isSunmiReader

    override suspend fun exchange(request: JsonObject): JsonObject = withContext(Dispatchers.IO) { SunmiPos.emv.answer(request) }
}
