/*
 * The per-payment-type part of a sale. It has suspend steps for tips and interest-free plans,
 * which work through the given listener or reader manager. It also builds the request map from the
 * reader's data, maps an approved reply to DataSuccessfulTransaction, and supplies the checks and
 * values the flow reads.
 */
package com.rentetor.bil_lib.core.interfaces

import android.content.Context
import android.content.Intent
import com.rentetor.bil_lib.models.entities.DataSuccessfulTransaction
import com.rentetor.bil_lib.models.entities.RequestSaleResult
import java.math.BigDecimal

interface IBaseTransactionManager {
    suspend fun onTipDefined(ctx: Context, amount: BigDecimal, tipAmount: BigDecimal, listener: IBPReaderActionListener): ArrayList<String>?
    suspend fun onMSIDefined(ctx: Context, msi: Int, readerManager: IreaderManager): Intent
    fun createTransactionMapForData(ctx: Context, readerID: Map<String, Any>?): Map<String, Any>
    fun getDataForApproved(ctx: Context, tranParams: Map<String, Any>, tranResults: Map<String, Any>?, tranResultObject: RequestSaleResult): DataSuccessfulTransaction
    fun incrementTransactionTries()
    fun descriptionIsValid(): Boolean
    fun shouldAskForTip(): Boolean
    fun bitmapIsValid(): Boolean
    fun getRequestCode(): Int
    fun getPaymentType(): String
}
