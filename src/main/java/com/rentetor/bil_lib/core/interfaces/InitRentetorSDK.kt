package com.rentetor.bil_lib.core.interfaces

interface InitRentetorSDK {
    /** Picks the back end that the SDK talks to (see RentetorEndpoints). */
    enum class SdkMode { PRODUCTION, TEST }
}
