package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.MerchantInfoModel
import mx.com.fenreren.mobile.model.MerchantModel
import mx.com.fenreren.mobile.model.TransactionModel

/**
 * Results of the sale requests (sale, reversal, merchants, merchant information); the result is
 * null when an error is given.
 */
interface ResultCallback {
    fun onTransaction(transaction: TransactionModel?, error: ErrorModel?)
    fun onTransactionCancelled(transaction: TransactionModel?, error: ErrorModel?)
    fun onMerchantsLoaded(contado: ArrayList<MerchantModel>?, promotions: ArrayList<MerchantModel>?, isDomesticCard: Boolean?, error: ErrorModel?)
    fun onMerchantInfo(merchantInfo: MerchantInfoModel?, error: ErrorModel?)
}
