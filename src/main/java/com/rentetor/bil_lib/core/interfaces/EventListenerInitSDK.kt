package com.rentetor.bil_lib.core.interfaces

import com.rentetor.bil_lib.core.InitSDKResult

/**
 * Receives the outcome of RentetorSDK.initSDK on the main thread.
 */
interface EventListenerInitSDK {
    fun resultInitSdk(resultInitSdk: InitSDKResult<String>)
    fun resultIsReaderSunmi(isSunmi: Boolean)
    /** Progress notes of the start-up (keys, HAL); ignored unless overridden. */
    fun messageTrackeo(message: String) {}
}
