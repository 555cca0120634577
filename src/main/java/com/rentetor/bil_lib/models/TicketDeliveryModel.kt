/*
 * Carries a masked address and an integer address type across Android Parcel boundaries.
 */
package com.rentetor.bil_lib.models

import android.os.Parcel
import android.os.Parcelable

class TicketDeliveryModel(var maskedAddress: String?, var addressType: Int) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them, string first and then int.
     * Reordering either side would corrupt the unparceled values.
     */
    protected constructor(`in`: Parcel) : this(`in`.readString(), `in`.readInt()) {}

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(maskedAddress)
        dest.writeInt(addressType)
    }

    override fun describeContents(): Int {
        // 0 means the parcel holds no file descriptors.
        return 0
    }



    companion object CREATOR : Parcelable.Creator<TicketDeliveryModel> {
        override fun createFromParcel(parcel: Parcel): TicketDeliveryModel {
            return TicketDeliveryModel(parcel)
        }

        override fun newArray(size: Int): Array<TicketDeliveryModel?> {
            return arrayOfNulls(size)
        }
    }
}
