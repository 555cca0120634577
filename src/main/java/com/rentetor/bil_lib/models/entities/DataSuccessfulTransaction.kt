/*
 * Carries the outcome of a finished transaction (status, card and amount details, signature and
 * ticket options) so it can be passed between Android components through a Parcel. writeToParcel
 * and Creator.createFromParcel must handle the same fields in the same order. Each nullable
 * non-string value is written after an int flag: 0 for absent, 1 for present. Strings rely on
 * Parcel's own null handling. Nested Result and TicketDeliveryInfo objects are written inline and
 * read back through their CREATORs. Android finds the Creator through the companion's static
 * CREATOR field.
 */
package com.rentetor.bil_lib.models.entities

import android.os.Parcel
import android.os.Parcelable

data class DataSuccessfulTransaction (
    var statusTransaction: String?,
    val result: Result?,
    val captureType: String?,
    val cvm: Int?,
    val ticket_delivery_info : TicketDeliveryInfo?,
    val msi:Int?,
    val email:String?,
    val phone:String? = "",
    val identifier: String?,
    val transactionReference: String?,
    val arqc: String?,
    val appID: String?,
    val AppLabel: String?,
    val transactionId: Long?,
    val deviceId: String?,
    val pan: String?,
    val amount: String?,
    val tip: String?,
    val bank: String?,
    val accaountType:String?,
    val skipSignature: Boolean?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the wire format. Adding, removing or reordering a property needs the
     * same change in createFromParcel, or every later read is shifted.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(statusTransaction)
        if (result == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Result's fields follow the 1 flag with no length prefix, so Result's own reader must
            // use up exactly what it writes here.
            result.writeToParcel(out, flags)
        }
        out.writeString(captureType)
        if (cvm == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(cvm)
        }
        if (ticket_delivery_info == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            ticket_delivery_info.writeToParcel(out, flags)
        }
        if (msi == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(msi)
        }
        out.writeString(email)
        out.writeString(phone)
        out.writeString(identifier)
        out.writeString(transactionReference)
        out.writeString(arqc)
        out.writeString(appID)
        out.writeString(AppLabel)
        if (transactionId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(transactionId)
        }
        out.writeString(deviceId)
        out.writeString(pan)
        out.writeString(amount)
        out.writeString(tip)
        out.writeString(bank)
        out.writeString(accaountType)
        if (skipSignature == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Example: false is written as 1 then 0, true as 1 then 1, and null as a single 0.
            out.writeInt(if(skipSignature)1 else 0)
        }
    }

    /**
     * Each argument is read in the exact sequence writeToParcel used. Named arguments do not
     * change the order, which stays top to bottom.
     */
    class Creator : Parcelable.Creator<DataSuccessfulTransaction> {
        override fun createFromParcel(parcel: Parcel): DataSuccessfulTransaction {
            return DataSuccessfulTransaction(
                statusTransaction = parcel.readString(),
                result = if (parcel.readInt() == 0) {
                    null
                } else {
                    Result.CREATOR.createFromParcel(parcel)
                },
                captureType = parcel.readString(),
                cvm = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                ticket_delivery_info = if (parcel.readInt() == 0) {
                    null
                } else {
                    TicketDeliveryInfo.CREATOR.createFromParcel(parcel)
                },
                msi = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                email = parcel.readString(),
                phone = parcel.readString(),
                identifier = parcel.readString(),
                transactionReference = parcel.readString(),
                arqc = parcel.readString(),
                appID = parcel.readString(),
                AppLabel = parcel.readString(),
                transactionId = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                deviceId = parcel.readString(),
                pan = parcel.readString(),
                amount = parcel.readString(),
                tip = parcel.readString(),
                bank = parcel.readString(),
                accaountType = parcel.readString(),
                skipSignature = if (parcel.readInt() == 0) {
                    null
                } else {
                    // Any non-zero int reads back as true.
                    parcel.readInt() != 0
                }
            )
        }
        /**
         * Returns an array of the requested size with every slot null, as the Parcelable.Creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<DataSuccessfulTransaction?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field on DataSuccessfulTransaction itself, which is
         * where Android's Parcel machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DataSuccessfulTransaction> = Creator()
    }
}
