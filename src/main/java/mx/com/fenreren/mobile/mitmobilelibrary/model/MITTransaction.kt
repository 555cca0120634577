/*
 * Holds one transaction's fields: identifiers, operation, amount and currency, approval and
 * authorization, card data, ticket texts, merchant data, cashback values and error code and
 * description. Every property is mutable and starts null, so readers must null-check each one. For
 * approved, qps and pin, null is a third state besides true and false.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

/**
 * Java serialization also writes every non-null field value, so a field of a type that is not
 * Serializable would make writing an instance throw NotSerializableException.
 */
class MITTransaction : Serializable {
    var id : String?                    = null
    var operation: MITOperation?        = null
    var reference: String?              = null
    var amount: String?                 = null
    var approved: Boolean?              = null
    var currency: MITCurrency?          = null
    var folio: String?                  = null
    var auth: String?                   = null
    var time: String?                   = null
    var date: String?                   = null
    var customerTicket: String?         = null
    var companyTicket: String?          = null
    var companyName: String?            = null
    var merchantName: String?           = null
    var address: String?                = null
    var qps: Boolean?                   = null
    var appId: String?                  = null
    var appIDLabel: String?             = null
    var ccType: String?                 = null
    var ccName: String?                 = null
    var ccNumber: String?               = null
    var ccExpirationDate: String?       = null
    var ccBin: String?                  = null
    var pin: Boolean?                   = null
    var msiLabel: String?               = null
    var acquirer: String?               = null
    var arqc: String?                   = null
    var errorCode: String?              = null
    var errorDescription: String?       = null
    var comissionCashback: String?      = null
    var amountCashback: String?         = null
    var source: String?                 = null
    var sourceLabel: String?                 = null

    /**
     * Prints every property in declaration order, with unset values shown as null. Extend it when
     * adding a field.
     */
    override fun toString(): String {
        return "MITTransaction(id=$id, operation=$operation, reference=$reference, amount=$amount, " +
                "approved=$approved, currency=$currency, folio=$folio, auth=$auth, time=$time, date=$date, " +
                "customerTicket=$customerTicket, companyTicket=$companyTicket, companyName=$companyName, " +
                "merchantName=$merchantName, address=$address, qps=$qps, appId=$appId, appIDLabel=$appIDLabel, " +
                "ccType=$ccType, ccName=$ccName, ccNumber=$ccNumber, ccExpirationDate=$ccExpirationDate, " +
                "ccBin=$ccBin, pin=$pin, msiLabel=$msiLabel, acquirer=$acquirer, arqc=$arqc, " +
                "errorCode=$errorCode, errorDescription=$errorDescription, " +
                "comissionCashback=$comissionCashback, amountCashback=$amountCashback, source=$source, " +
                "sourceLabel=$sourceLabel)"
    }

    /**
     * A nested two-value choice that callers reach as MITTransaction.TicketType.
     */
    enum class TicketType {
        CUSTOMER,
        COMPANY
    }
}
