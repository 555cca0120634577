/*
 * Parcelable installment plan: a count of installments, a minimum amount and a commission. A
 * hand-written Parceler writes the count as an int and then minAmount and commission as
 * Serializable. create() reads the values back in that same order and rebuilds the object.
 * Changing the field order in write() requires the same change in create().
 */
package com.rentetor.bil_lib.models.transaction

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Parcelize
class Q6Descriptor(
    var commission:BigDecimal,
    var installments:Int,
    var minAmount:BigDecimal
):Parcelable {

    override fun toString(): String {
        return "Q6Descriptor{" +
                "installments=" + installments +
                ", minAmount=" + minAmount +
                ", commission=" + commission +
                '}'
    }

    private companion object : Parceler<Q6Descriptor> {

        override fun Q6Descriptor.write(parcel: Parcel, flags: Int) {
            parcel.writeInt(this.installments)
            parcel.writeSerializable(this.minAmount)
            parcel.writeSerializable(this.commission)
        }

        override fun create(parcel: Parcel): Q6Descriptor {
            // Read back in the same order as write()
            val installments = parcel.readInt()
            // The non-null cast holds because write() only stores the non-null BigDecimal fields.
            val minAmount = parcel.readSerializable() as BigDecimal
            val commission = parcel.readSerializable() as BigDecimal
            // The constructor takes commission first, which differs from the order in the parcel,
            // so the arguments are passed by position accordingly.
            return Q6Descriptor(commission, installments, minAmount)

        }
    }
}
