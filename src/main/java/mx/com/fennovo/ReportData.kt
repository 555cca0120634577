/*
 * Carries the parameters of a report request: its type, its date range and an optional
 * transaction.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ReportModel
import mx.com.fenreren.mobile.model.TransactionModel

class ReportData: BaseData() {

    var type: ReportModel.Type? = null
    var date: Long? = null
    var endDate: Long? = null
    var transaction: TransactionModel? = null
}
