/*
 * Builds the data for a card sale from one TransactionData instance, which every method reads and
 * some write. onTipDefined checks the installment plans against the sale amount and tells the
 * listener a count. createTransactionMapForData turns the stored sale into a parameter map.
 * createContextData and getDataForApproved read values back out of such maps by string key.
 * incrementTransactionTries raises the counter that createContextData later copies, so a renamed
 * key or field must change in every method that uses it.
 */
package com.rentetor.bil_lib.domain.transaction

import android.content.Context
import android.content.Intent
import android.util.Log

import com.rentetor.bil_lib.core.interfaces.IBPReaderActionListener
import com.rentetor.bil_lib.core.interfaces.IBaseTransactionManager
import com.rentetor.bil_lib.core.interfaces.IreaderManager
import com.rentetor.bil_lib.models.UtilsSdk
import com.rentetor.bil_lib.models.entities.ContextData
import com.rentetor.bil_lib.models.entities.DataSuccessfulTransaction
import com.rentetor.bil_lib.models.entities.RequestSaleResult
import com.rentetor.bil_lib.models.entities.TransactionData
import com.rentetor.bil_lib.models.transaction.PagosEnv

import java.math.BigDecimal
import java.math.RoundingMode

open class BaseTransactionManager(val transactionData: TransactionData) :
    IBaseTransactionManager {
    override suspend fun onTipDefined(
        ctx: Context,
        amount: BigDecimal,
        tipAmount: BigDecimal,
        listener: IBPReaderActionListener
    ): ArrayList<String>? {
        // When installments are off, or no plan clears the amount, the listener gets
        // UtilsSdk.msiDefault and null is returned. A null plan list is handled like an empty one.
        if (PagosEnv.isMsiEnabled()) {
            val msiList = arrayListOf<String>()
            val msi = PagosEnv.getPlazosSinIntereses(ctx)
            msi?.forEach { item ->
                if (item?.minAmount != null) {
                    // HALF_DOWN rounds an exact half toward zero, so a minimum of 300.005 becomes
                    // 300.00. compareTo ignores scale, so against a stored amount of 300 that plan
                    // still qualifies.
                    val min: BigDecimal = item.minAmount.setScale(2, RoundingMode.HALF_DOWN)
                    if (min.compareTo(this.transactionData.amount) <= 0) {
                        msiList.add(item.installments.toString())
                    }
                }
            }
            // Stores how many plans qualify, not a chosen term. For example, minimums of 300.00,
            // 600.00 and 1200.00 against an amount of 700.00 leave two entries, so msiSelected
            // becomes 2 and the listener is told 2.
            this.transactionData.msiSelected = msiList.size
            if (msiList.isNotEmpty()) {
                if (this.transactionData.msiSelected >= 0) {
                    listener.onMSIDefined(this.transactionData.msiSelected)
                } else {
                    return msiList
                }
            } else {
                listener.onMSIDefined(UtilsSdk.msiDefault)
            }

        } else {
            listener.onMSIDefined(UtilsSdk.msiDefault)
        }
        return null
    }

    override suspend fun onMSIDefined(
        ctx: Context,
        msi: Int,
        readerManager: IreaderManager
    ): Intent {
        Log.w("BaseTransactionManager", "called onMSIDefined")
        TODO("Not yet implemented")
    }

    override fun createTransactionMapForData(
        ctx: Context,
        readerID: Map<String, Any>?
    ): Map<String, Any> {
        // price, location and device id are always present and signatureRequired is always the
        // string "1", while tip and transactionReference are added only when set.
        val map = mutableMapOf<String, Any>(
            "id" to UtilsSdk.idDevice,
            "latitude" to this.transactionData.location.latitude,
            "longitude" to this.transactionData.location.longitude,
            "accuracy" to this.transactionData.location.accuracy,
            "price" to this.transactionData.amount,
            "signatureRequired" to "1"
        )
        // compareTo ignores scale, so a tip of 0.00 is also left out. getDataForApproved then
        // turns the missing tip into the text "null".
        if (BigDecimal.ZERO.compareTo(this.transactionData.tip) != 0) {
            map["tip"] = this.transactionData.tip
        }
        // A description made only of spaces is left out, but a kept description is sent untrimmed.
        if (this.transactionData.description.trim().isNotEmpty()) {
            map["transactionReference"] = this.transactionData.description
        }
        return map.toMap()
    }

    fun createContextData(tranMap: Map<String, Any>, ctx: Context): ContextData {
        val data: ContextData = ContextData()
        data.networkType = UtilsSdk.networkType
        if (tranMap["accuracy"] != null) {
            // Throws NumberFormatException if the accuracy value's text is not a valid float.
            data.locThreshold = tranMap["accuracy"].toString().toFloat()
        }
        // A missing key yields the text "null" here, because toString on a null value returns that
        // string.
        data.locLatitude = tranMap["latitude"].toString()
        data.locLongitude = tranMap["longitude"].toString()
        data.tries = transactionData.transactionTries
        // Blank launch time and network type are stored as null rather than as empty text.
        data.launchTime =
            if (this.transactionData.launchTime != null && this.transactionData.launchTime!!.isNotBlank()) this.transactionData.launchTime else null
        data.activeConnection =
            if (this.transactionData.networkType != null && this.transactionData.networkType!!.isNotBlank()) this.transactionData.networkType else null
        return data
    }

    override fun getDataForApproved(
        ctx: Context, tranParams: Map<String, Any>,
        tranResults: Map<String, Any>?, tranResultObject: RequestSaleResult
    ): DataSuccessfulTransaction {
        val mesesSinIntereses = if (tranParams.containsKey("mesesSinIntereses")) {
            // toInt throws NumberFormatException if the stored value is not an integer string.
            tranParams["mesesSinIntereses"].toString().toInt()
        } else {
            0
        }
        val tranRef = if (tranParams.containsKey("transactionReference")) {
            tranParams["transactionReference"].toString()
        } else {
            ""
        }
        var cvm = false
        if (tranResults != null) {
            // Compares against the boxed Int 1, so a Long 1 or the string "1" gives false.
            cvm = tranResults["cvm"] == 1
        }
        // Arguments are positional and must follow the DataSuccessfulTransaction constructor
        // order. A missing key, or a null tranResults, becomes the text "null" through toString.
        return DataSuccessfulTransaction(
            tranResults?.get("statusInfo").toString(),
            tranResultObject.result,
            tranParams["captureType"].toString(),
            tranResultObject.cvm,
            tranResultObject.ticketDeliveryInfo,
            mesesSinIntereses,
            UtilsSdk.email,
            "",
            tranParams["identifier"].toString(),
            tranRef,
            tranResultObject.arqc,
            tranResultObject.appId,
            tranResultObject.appLabel,
            tranResultObject.result?.transaccionId?.toLong(),
            UtilsSdk.idDevice,
            tranResultObject.result?.pan,
            tranParams["price"].toString(),
            tranParams["tip"].toString(),
            tranResultObject.result?.bank,
            tranResultObject.result?.accountType,
            cvm
        )
    }

    override fun incrementTransactionTries() {
        // The new count is what createContextData copies into ContextData.tries.
        this.transactionData.incrementTransactionTries()
    }

    override fun descriptionIsValid(): Boolean {
        Log.w("BaseTransactionManager", "called descriptionIsValid")
        TODO("Not yet implemented")
    }

    override fun shouldAskForTip(): Boolean {
        Log.w("BaseTransactionManager", "called shouldAskForTip")
        TODO("Not yet implemented")
    }

    override fun bitmapIsValid(): Boolean {
        Log.w("BaseTransactionManager", "called bitmapIsValid")
        TODO("Not yet implemented")
    }

    override fun getRequestCode(): Int {
        Log.w("BaseTransactionManager", "called getRequestCode")
        TODO("Not yet implemented")
    }

    override fun getPaymentType(): String {
        Log.w("BaseTransactionManager", "called getPaymentType")
        TODO("Not yet implemented")
    }
}
