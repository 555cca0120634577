// Stand-in: the parcelables of the P5 terminal's device service (key manager), declared in
// stubs/aidl.
package com.jaltedex.service.aidl.keymanager

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class IPlainKeyInfo(
    var keyType: Int = 0, var keyIndex: Int = 0, var keyAlg: Int = 0, var keyValue: ByteArray? = null,
    var kcvType: Int = 0, var kcv: ByteArray? = null, var iksn: ByteArray? = null,
) : Parcelable

@Parcelize
class ICipherKeyInfo(
    var keyType: Int = 0, var keyIndex: Int = 0, var keyAlg: Int = 0, var cipherKeyValue: ByteArray? = null,
    var kcvType: Int = 0, var kcv: ByteArray? = null, var iksn: ByteArray? = null,
    var typeProtectionKey: Int = 0, var indexProtectionKey: Int = 0,
) : Parcelable

/** Filled by the service (an out parameter): readFromParcel reads what writeToParcel wrote. */
@Parcelize
class IKeyInfoResponse(var algType: Int = 0, var keyLen: Int = 0, var kcv: ByteArray? = null) : Parcelable {
    fun readFromParcel(parcel: Parcel) {
        algType = parcel.readInt()
        keyLen = parcel.readInt()
        kcv = parcel.createByteArray()
    }
}
