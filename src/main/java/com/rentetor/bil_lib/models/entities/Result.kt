/*
 * Holds a voucher's result fields as nullable strings and lets Android pass them between
 * components as a Parcelable. writeToParcel writes the seven fields in declaration order, and
 * CREATOR reads them back in that same order, so the two lists must always change together.
 */
package com.rentetor.bil_lib.models.entities

import android.os.Parcel
import android.os.Parcelable

data class Result(
    /* referencia del voucher */
    val transaccionId: String?,
    /* autorizacion del voucher */
    val autorization: String?,
    /* nombre del cliente */
    val name: String?,
    /* digitos de la tarjeta */
    val pan: String? = null,
    /* propina */
    val tip: String?,
    /* tipo de cuenta */
    val accountType: String?,
    /* banco correspondiente */
    val bank: String?
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Result> {
            // Values are matched by position, not by name, so a reordered or added field here puts
            // data in the wrong property. Null strings come back as null.
            override fun createFromParcel(parcel: Parcel): Result {
                return Result(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(transaccionId)
        dest.writeString(autorization)
        dest.writeString(name)
        dest.writeString(pan)
        dest.writeString(tip)
        dest.writeString(accountType)
        dest.writeString(bank)
    }

}
