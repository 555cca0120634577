/*
 * Process-wide singleton holding SDK mode, session, app and device values, filled in by other code
 * such as RentetorDao.setIdDevice.
 */
package com.rentetor.bil_lib.models

import com.rentetor.bil_lib.core.interfaces.InitRentetorSDK

object UtilsSdk {
    private lateinit var mode : InitRentetorSDK.SdkMode

    /**
     * Throws UninitializedPropertyAccessException if setModeSdk has not been called yet, because
     * mode is lateinit.
     */
    fun isModeTest(): Boolean = mode == InitRentetorSDK.SdkMode.TEST

    fun setModeSdk(modesdk: InitRentetorSDK.SdkMode) {
        this.mode = modesdk
    }


    val msiDefault = 0
    var isLogedUser:Boolean = false
    lateinit var userToken:String
    val osType:String = "ANDROID"
    val appVersionShort:String = "7.0.17"
    val appVersion:String = "7.0.17 Elphrona - 233 (2.23)"
    /**
     * Set by RentetorDao.setIdDevice. This and the other lateinit fields throw if read before
     * they are assigned.
     */
    lateinit var idDevice:String
    lateinit var networkType:String
    lateinit var brandDevice:String
    lateinit var modelDevice:String
    lateinit var osVersionDevice:String
    var isSunmiReader:Boolean = false
    var signatureRotation:Boolean = false
    var businessName:String? = ""
    var email:String? = ""
}
