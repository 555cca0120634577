// Stand-in: the parcelables of the P5 terminal's device service (card reader), declared in
// stubs/aidl; the service (stubs/p5) fills them from the card handed to the terminal.
package com.jaltedex.service.aidl.cardreader

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class IMagCardResponse(
    val trackStandard: Int, val track1Status: Int, val track1Data: String?, val track2Status: Int,
    val track2Data: String?, val track3Status: Int, val track3Data: String?,
) : Parcelable

@Parcelize
class IRfCardResponse(
    val type: Int, val subType: Int, val UID: ByteArray?, val ATQA: ByteArray? = null, val ATQB: ByteArray? = null,
    val ATS: ByteArray? = null, val ATTRIBResp: ByteArray? = null, val PUPI: ByteArray? = null, val SAK: ByteArray? = null,
) : Parcelable
