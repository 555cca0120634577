// Stand-in: the parcelables of the P5 terminal's device service (PIN pad), declared in
// stubs/aidl.
package com.jaltedex.service.aidl.pinpad

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class IPinOption(
    var beepWhenPressKey: Boolean = false, var considerCancelAsBypass: Boolean = false,
    var considerClearKeyAsCancel: Boolean = false, var considerTimeoutAsBypass: Boolean = false,
    var maxPinLength: Int = 12, var minPinLength: Int = 4, var maxWaitingSeconds: Int = 60,
    var optBehaviorOfBackspace: Int = 0, var optPinLenGreaterThanMaxLen: Int = 0, var optPinLenLessThanMinLen: Int = 0,
    var optZeroPinLen: Int = 0, var pinCacheSeconds: Int = 0, var randomKeyPad: Boolean = false,
) : Parcelable

@Parcelize
class IKeyRegion(val left: Int, val top: Int, val right: Int, val bottom: Int, val type: Int) : Parcelable

@Parcelize
class IPinpadRegion(
    var keyboardRegion: IKeyRegion? = null, var funcKeyList: List<IKeyRegion> = listOf(),
    var numKeyList: List<IKeyRegion> = listOf(),
) : Parcelable
