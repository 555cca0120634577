/*
 * Holds mutable state for a payment in progress, such as amounts, payment type, location, scan
 * result, network type, retry count and installment selection. reset() returns every field to the
 * same defaults the property initializers use, and incrementTransactionTries() adds one to the
 * retry count. The Parcelable side pairs writeToParcel with the nested Creator, which is exposed
 * through the CREATOR field that the Android framework looks up.
 */
package com.rentetor.bil_lib.models.entities

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

class TransactionData() : Parcelable {

    var amount: BigDecimal = BigDecimal(0)
    var tip: BigDecimal = BigDecimal(0)
    var paymentType: String = ""
    /**
     * Location needs a provider name, and reset() reuses the same literal so both defaults match.
     */
    var location: Location = Location("billprovider")
    var locationProvider: String = ""
    var launchTime: String = ""
    var description: String = ""
    var qrScanResult: String = ""
    var identifier: String? = null
    var networkType: String = ""
    var transactionTries: Int = 0
    var msiSelected: Int = 0
    var msiSize: Int = 0

    /**
     * Resets transaction data values.
     */
    fun reset() {
        this.amount = BigDecimal(0)
        this.tip = BigDecimal(0)
        this.paymentType = ""
        this.location = Location("billprovider")
        this.locationProvider = ""
        this.launchTime = ""
        this.description = ""
        this.qrScanResult = ""
        this.identifier = null
        this.networkType = ""
        this.transactionTries = 0
        this.msiSelected = 0
        this.msiSize = 0
    }

    fun incrementTransactionTries() {
        this.transactionTries++
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes a single int, which createFromParcel reads back so that both sides consume the
        // same number of bytes.
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<com.rentetor.bil_lib.models.entities.TransactionData> {
        override fun createFromParcel(parcel: Parcel): com.rentetor.bil_lib.models.entities.TransactionData {
            parcel.readInt()
            return com.rentetor.bil_lib.models.entities.TransactionData()
        }

        override fun newArray(size: Int): Array<com.rentetor.bil_lib.models.entities.TransactionData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.rentetor.bil_lib.models.entities.TransactionData> = Creator()
    }
}
