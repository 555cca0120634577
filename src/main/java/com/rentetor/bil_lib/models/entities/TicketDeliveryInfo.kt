/*
 * Pairs a masked recipient with an address type code. It parcels them as a string followed by an
 * int, and toMap exposes both values keyed by their property names.
 */
package com.rentetor.bil_lib.models.entities

import android.os.Parcel
import android.os.Parcelable

data class TicketDeliveryInfo(
    val maskedAddresee: String,
    val addressType: Int) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(maskedAddresee)
        parcel.writeInt(addressType)
    }
    override fun describeContents(): Int {
        return 0
    }
    fun toMap(): Map<String, Any> {
        return mutableMapOf(
            "maskedAddresee" to maskedAddresee,
            "addressType" to addressType,
        )
    }
    companion object CREATOR : Parcelable.Creator<TicketDeliveryInfo> {
        /**
         * Reads in the same order writeToParcel wrote. The !! throws if the string read back is
         * null.
         */
        override fun createFromParcel(parcel: Parcel): TicketDeliveryInfo {
            return TicketDeliveryInfo(
                parcel.readString()!!,
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<TicketDeliveryInfo?> {
            return arrayOfNulls(size)
        }
    }
}
