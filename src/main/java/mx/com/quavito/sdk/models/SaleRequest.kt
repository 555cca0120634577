/*
 * Sale for an amount with optional tip, waiter, table and settlement data, under report id 0;
 * checkArgs checks only the amount.
 */
package mx.com.quavito.sdk.models

import com.google.gson.annotations.SerializedName
import mx.com.quavito.sdk.exceptions.SmartApiException

class SaleRequest(
	appId: String,
	val amount: Double,
    val tip: Double? = null,
    val msi: Int? = null,
    @SerializedName("waiter", alternate = ["waitressid"]) val waiter: Int? = null,
    val settlementId: Int? = null,
    val settlementDate: String? = null,
    val table: String? = null,
    val folio: String? = null,
    val checkIn: Boolean? = false,
    val tableId: Boolean? = false,
    val additionalData: Any? = null,
    val traceability: Any? = null,
    val exchangeRateUsd: String? = null,
    val pendingAmount: String? = null,
    val storeId: String? = null
): BaseRequest(appId) {

	override val idReport: Int
		get() = 0

    override fun checkArgs() {
        // Negated comparisons so that NaN is rejected as well
        if (!(amount >= 0.01) || !(amount <= 999999.99)) {
            throw SmartApiException("Monto inválido")
        }
    }
}
