package mx.com.fennovo

import mx.com.fenreren.mobile.model.TransactionModel

/**
 * The VMSERVICES sale body (mobilePayment/saleWithDongle): the card as read and the products
 * sold. ServiceRequestBuilder copies amount, reference and currency into it through JSON.
 */
class RequestPayload {
    var amount: String? = null
    var reference: String? = null
    var currency: String? = null
    var businessId: String? = null
    var location: LocationPayload? = null
    var pinOfflineValidation: Boolean? = null
    var posEntryMode: String? = null
    var serialNumber: String? = null
    var tagSequence: String? = null
    var terminalModel: String? = null
    var tracks: String? = null
    var type: String? = null
    var versionTerminal: String? = null
    var dukptData: String? = null
    var ksn: String? = null
    var chip: Int? = null
    var chipName: String? = null
    var arqc: String? = null
    var appId: String? = null
    var appIdLabel: String? = null
    var version: String? = null
    var dccInfo: TransactionModel.Dcc? = null
    var dccForeign: TransactionModel.Dcc? = null
    var products: ArrayList<ProductSaleItem>? = null
}
