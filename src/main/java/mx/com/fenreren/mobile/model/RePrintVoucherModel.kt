/*
 * A ClientModel subclass describing a voucher to reprint. It holds client and company texts, card
 * brand, operation type, error details, voucher type and acquirer.
 */
package mx.com.fenreren.mobile.model

class RePrintVoucherModel: ClientModel() {
    var client     : String? = null
    var company     : String? = null
    /**
     * Uses the Brand type nested in BankCardModel, not an enum from this file.
     */
    var ccMark      : BankCardModel.Brand? = null
    var operationType: OperationModel? = null
    var errorCode	: String? = null
    var description: String? = null
    /**
     * Either CLIENT or COMPANY, as declared in SaleVoucherType, or null when unset.
     */
    var voucherType : SaleVoucherType? = null
    var acquirer    : String? = null
    override fun toString(): String {
        return "RePrintVoucherModel(client=$client, company=$company, ccMark=$ccMark, operationType=$operationType, errorCode=$errorCode, description=$description, voucherType=$voucherType, acquirer=$acquirer)"
    }
}
