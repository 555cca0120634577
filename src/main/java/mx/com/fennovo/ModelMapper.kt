/*
 * Converts values between the MIT* model types of the mitmobilelibrary package and the internal
 * models of mx.com.fenreren.mobile.model, in both directions. Most conversions are extension
 * functions on the source type. Composite mappers build a new target object with apply and copy it
 * field by field, passing nested enums, lists and objects to the smaller mappers below. Nullable
 * receivers pass null straight through. Error and progress conversions take an Android Context so
 * that ErrorMessages can supply the description text.
 */
package mx.com.fennovo

import android.content.Context

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCard
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCardApplication
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCategoryVending
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCurrency
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITDccOption
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITDccType
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITEnvironment
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITFunction
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLine
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLineCodeBar
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLineImage
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLineQR
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLineText
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLogin
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITMerchant
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITOperation
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITOperationType
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITPort
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITPreferences
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITProduct
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITProgress
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITProviderTelemetryType
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReader
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReport
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITService
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTelemetryParams
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTransaction
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVendingProduct
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVoucher
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.COMPort
import mx.com.fenreren.mobile.model.CardApp
import mx.com.fenreren.mobile.model.CategoryVendingModel
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.FunctionModel
import mx.com.fenreren.mobile.model.LoginModel
import mx.com.fenreren.mobile.model.MerchantModel
import mx.com.fenreren.mobile.model.OperationModel
import mx.com.fenreren.mobile.model.OperationTypeModel
import mx.com.fenreren.mobile.model.PreferencesModel
import mx.com.fenreren.mobile.model.ProductModel
import mx.com.fenreren.mobile.model.ProductVendingModel
import mx.com.fenreren.mobile.model.ProgressModel
import mx.com.fenreren.mobile.model.ProviderTelemetryTypeModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.ReportModel
import mx.com.fenreren.mobile.model.SaleVoucherType
import mx.com.fenreren.mobile.model.ServiceModel
import mx.com.fenreren.mobile.model.TelemetryParamsModel
import mx.com.fenreren.mobile.model.TransactionModel
import mx.com.fenreren.mobile.model.VOULine
import mx.com.fenreren.mobile.model.VOULineCodeBar
import mx.com.fenreren.mobile.model.VOULineEmpty
import mx.com.fenreren.mobile.model.VOULineImage
import mx.com.fenreren.mobile.model.VOULineQR
import mx.com.fenreren.mobile.model.VOULineText
import mx.com.fenreren.mobile.model.VoucherPrintable

/**
 * The object holds no fields. Apart from the ErrorMessages lookups, each mapper depends only on
 * its arguments. Enum mappers return existing constants, while object mappers create a new
 * instance on every call.
 */
@Suppress("unused", "DEPRECATION")
internal object ModelMapper {

    // The mappers below are extensions; callers write them as ModelMapper.toX(value).
    @JvmName("toEnvironmentModelOf") fun toEnvironmentModel(e: MITEnvironment) = e.toEnvironmentModel()
    @JvmName("toCurrencyModelOf") fun toCurrencyModel(c: MITCurrency) = c.toCurrencyModel()
    /**
     * A null merchant list stays null and is not turned into an empty list.
     */
    @JvmName("toMerchantListOf") fun toMerchantList(m: ArrayList<MerchantModel>?) = m.toMerchantList()
    @JvmName("toOperationTypeModelOf") fun toOperationTypeModel(o: MITOperationType) = o.toOperationTypeModel()
    @JvmName("toCategoryVendingModelOf") fun toCategoryVendingModel(c: MITCategoryVending) = c.toCategoryVendingModel()
    @JvmName("toMITTransactionOf") fun toMITTransaction(t: TransactionModel) = t.toMITTransaction()
    @JvmName("toReaderModelTypeOf") fun toReaderModelType(m: MITReader.Model) = m.toReaderModelType()
    @JvmName("toMITProgressOf") fun toMITProgress(p: ProgressModel, context: Context) = p.toMITProgress(context)
    @JvmName("toReportTypeOf") fun toReportType(t: MITReport.Type) = t.toReportType()
    @JvmName("toMITReportOf") fun toMITReport(r: ReportModel) = r.toMITReport()
    @JvmName("hasValidDccOf") fun hasValidDcc(t: TransactionModel) = t.hasValidDcc()
    /**
     * The Dcc may be null, and the result is still a non-null MITDccOption filled with fallback
     * values.
     */
    @JvmName("toMITDccOptionOf") fun toMITDccOption(d: TransactionModel.Dcc?, type: MITDccType) = d.toMITDccOption(type)
    @JvmName("toMITLoginOf") fun toMITLogin(l: LoginModel) = l.toMITLogin()
    @JvmName("toMITReaderOf") fun toMITReader(r: ReaderModel?) = r.toMITReader()
    @JvmName("toMITCardOf") fun toMITCard(c: BankCardModel) = c.toMITCard()
    @JvmName("toMITErrorOf") fun toMITError(e: ErrorModel?, context: Context) = e.toMITError(context)
    /**
     * The parameter type allows null, but the !! throws NullPointerException on a null code before
     * any mapping happens. Callers must pass a real code.
     */
    @JvmName("toMITErrorFromCodeOf") fun toMITErrorFromCode(c: ErrorModel.Code?, context: Context) = c!!.toMITErrorFromCode(context)
    @JvmName("toMITCardApplicationOf") fun toMITCardApplication(a: CardApp) = a.toMITCardApplication()
    @JvmName("toTransactionModelOf") fun toTransactionModel(t: MITTransaction) = t.toTransactionModel()
    @JvmName("toSaleVoucherTypeOf") fun toSaleVoucherType(t: MITTransaction.TicketType) = t.toSaleVoucherType()
    @JvmName("toVoucherPrintableOf") fun toVoucherPrintable(v: MITVoucher) = v.toVoucherPrintable()
    @JvmName("toMITVendingProductOf") fun toMITVendingProduct(p: ProductVendingModel?) = p.toMITVendingProduct()

    /**
     * The when has no else branch and is used as an expression, so it must cover every
     * MITEnvironment constant. Adding a constant stops compilation until it is mapped here.
     */
    fun MITEnvironment.toEnvironmentModel(): EnvironmentModel =
        when (this) {
            MITEnvironment.DEV -> EnvironmentModel.DEV
            MITEnvironment.QA -> EnvironmentModel.QA
            MITEnvironment.UAT -> EnvironmentModel.UAT
            MITEnvironment.PROD -> EnvironmentModel.PROD
        }

    /**
     * This is a one-to-one mapping by identical names. The reverse direction is split between
     * toMITCurrency, which has an else branch, and toCurrencyModelFromMIT, which is exhaustive.
     */
    fun MITCurrency.toCurrencyModel(): CurrencyModel =
        when (this) {
            MITCurrency.MXN -> CurrencyModel.MXN
            MITCurrency.USD -> CurrencyModel.USD
            MITCurrency.EUR -> CurrencyModel.EUR
            MITCurrency.CAD -> CurrencyModel.CAD
            MITCurrency.AUD -> CurrencyModel.AUD
            MITCurrency.JPY -> CurrencyModel.JPY
            MITCurrency.GBP -> CurrencyModel.GBP
        }

    /**
     * mapTo keeps the order and size of the input. A null list gives null, an empty list gives an
     * empty ArrayList, and each element goes through toMITMerchant.
     */
    internal fun ArrayList<MerchantModel>?.toMerchantList(): ArrayList<MITMerchant>? =
        this?.mapTo(ArrayList()) { it.toMITMerchant() }

    /**
     * Same pattern as toMerchantList: null stays null, and elements are converted in order with
     * toMITProduct.
     */
    internal fun ArrayList<ProductModel>?.toProductList(): ArrayList<MITProduct>? =
        this?.mapTo(ArrayList()) { it.toMITProduct() }

    /**
     * Same pattern: each ServiceModel goes through toMITService, and a null list stays null.
     */
    internal fun ArrayList<ServiceModel>?.toServiceList(): ArrayList<MITService>? =
        this?.mapTo(ArrayList()) { it.toMITService() }

    internal fun MITOperationType.toOperationTypeModel(): OperationTypeModel =
        when (this) {
            MITOperationType.ATTENDED -> OperationTypeModel.ATTENDED
            MITOperationType.UNATTENDED -> OperationTypeModel.UNATTENDED
        }

    /**
     * The names do not match one to one: DRINK maps to DRINKS, while the other three keep their
     * names.
     */
    internal fun MITCategoryVending.toCategoryVendingModel(): CategoryVendingModel =
        when (this) {
            MITCategoryVending.COFFEE -> CategoryVendingModel.COFFEE
            MITCategoryVending.DRINK -> CategoryVendingModel.DRINKS
            MITCategoryVending.SNACK -> CategoryVendingModel.SNACK
            MITCategoryVending.FOOD -> CategoryVendingModel.FOOD
        }

    /**
     * Inside apply, the receiver is the new MITTransaction, which has properties with the same
     * names. Every source read therefore needs the this@toMITTransaction label, or the assignment
     * would read the target's own field.
     */
    fun TransactionModel.toMITTransaction(): MITTransaction =
        MITTransaction().apply {
            id = this@toMITTransaction.id
            // Operation and currency go through the nullable mappers, so a null source value stays
            // null instead of throwing.
            operation = this@toMITTransaction.operation.toMITOperation()
            reference = this@toMITTransaction.reference
            amount = this@toMITTransaction.amount
            approved = this@toMITTransaction.approved
            currency = this@toMITTransaction.currency.toMITCurrency()
            folio = this@toMITTransaction.folio
            auth = this@toMITTransaction.auth
            time = this@toMITTransaction.time
            date = this@toMITTransaction.date
            companyName = this@toMITTransaction.companyName
            merchantName = this@toMITTransaction.merchantName
            address = this@toMITTransaction.address
            qps = this@toMITTransaction.qps
            appId = this@toMITTransaction.appId
            appIDLabel = this@toMITTransaction.appIDLabel
            ccType = this@toMITTransaction.ccType
            ccName = this@toMITTransaction.ccName
            ccNumber = this@toMITTransaction.ccNumber
            ccExpirationDate = this@toMITTransaction.ccExpirationDate
            ccBin = this@toMITTransaction.ccBin
            pin = this@toMITTransaction.pin
            msiLabel = this@toMITTransaction.msiLabel
            acquirer = this@toMITTransaction.acquirer
            arqc = this@toMITTransaction.arqc
            errorCode = this@toMITTransaction.errorCode
            errorDescription = this@toMITTransaction.errorDescription
            // The ticket fields change names across the two models: ticketClient becomes
            // customerTicket and ticketCompany becomes companyTicket. toTransactionModel does the
            // reverse.
            customerTicket = this@toMITTransaction.ticketClient
            companyTicket = this@toMITTransaction.ticketCompany
            // The cashback amount, the cashback commission and source are assigned only in this
            // direction. toTransactionModel has no assignments for them, so they keep whatever a
            // new TransactionModel() holds.
            amountCashback = this@toMITTransaction.amountCashback
            comissionCashback = this@toMITTransaction.commissionCashBack
            source = this@toMITTransaction.source
        }

    /**
     * This is an exhaustive enum mapping, so a new MITReader.Model constant must be added here
     * before the code compiles.
     */
    internal fun MITReader.Model.toReaderModelType(): ReaderModel.Model =
        when (this) {
            MITReader.Model.WPOS -> ReaderModel.Model.WPOS
            MITReader.Model.IM30 -> ReaderModel.Model.IM30
            MITReader.Model.P5 -> ReaderModel.Model.P5
        }

    /**
     * The code is the enum constant's name string. For example, a constant named X yields code
     * "X". The description comes from ErrorMessages.getProgressMessage, which is why a Context
     * must be passed in.
     */
    internal fun ProgressModel.toMITProgress(context: Context): MITProgress =
        MITProgress().apply {
            code = this@toMITProgress.name
            description = ErrorMessages.getProgressMessage(this@toMITProgress, context)
        }

    /**
     * Currency goes through toMITCurrency, so a null or unlisted currency becomes null. The other
     * fields are assigned as they stand.
     */
    internal fun MerchantModel.toMITMerchant(): MITMerchant =
        MITMerchant().apply {
            name = this@toMITMerchant.name
            merchant = this@toMITMerchant.merchant
            currency = this@toMITMerchant.currency.toMITCurrency()
            afiliation = this@toMITMerchant.afiliation
            hasCashBack = this@toMITMerchant.hasCashBack
            limitCashBackAmount = this@toMITMerchant.limitCashBackAmount
            amountCashBackCommission = this@toMITMerchant.amountCashBackCommission
            description = this@toMITMerchant.description
            alias = this@toMITMerchant.alias
            months = this@toMITMerchant.months
        }

    /**
     * A null operation maps to null. The five constants map by identical name, and
     * toOperationModel mirrors this in the other direction.
     */
    fun OperationModel?.toMITOperation(): MITOperation? =
        when (this) {
            null -> null
            OperationModel.SALE -> MITOperation.SALE
            OperationModel.REVERSE -> MITOperation.REVERSE
            OperationModel.CANCEL -> MITOperation.CANCEL
            OperationModel.ERROR -> MITOperation.ERROR
            OperationModel.CASH -> MITOperation.CASH
        }

    /**
     * Each FunctionModel is converted with toMITFunction, which also converts its nested services
     * list.
     */
    internal fun ArrayList<FunctionModel>?.toMITFunctionList(): ArrayList<MITFunction>? =
        this?.mapTo(ArrayList()) { it.toMITFunction() }

    /**
     * Report types have one constant on each side, and the names differ: GENERAL here corresponds
     * to MAIN there.
     */
    internal fun MITReport.Type.toReportType(): ReportModel.Type =
        when (this) {
            MITReport.Type.GENERAL -> ReportModel.Type.MAIN
        }

    internal fun ReportModel.Type.toMITReportType(): MITReport.Type =
        when (this) {
            ReportModel.Type.MAIN -> MITReport.Type.GENERAL
        }

    /**
     * The field names differ: sales becomes amount, tips becomes tip, salesCounter becomes
     * quantity, and the USD fields follow the same pattern. transactions is always set to a new
     * list. A null or empty source list leaves it empty, and two source transactions give two
     * MITTransactions in the same order.
     */
    fun ReportModel.toMITReport(): MITReport =
        MITReport().apply {
            this.reportType = this@toMITReport.reportType?.toMITReportType()
            amount = this@toMITReport.sales
            tip = this@toMITReport.tips
            quantity = this@toMITReport.salesCounter
            amountUSD = this@toMITReport.salesUSD
            tipUSD = this@toMITReport.tipsUSD
            quantityUSD = this@toMITReport.salesCounterUSD
            transactions = ArrayList()
            this@toMITReport.transactions?.apply {
                // Inside this apply, this is the source list. The unqualified transactions
                // therefore resolves to the MITReport being built, which was assigned on the line
                // above, so the !! cannot fail here.
                if (isNotEmpty()) this.forEach { transactions!!.add(it.toMITTransaction()) }
            }
        }

    /**
     * Returns true only when approved is not true (null counts the same as false) and dccInfo
     * holds a non-null amount, rate and currency. For example, approved=null with all three set
     * gives true, while approved=true gives false whatever dccInfo holds. uuid and markup are not
     * checked.
     */
    fun TransactionModel.hasValidDcc(): Boolean =
        (this.approved != true &&
                this.dccInfo?.amount != null &&
                this.dccInfo?.rate != null &&
                this.dccInfo?.currency != null)

    /**
     * Each field reads through this?, so a null Dcc still produces an option carrying the given
     * type. uuid and currency become null, and the five string fields fall back to an empty
     * string.
     */
    fun TransactionModel.Dcc?.toMITDccOption(type: MITDccType): MITDccOption {
        return MITDccOption(
            type = type,
            uuid = this?.uuid,
            currency = this?.currency.toMITCurrency(),
            currencyCode = this?.currencyCode ?: "",
            currencySymbol = this?.currencySymbol ?: "",
            amount = this?.amount ?: "",
            rate = this?.rate ?: "",
            markup = this?.markup ?: ""
        )
    }

    /**
     * A null receiver returns null. Inside let, this is still the TelemetryParamsModel, and the
     * inner also's it shadows let's it and names the new MITTelemetryParams.
     */
    fun TelemetryParamsModel?.toMITTelemetryParams(): MITTelemetryParams? {
        return this?.let {
            MITTelemetryParams().also {
                // The provider is mapped with an exhaustive when over null and the two constants,
                // so adding a provider constant requires a branch here.
                it.provider = when (this.provider) {
                    null -> null
                    ProviderTelemetryTypeModel.PARLEVEL -> MITProviderTelemetryType.PARLEVEL
                    ProviderTelemetryTypeModel.CUSTOS -> MITProviderTelemetryType.CUSTOS
                }
                // Unqualified names such as dex resolve to the TelemetryParamsModel receiver,
                // because also exposes the new object only as it, not as a receiver.
                it.dex = dex
                it.mdb = mdb
                it.sendDexOnTurnon = sendDexOnTurnon
                it.sendDexWithButton = sendDexWithButton
                it.sendDexOnPeriod = sendDexOnPeriod
                it.sendDexPeriod = sendDexPeriod
                it.errorMessage = errorMessage
            }
        }
    }

    /**
     * A null receiver returns null. Otherwise the icon, default flag and color fields are assigned
     * unchanged, one to one.
     */
    fun PreferencesModel?.toMITPreferences(): MITPreferences? {
        return this?.let {
            MITPreferences().also {
                it.appIcon = this.appIcon
                it.splashIcon = this.splashIcon
                it.isAppDefault = this.isAppDefault
                it.mainTitleColor = this.mainTitleColor
                it.secondaryTitleColor = this.secondaryTitleColor
                it.mainDescriptionColor = this.mainDescriptionColor
                it.secondaryDescriptionColor = this.secondaryDescriptionColor
                it.mainBackgroundColor = this.mainBackgroundColor
                it.secondaryBackgroundColor = this.secondaryBackgroundColor
            }
        }
    }

    /**
     * The else branch sends any CurrencyModel value not listed here to null instead of failing,
     * unlike the exhaustive mappers.
     */
    @Suppress("unused")
    fun CurrencyModel?.toMITCurrency(): MITCurrency? =
        when (this) {
            null -> null
            CurrencyModel.MXN -> MITCurrency.MXN
            CurrencyModel.USD -> MITCurrency.USD
            CurrencyModel.EUR -> MITCurrency.EUR
            CurrencyModel.CAD -> MITCurrency.CAD
            CurrencyModel.AUD -> MITCurrency.AUD
            CurrencyModel.JPY -> MITCurrency.JPY
            CurrencyModel.GBP -> MITCurrency.GBP
            else -> null
        }

    /**
     * mapNotNullTo drops every currency that toMITCurrency turns into null, so the result can be
     * shorter than the input. [MXN, USD] gives [MXN, USD], and an unlisted value is removed. A
     * null list returns null.
     */
    fun ArrayList<CurrencyModel>?.toMITCurrencyList(): ArrayList<MITCurrency>? =
        this?.mapNotNullTo(ArrayList()) { it.toMITCurrency() }

    /**
     * Null and any service type not listed here map to null through the else branch.
     */
    fun ServiceModel.Type?.toMITServiceType(): MITService.Type? =
        when (this) {
            null -> null
            ServiceModel.Type.ATT -> MITService.Type.ATT
            ServiceModel.Type.TELCEL -> MITService.Type.TELCEL
            ServiceModel.Type.MOVISTAR -> MITService.Type.MOVISTAR
            ServiceModel.Type.UNEFON -> MITService.Type.UNEFON
            ServiceModel.Type.CFE -> MITService.Type.CFE
            ServiceModel.Type.IZZI -> MITService.Type.IZZI
            ServiceModel.Type.TELMEX -> MITService.Type.TELMEX
            ServiceModel.Type.TOTALPLAY -> MITService.Type.TOTALPLAY
            else -> null
        }

    /**
     * Null and any function type not listed here map to null through the else branch, which leaves
     * the resulting MITFunction without a type.
     */
    fun FunctionModel.Type?.toMITFunctionType(): MITFunction.Type? =
        when (this) {
            null -> null
            FunctionModel.Type.PRODUCTS -> MITFunction.Type.PRODUCTS
            FunctionModel.Type.SERVICES -> MITFunction.Type.SERVICES
            FunctionModel.Type.TAE -> MITFunction.Type.TAE
            FunctionModel.Type.TERMINAL -> MITFunction.Type.TERMINAL
            FunctionModel.Type.RESTAURANT -> MITFunction.Type.RESTAURANT
            FunctionModel.Type.HOTEL -> MITFunction.Type.HOTEL
            FunctionModel.Type.CODI_R2 -> MITFunction.Type.CODI_R2
            FunctionModel.Type.PREPAID -> MITFunction.Type.PREPAID
            FunctionModel.Type.TRAVEL_AGENCY -> MITFunction.Type.TRAVEL_AGENCY
            FunctionModel.Type.TTP -> MITFunction.Type.TTP
            else -> null
        }

    /**
     * The type and currency go through the null-tolerant mappers above, and the remaining fields
     * are assigned unchanged.
     */
    fun ServiceModel.toMITService(): MITService =
        MITService().apply {
            type = this@toMITService.type.toMITServiceType()
            id = this@toMITService.id
            largeName = this@toMITService.largeName
            icon = this@toMITService.icon
            color = this@toMITService.color
            paymentType = this@toMITService.paymentType
            currency = this@toMITService.currency.toMITCurrency()
            amounts = this@toMITService.amounts
        }

    /**
     * The nested services list is converted with toServiceList, so a function without services
     * keeps a null list, not an empty one.
     */
    fun FunctionModel.toMITFunction(): MITFunction =
        MITFunction().apply {
            type = this@toMITFunction.type.toMITFunctionType()
            largeName = this@toMITFunction.largeName
            icon = this@toMITFunction.icon
            color = this@toMITFunction.color
            services = this@toMITFunction.services.toServiceList()
        }

    /**
     * A direct field-by-field copy, with no enum or list conversion.
     */
    fun ProductModel.toMITProduct(): MITProduct =
        MITProduct().apply {
            id = this@toMITProduct.id
            name = this@toMITProduct.name
            barcode = this@toMITProduct.barcode
            imageUrl = this@toMITProduct.imageUrl
            price = this@toMITProduct.price
            priceUsd = this@toMITProduct.priceUsd
        }

    /**
     * The nested parts (functions, preferences, currencies, products and telemetry) each go
     * through their own null-tolerant mapper, so a missing part in LoginModel stays null in
     * MITLogin. Currencies may come out shorter because unlisted values are dropped.
     */
    fun LoginModel.toMITLogin(): MITLogin =
        MITLogin().apply {
            businessId = this@toMITLogin.businessId
            partnerId = this@toMITLogin.partnerId
            functions = this@toMITLogin.functions.toMITFunctionList()
            preferences = this@toMITLogin.preferences.toMITPreferences()
            surTax = this@toMITLogin.surTax
            currencies = this@toMITLogin.currencies.toMITCurrencyList()
            server = this@toMITLogin.server
            companyName = this@toMITLogin.companyName
            companyCode = this@toMITLogin.companyCode
            branchName = this@toMITLogin.branchName
            branchCode = this@toMITLogin.branchCode
            adminUserCode = this@toMITLogin.adminUserCode
            activationCode = this@toMITLogin.activationCode
            products = this@toMITLogin.products?.toProductList()
            telemetryParams = this@toMITLogin.telemetry.toMITTelemetryParams()
        }

    /**
     * A null reader returns null. Several field names differ: levelBattery becomes batteryLevel,
     * modelDevice becomes deviceModel and markDevice becomes deviceBrand.
     */
    fun ReaderModel?.toMITReader(): MITReader? =
        this?.let {
            MITReader().apply {
                firmwareVersion = this@toMITReader.firmwareVersion
                batteryLevel = this@toMITReader.levelBattery
                serialNumber = this@toMITReader.serialNumber
                deviceModel = this@toMITReader.modelDevice
                deviceBrand = this@toMITReader.markDevice
                isOnCharging = this@toMITReader.isOnCharging
                hasPrinter = this@toMITReader.hasPrinter
            }
        }

    /**
     * The card type mapping is exhaustive, with null mapping to null and two constants.
     */
    fun BankCardModel.Type?.toMITCardType(): MITCard.Type? =
        when (this) {
            null -> null
            BankCardModel.Type.VMC -> MITCard.Type.VMC
            BankCardModel.Type.AMEX -> MITCard.Type.AMEX
        }

    /**
     * Brands map by identical name, including DINNERS. With no else branch, a new brand constant
     * must be added here before the code compiles.
     */
    fun BankCardModel.Brand?.toMITCardBrand(): MITCard.Brand? =
        when (this) {
            null -> null
            BankCardModel.Brand.MASTERCARD -> MITCard.Brand.MASTERCARD
            BankCardModel.Brand.VISA -> MITCard.Brand.VISA
            BankCardModel.Brand.AMEX -> MITCard.Brand.AMEX
            BankCardModel.Brand.CARNET -> MITCard.Brand.CARNET
            BankCardModel.Brand.DINNERS -> MITCard.Brand.DINNERS
            BankCardModel.Brand.DISCOVER -> MITCard.Brand.DISCOVER
            BankCardModel.Brand.JCB -> MITCard.Brand.JCB
            BankCardModel.Brand.ELO -> MITCard.Brand.ELO
            BankCardModel.Brand.CUP -> MITCard.Brand.CUP
            BankCardModel.Brand.GIFTCARD -> MITCard.Brand.GIFTCARD
            BankCardModel.Brand.CARD -> MITCard.Brand.CARD
        }

    /**
     * The reading mode enum is named Reading on one side and ReadingType on the other, and the
     * constants match by name.
     */
    fun BankCardModel.Reading?.toMITCardReadingType(): MITCard.ReadingType? =
        when (this) {
            null -> null
            BankCardModel.Reading.SWIPE -> MITCard.ReadingType.SWIPE
            BankCardModel.Reading.CHIP -> MITCard.ReadingType.CHIP
            BankCardModel.Reading.CONTACTLESS -> MITCard.ReadingType.CONTACTLESS
        }

    /**
     * The currency, type, brand and reading each pass through nullable mappers, so a null in the
     * source stays null in the MITCard.
     */
    fun BankCardModel.toMITCard(): MITCard =
        MITCard().apply {
            amount = this@toMITCard.amount
            currency = this@toMITCard.currency.toMITCurrency()
            cardHolderName = this@toMITCard.cardHolderName
            maskedPan = this@toMITCard.maskedPan
            ccType = this@toMITCard.ccType.toMITCardType()
            ccBrand = this@toMITCard.ccBrand.toMITCardBrand()
            reading = this@toMITCard.reading.toMITCardReadingType()
        }

    /**
     * A null ErrorModel returns null. For internal errors, the description is looked up from the
     * error name through ErrorMessages, and the !! throws if error is null. Otherwise the stored
     * description is copied.
     */
    fun ErrorModel?.toMITError(context: Context): MITError? {
        return this?.let {
            MITError().apply {
                error = this@toMITError.error
                description = if (this@toMITError.isInternal)
                    ErrorMessages.getErrorMessageByName(
                        this@toMITError.error!!,
                        context
                    )
                else
                    this@toMITError.description
            }
        }
    }

    /**
     * The price is divided by 100 after conversion to Double, so 1550 becomes 15.5. Converting
     * before dividing keeps the fractional part. A null product returns null.
     */
    fun ProductVendingModel?.toMITVendingProduct(): MITVendingProduct? =
        this?.let {
            MITVendingProduct().apply {
                price = this@toMITVendingProduct.price.toDouble() / 100
                idSpiral = this@toMITVendingProduct.idSpiral
            }
        }

    /**
     * The error field is the constant's name, and the description comes from
     * ErrorMessages.getErrorMessage with the given Context.
     */
    fun ErrorModel.Code.toMITErrorFromCode(context: Context): MITError =
        MITError().apply {
            error = this@toMITErrorFromCode.name
            description = ErrorMessages.getErrorMessage(this@toMITErrorFromCode, context)
        }

    /**
     * The application field of MITCardApplication is filled from CardApp.index.
     */
    fun CardApp.toMITCardApplication(): MITCardApplication =
        MITCardApplication().apply {
            application = this@toMITCardApplication.index
            name = this@toMITCardApplication.name
        }

    /**
     * This is the reverse of toMITTransaction, and the same this@ labels are needed because both
     * models share property names. Operation and currency are mapped with their nullable reverse
     * mappers.
     */
    internal fun MITTransaction.toTransactionModel(): TransactionModel =
        TransactionModel().apply {
            id = this@toTransactionModel.id
            operation = this@toTransactionModel.operation.toOperationModel()
            reference = this@toTransactionModel.reference
            amount = this@toTransactionModel.amount
            approved = this@toTransactionModel.approved
            currency = this@toTransactionModel.currency.toCurrencyModelFromMIT()
            folio = this@toTransactionModel.folio
            auth = this@toTransactionModel.auth
            time = this@toTransactionModel.time
            date = this@toTransactionModel.date
            companyName = this@toTransactionModel.companyName
            merchantName = this@toTransactionModel.merchantName
            address = this@toTransactionModel.address
            qps = this@toTransactionModel.qps
            appId = this@toTransactionModel.appId
            appIDLabel = this@toTransactionModel.appIDLabel
            ccType = this@toTransactionModel.ccType
            ccName = this@toTransactionModel.ccName
            ccNumber = this@toTransactionModel.ccNumber
            ccExpirationDate = this@toTransactionModel.ccExpirationDate
            ccBin = this@toTransactionModel.ccBin
            pin = this@toTransactionModel.pin
            msiLabel = this@toTransactionModel.msiLabel
            acquirer = this@toTransactionModel.acquirer
            arqc = this@toTransactionModel.arqc
            errorCode = this@toTransactionModel.errorCode
            errorDescription = this@toTransactionModel.errorDescription
            ticketCompany = this@toTransactionModel.companyTicket
            ticketClient = this@toTransactionModel.customerTicket
        }

    /**
     * An exhaustive reverse of toMITOperation, with null passing through.
     */
    fun MITOperation?.toOperationModel(): OperationModel? =
        when (this) {
            null -> null
            MITOperation.SALE -> OperationModel.SALE
            MITOperation.REVERSE -> OperationModel.REVERSE
            MITOperation.CANCEL -> OperationModel.CANCEL
            MITOperation.ERROR -> OperationModel.ERROR
            MITOperation.CASH -> OperationModel.CASH
        }

    /**
     * Unlike toMITCurrency, this has no else, so every MITCurrency constant must be listed. It
     * cannot share the name toCurrencyModel, because nullability alone does not distinguish Kotlin
     * overloads.
     */
    fun MITCurrency?.toCurrencyModelFromMIT(): CurrencyModel? =
        when (this) {
            null -> null
            MITCurrency.MXN -> CurrencyModel.MXN
            MITCurrency.USD -> CurrencyModel.USD
            MITCurrency.EUR -> CurrencyModel.EUR
            MITCurrency.CAD -> CurrencyModel.CAD
            MITCurrency.AUD -> CurrencyModel.AUD
            MITCurrency.JPY -> CurrencyModel.JPY
            MITCurrency.GBP -> CurrencyModel.GBP
        }

    /**
     * CUSTOMER maps to CLIENT, matching the ticketClient name used in TransactionModel.
     */
    internal fun MITTransaction.TicketType.toSaleVoucherType(): SaleVoucherType =
        when (this) {
            MITTransaction.TicketType.COMPANY -> SaleVoucherType.COMPANY
            MITTransaction.TicketType.CUSTOMER -> SaleVoucherType.CLIENT
        }

    /** other model mappers*/
    internal fun MITPort.toCOMPort(): COMPort =
        when (this) {
            // Two serial ports map by identical name, and the mapping is exhaustive.
            MITPort.COM1 -> COMPort.COM1
            MITPort.COM2 -> COMPort.COM2
        }

    /**
     * Used by every voucher line that carries an alignment.
     */
    internal fun MITLine.Align.toLineAlign(): VOULine.LineAlign =
        when (this) {
            MITLine.Align.LEFT -> VOULine.LineAlign.LEFT
            MITLine.Align.CENTER -> VOULine.LineAlign.CENTER
            MITLine.Align.RIGHT -> VOULine.LineAlign.RIGHT
        }

    /**
     * Builds the printable voucher by converting each MITLine in order. The when dispatches on the
     * line's reported type() and then casts to the matching class. A line whose type() does not
     * match its class throws ClassCastException.
     */
    internal fun MITVoucher.toVoucherPrintable(): VoucherPrintable =
        VoucherPrintable(
            ArrayList<VOULine>().apply {
                // map keeps the order of lines, so the printed order matches the MITVoucher.
                addAll(lines.map {
                    when (it.type()) {
                        MITLine.Type.TEXT -> it.let {
                            // After the as cast, it is smart-cast to MITLineText, so the text,
                            // size, bold and align fields can be read directly.
                            it as MITLineText
                            VOULineText(it.text, it.size, it.bold, it.align.toLineAlign())
                        }
                        MITLine.Type.CODE_BAR -> it.let {
                            it as MITLineCodeBar
                            VOULineCodeBar(it.value, it.size, it.align.toLineAlign())
                        }
                        MITLine.Type.IMG_BYTE -> it.let {
                            it as MITLineImage
                            // Image lines are built with the no-argument constructor and property
                            // assignment, while the other line types use constructor arguments.
                            VOULineImage().apply {
                                image = it.image
                                size = it.size
                                align = it.align.toLineAlign()
                            }
                        }
                        MITLine.Type.CODE_QR -> it.let {
                            it as MITLineQR
                            VOULineQR(it.value, it.size, it.align.toLineAlign())
                        }
                        // Empty lines carry no data, so the source line is not cast or read.
                        MITLine.Type.EMPTY -> VOULineEmpty()
                    }
                })
            }
        )
}
