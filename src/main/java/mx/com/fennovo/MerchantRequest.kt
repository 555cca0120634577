/*
 * Builds the merchant lookup request body and endpoint for the two handled server kinds and turns
 * the reply into a MerchantListModel of cash (contado) and installment (promotions) options.
 * getErrorCode returns the JSON body. For AGGREGATION it holds amount, business id and card
 * prefix. For INTELIPOS it holds branch, card prefix, currency, device and app data, plus DCC
 * fields for foreign cards. getServiceVersion picks the URL path on the same server switch, and
 * any other server gets an empty body and URL. parseClientModel switches on the server again to
 * read the reply.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.DCCMerchantModel
import mx.com.fenreren.mobile.model.DCCType
import mx.com.fenreren.mobile.model.MerchantListModel
import mx.com.fenreren.mobile.model.MerchantModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.StringTools

class MerchantRequest(private val data: TransactionData): ApiClient(data) {

    override fun getErrorCode(): String {
        return when(data.server) {
            ServerModel.AGGREGATION -> {
                val merchantRequest = AggregationMerchantRequest()
                merchantRequest.amount = data.amount
                // data.login must be set for AGGREGATION; the !! throws on a null login.
                merchantRequest.businessId = data.login!!.businessId
                // Both 'x' and 'f', in either case, count as masked digits when finding where the
                // visible prefix ends.
                var maskedPan = data.bankCard?.maskedPan?.replace("x", "*", true)
                maskedPan = maskedPan?.replace("f", "*", true) ?: ""
                // Digits before the first masked position, 8 when nothing is masked
                var length = 8
                if (maskedPan.contains("*")) {
                    length = maskedPan.substring(0, maskedPan.indexOf("*")).length
                }
                // The prefix is cut from the original maskedPan, not the normalised copy. For
                // example, "411111xxxxxx1234" gives length 6 and binTc "411111". With no card,
                // binTc is null.
                merchantRequest.binTc = data.bankCard?.maskedPan?.substring(0, length)
                gson.toJson(merchantRequest)
            }
            ServerModel.INTELIPOS -> {
                val merchantRequest = MerchantInteliposRequest()
                merchantRequest.branchId = data.login?.branchId
                var maskedPan = data.bankCard?.maskedPan?.replace("x", "*", true)
                maskedPan = maskedPan?.replace("f", "*", true) ?: ""
                // Digits before the first masked position, 8 when nothing is masked
                var length = 8
                if (maskedPan.contains("*")) {
                    length = maskedPan.substring(0, maskedPan.indexOf("*")).length
                }
                // Same prefix rule as the AGGREGATION branch, sent as ccNumber.
                merchantRequest.ccNumber = data.bankCard?.maskedPan?.substring(0, length)
                merchantRequest.currency = data.currency?.name
                merchantRequest.serialNumber = data.phone?.serialNumber
                merchantRequest.app = data.appName
                merchantRequest.amount = data.amount

                // DCC
                if (data.isDomesticCard == false && data.dcc != null) {
                    val dccData = data.dcc!!
                    merchantRequest.data = dccData.dukptData
                    merchantRequest.dukptType = dccData.dukptType
                    merchantRequest.ksn = dccData.dukptKsn
                    merchantRequest.terminalVersion = dccData.firmwareVersion
                    merchantRequest.terminalModel = dccData.modelDevice
                    merchantRequest.terminalSerial = dccData.serialNumber
                    merchantRequest.reference = dccData.reference
                    merchantRequest.version = data.phone?.fullVersionApp()
                }

                gson.toJson(merchantRequest)
            }
            else -> ""
        }
    }

    override fun getServiceVersion(): String {
        return when(data.server) {
            // The endpoint path depends on the server, appended to getBaseUrl().
            ServerModel.INTELIPOS -> getBaseUrl() + "transaction/getMerchants"
            ServerModel.AGGREGATION -> getBaseUrl() + "mobilePayment/checkmsi"
            else -> ""
        }
    }

    /**
     * Both lists start empty, so an unhandled server or a reply with no affiliations yields empty
     * lists rather than nulls. data.server must be non-null here, because the !! throws otherwise.
     */
    override fun parseClientModel(response: String): ClientModel {
        val merchantList = MerchantListModel()
        merchantList.contado = ArrayList()
        merchantList.promotions = ArrayList()

        when(data.server!!) {
            ServerModel.INTELIPOS -> {
                val merchants = gson.fromJson(response, MerchantInteliposResponse::class.java)

                // Parsing Contado
                if (merchants.upfront?.affiliations != null &&
                    merchants.upfront!!.affiliations!!.size > 0) {
                    for (business in merchants.upfront!!.affiliations!!) {
                        val merchant = MerchantModel()
                        merchant.name = business.description
                        merchant.merchant = business.merchant
                        merchant.afiliation = business.affiliationNumber
                        merchant.currency = CurrencyModel.getCurrencyFromName(business.currencyCode)
                        merchant.alias = business.alias
                        // Reply flags are strings, and only exactly "1" counts as true.
                        merchant.hasQps = business.qps == "1"
                        merchant.isDomesticCard = merchants.national == "1"

                        // HasCashBack Option
                        if (merchants.cashbackApplies == "1") {
                            val bankCard = data.bankCard
                            if (bankCard != null && bankCard.isChipAndPin && business.cashbackStatus == "1") {
                                if (business.maxCashbackAmount != null) {
                                    merchant.limitCashBackAmount =
                                        StringTools.formatAmount(business.maxCashbackAmount!!)!!
                                }

                                if (business.cashbackCommission != null) {
                                    merchant.amountCashBackCommission =
                                        StringTools.formatAmount(business.cashbackCommission!!)!!
                                }

                                merchant.hasCashBack = merchants.cashbackApplies == "1"
                            }
                        }

                        // DCC Component Option
                        if (business.dccInfo != null) {
                            val dccInfo = business.dccInfo
                            // Both the currency and its symbol are looked up from currencyNumber,
                            // and the DCC type is always FOREIGN.
                            merchant.dccInfo = DCCMerchantModel(currency = CurrencyModel.getCurrencyFromName(
                                dccInfo?.currencyNumber
                            ),
                                currencyCode = dccInfo?.currencyCodeDcc,
                                currencySymbol = CurrencyModel.getCurrencyFromName(dccInfo?.currencyNumber)?.symbol,
                                amount = dccInfo?.dccAmount,
                                DCCType.FOREIGN,
                                rate = dccInfo?.rate,
                                markup = dccInfo?.markup
                            )
                        }

                        // Add Payment Method
                        merchantList.contado!!.add(merchant)
                    }
                }

                // Parsing Promotions
                if (merchants.installments?.affiliations != null && merchants.installments!!.affiliations!!.size > 0) {
                    for (business in merchants.installments!!.affiliations!!) {
                        val promotion = MerchantModel()
                        promotion.name = business.description
                        promotion.merchant = business.merchant
                        promotion.afiliation = business.affiliationNumber
                        promotion.currency = CurrencyModel.getCurrencyFromName(business.currencyCode)
                        // For installment options the month count from deferredMonths is stored in
                        // description.
                        promotion.description = business.deferredMonths
                        promotion.alias = business.alias
                        promotion.hasQps = business.qps == "1"
                        promotion.isDomesticCard = merchants.national == "1"
                        merchantList.promotions!!.add(promotion)
                    }
                }

                // Set from the same top-level national flag that each merchant received above.
                merchantList.isDomesticCard = "1".equals(merchants.national, ignoreCase = false)
            }
            ServerModel.AGGREGATION -> {
                val response = gson.fromJson(response, MerchantAggregationResponse::class.java)
                val paymentTypes = response.paymentType
                // paymentType is a comma-separated list, and each entry keeps its raw code as
                // merchant. For example, "C,3M,6M" gives one "Contado" cash entry and promotions
                // named "3 Meses" and "6 Meses". A null paymentType throws on the !!.
                for (paymentType in paymentTypes!!.split(",")) {
                    val merchant = MerchantModel()
                    merchant.merchant = paymentType
                    if (paymentType == "C") {
                        // Payment of cash
                        merchant.name = "Contado"
                        merchantList.contado!!.add(merchant)
                    } else {
                        // Payment Installments
                        merchant.name = paymentType.replace("M", " Meses", false)
                        merchantList.promotions!!.add(merchant)
                    }
                }
            }
            else ->{}
        }
        return merchantList
    }
}
