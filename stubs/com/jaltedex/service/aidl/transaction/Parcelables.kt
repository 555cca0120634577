// Stand-in: the parcelable of the P5 terminal's device service (EMV process), declared in
// stubs/aidl.
package com.jaltedex.service.aidl.transaction

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class ITransOption(
    var forceOnline: Boolean = false, var maxWaitingMs: Int = 60_000, var seePhoneStartTransAgain: Boolean = false,
    var skipPinVerification: Boolean = false, var waitCardBeforeTransaction: Boolean = false,
) : Parcelable
