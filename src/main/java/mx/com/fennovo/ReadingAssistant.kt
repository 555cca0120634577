/*
 * Runs a card-reading payment on top of ReaderAssistant, keeping the payment values in a
 * ProductItem session that is also exposed as transactionData. startPayment validates the input,
 * clears the session and starts reading. The reader then reports through onBankCardCallback, which
 * either returns the card details to the app, asks for an AMEX CVV, or calls selectMerchant.
 * selectMerchant chooses the next step: a DCC request, QPS handling, a second read for foreign
 * cards, a merchant info lookup, or flow.sendTransaction. Each public entry point adds verifiers
 * to state and goes on only when state.verify() passes; otherwise it reports state.error.
 */
package mx.com.fennovo

import android.content.Context
import mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.MITBaseCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.reading.MITReadingCallback
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCurrency
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.MerchantInfoModel
import mx.com.fenreren.mobile.model.MerchantModel
import mx.com.fenreren.mobile.model.QPSModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.SdkFunctionModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.ExtensionTools.isValidInt
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.fenreren.mobile.tools.StringTools.defaultReference
import mx.com.fenreren.mobile.tools.StringTools.formatAmount

/**
 * Payment assistant to manage card reading flow.
 */
internal class ReadingAssistant(
    private val context: Context,
    readerModel: ReaderModel.Model,
    private val readingCallback: MITReadingCallback

) : ReaderAssistant(context, readerModel) {
    /**
     * Session state.
     */
    private val session = ProductItem()
    /**
     * Initializer
     */
    init {
        // These inherited values are copied into the session so that transactions sent with it
        // carry the same server, environment, login and phone.
        session.server = server
        session.environment = environment
        session.login = login
        session.phone = phone
    }


    /**
     * On success, this builds a QPS model from the login's domestic QPS amount and the merchant
     * data, stores it in qps, and hands it to handleQpsMerchant together with the merchant's qps
     * flag. Any error goes straight to readingCallback.
     */
    override fun onMerchantInfo(merchanInfo: MerchantInfoModel?, error: ErrorModel?) {
        if (error == null) {
            LogTools.log("ReadingAssistan.onClientMerchantInfoCallback: $merchanInfo - $error")
            LogTools.log("data.amount: ${transactionData.bankCard?.amount}")
            val qpsModel = QPSModel().apply {
                // Non-numeric text throws NumberFormatException, while a missing value leaves
                // domesticAmount null.
                domesticAmount = login?.amountsPGSModel?.qpsDom?.toDouble()
                nameMerchant = merchanInfo?.merchant
                // The card counts as domestic when the merchant is not international. This needs
                // merchanInfo and its international flag to be non-null, or it throws.
                isDomesticCard = !merchanInfo?.international!!
            }
            qps = qpsModel
            val merchantModel = MerchantModel().apply {
                hasQps = merchanInfo?.qps
            }
            handleQpsMerchant(merchantModel, qps)

        } else {
            readingCallback.onMITError(ModelMapper.toMITError(error, context))
        }
    }

    /**
     * Returns null when the settings were applied, or the mapped MITError when any verifier fails.
     * Nothing is applied on failure.
     */
    fun setReadingSettings(
        timeOutReading: Int,
        isQPS: Boolean,
        screeEMVClose: Boolean
    ) : MITError? {
        LogTools.log("setReadingSettings_ra= $timeOutReading - $isQPS - $screeEMVClose")

        state.addVerifier(LoginValidator(login))
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(ContextErrorCheck(context))
        state.addVerifier(
            ReaderServerValidator(
                SdkFunctionModel.SetReadingSettings,
                readerModel,
                server
            )
        )
        state.addVerifier(TimeoutValidator(timeOutReading))

        // verify runs all the verifiers added above, and on failure leaves the failing code in
        // state.error.
        if (state.verify()) {
            applyReadingSettings(timeOutReading, isQPS, screeEMVClose)
        } else {
            return ModelMapper.toMITErrorFromCode(state.error, context)
        }
        return null
    }

    /**
     * Validates the chosen merchant and then routes the payment. Only chip reads on a P5 reader
     * that are not cashback get the DCC, QPS or international handling. Every other case goes
     * straight to flow.sendTransaction.
     */
    fun selectMerchant(merchant: String) {
        state.addVerifier(MerchantValidator(merchant, server))
        state.addVerifier(BankCardValidator(transactionData.bankCard))
        state.addVerifier(LoginValidator(login))
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(ContextErrorCheck(context))

        if (state.verify()) {
            // The merchant is saved in the session before any re-read, so onBankCardCallback can
            // later call selectMerchant with it.
            session.merchant = merchant
            session.tpOperation = PosUtils.getOperationCode(operationType)
            emvRunning = true

            if(transactionData.bankCard!!.reading == BankCardModel.Reading.CHIP
                && transactionType != PaymentClient.RequestType.DO_CASHBACK
                && readerModel == ReaderModel.Model.P5
            ){
                if (server == ServerModel.INTELIPOS) {
                    // The merchant is looked up in merchants first and then in promotions.
                    var mMerchant = merchants?.firstOrNull { it.merchant == merchant }
                    if (mMerchant == null && promotions != null ) {
                        mMerchant = promotions?.firstOrNull { it.merchant == merchant }
                    }
                    // DCC is requested only once: the merchant must have both a DCC amount and
                    // rate, the card must be foreign, and neither DCC option may be chosen yet.
                    if (mMerchant?.dccInfo?.amount != null &&
                        mMerchant.dccInfo?.rate != null &&
                        !transactionData.isDomesticCard &&
                        transactionData.dccLocalOption == null &&
                        transactionData.dccForeignOption == null) {

                        transactionData.internationalFlow = true
                        requestDccForMerchant(mMerchant)

                    } else {
                        LogTools.log("transactionData.bankCard!!.isChipAndPin:::::::::::::::::: ${transactionData.bankCard!!.isChipAndPin }")
                        // A chip-and-pin card goes through QPS using the matched merchant. This
                        // throws if no merchant matched.
                        if (transactionData.bankCard!!.isChipAndPin) {
                            val model = QPSModel().apply {
                                domesticAmount =
                                    login?.amountsPGSModel?.qpsDom?.toDouble()
                                nameMerchant = mMerchant?.merchant
                                isDomesticCard = mMerchant?.isDomesticCard!!
                            }
                            handleQpsMerchant(mMerchant, model)
                        } else {
                            // A foreign card read for the first time is cancelled and read again
                            // with the same method, with internationalFlow set. On the second pass
                            // the flag is true, so the flow moves on to sending the transaction.
                            if (!transactionData.isDomesticCard && !transactionData.internationalFlow) {
                                reader!!.cancelReadCard(false)
                                transactionData.internationalFlow = true
                                LogTools.log("Entra aqui: ${transactionData.internationalFlow}")
                                readCard(
                                    arrayListOf(transactionData.bankCard?.reading!!),
                                    false,
                                    transactionData.internationalFlow
                                )
                            } else {
                                if(transactionType == PaymentClient.RequestType.DO_CASHBACK && server == ServerModel.INTELIPOS){
                                    flow.sendTransaction(PaymentClient.RequestType.DO_CASHBACK, this, session)
                                }else{
                                    flow.sendTransaction(PaymentClient.RequestType.DO_RETAIL, this, session)
                                }

                            }
                        }
                    }
                } else {
                    LogTools.log("merchant: ${merchant}")
                    if (transactionData.bankCard!!.isChipAndPin) {
                        // The merchant id becomes a numeric position. For example, "C" gives 0,
                        // "M3" gives 3, and "MX" gives "X", which is not an int and so falls back
                        // to 0.
                        val position = if (merchant == "C") "0" else merchant.replace("M", "")
                        getMerchantInfo(
                            if (position.isValidInt()) position.toInt() else 0
                        )
                    } else {
                        flow.sendTransaction(PaymentClient.RequestType.DO_RETAIL, this, session)
                    }
                }

            }else{
                // Cashback is sent as DO_CASHBACK only on INTELIPOS; every other case is sent as
                // retail.
                if(transactionType == PaymentClient.RequestType.DO_CASHBACK && server == ServerModel.INTELIPOS){
                    flow.sendTransaction(PaymentClient.RequestType.DO_CASHBACK, this, session)
                }else{
                    flow.sendTransaction(PaymentClient.RequestType.DO_RETAIL, this, session)
                }
            }

        } else {
            readingCallback.onMITError(ModelMapper.toMITErrorFromCode(state.error, context))
        }
    }

    /**
     * The base class sees readingCallback as its callback and the session as its transactionData,
     * so both views share the same state.
     */
    override val callback: MITBaseCallback
        get() = readingCallback

    override val transactionData: TransactionData
        get() = session

    /**
     * Handles a card the reader has just read. For cashback or a DCC re-read, the new card must
     * match the stored one, comparing masked PANs with "*" removed. For example, "4111**1111" and
     * "4111****1111" both become "41111111" and match. On a mismatch, the read is cancelled and
     * ER_0026 is reported.
     */
    override fun onBankCardCallback(bankCard: BankCardModel, reader: ReaderModel) {
        LogTools.log("MITBaseAssistant.funtionName : ${ transactionType }")
        LogTools.log("transactionData.internationalFlow: ${ transactionData.internationalFlow }")
        if(transactionType == PaymentClient.RequestType.DO_CASHBACK || transactionData.dccLocalOption != null || transactionData.dccForeignOption != null) {
            if(!transactionData.bankCard?.maskedPan?.replace("*", "").equals(bankCard.maskedPan?.replace("*", ""))) {
                LogTools.log("error de tarjetas: ${ transactionData.internationalFlow }")
                this.reader!!.cancelReadCard(true)
                readingCallback.onMITError(ModelMapper.toMITErrorFromCode(ErrorModel.Code.ER_0026, context))
                return
            }
        }
        // Once the card is accepted, it replaces the session card and cancelPending is cleared.
        transactionData.bankCard = bankCard
        transactionData.reader = reader
        cancelPending = false
        LogTools.log("onBankCardCallback_ funtionName: ${ transactionType } - ${transactionData.merchant}")

        // A cashback with a merchant already chosen skips asking the app and goes straight to
        // routing.
        if (transactionType == PaymentClient.RequestType.DO_CASHBACK
            && transactionData.merchant != null
        ) {
            selectMerchant(transactionData.merchant!!)
        } else {
            // An AMEX swipe on any reader other than the IM30 needs a CVV before anything else.
            if (reader.modelReader != ReaderModel.Model.IM30
                && bankCard.ccBrand == BankCardModel.Brand.AMEX
                && bankCard.reading == BankCardModel.Reading.SWIPE
            ) {
                callback.onRequestCVVAmex()
            } else if(transactionData.dccLocalOption == null &&
                transactionData.dccForeignOption == null &&
                !transactionData.internationalFlow){
                callback.onCardInformationResponse(ModelMapper.toMITCard(bankCard))
            } else {
                // Re-reads land here, using the merchant that selectMerchant saved earlier.
                selectMerchant(transactionData.merchant!!)
            }
        }
    }

    /**
     * An updated chip card replaces the session card and is sent as retail straight away.
     */
    override fun onReadingUpdateChip(bankCard: BankCardModel) {
        transactionData.bankCard = bankCard
        flow.sendTransaction(PaymentClient.RequestType.DO_RETAIL, this, session)
    }

    /**
     * Valida los datos del pago y comienza la lectura de la tarjeta.
     */
    fun startPayment(
        amount: String,
        reference: String,
        currency: MITCurrency,
        userTransaction: String?
    ) {
        // The amount, reference, user, login, reader, context, reader key, application and
        // currency-for-server checks must all pass before any session value changes.
        state.addVerifier(FieldValidator(amount, FieldValidator.InputType.Amount))
        state.addVerifier(InputValidator(reference, InputValidator.InputType.Reference, true))
        state.addVerifier(InputValidator(userTransaction, InputValidator.InputType.User))
        state.addVerifier(LoginValidator(login))
        state.addVerifier(ReaderValidator(reader))
        state.addVerifier(ContextErrorCheck(context))
        state.addVerifier(ReaderKeyValidator(readerModel, context))
        state.addVerifier(ApplicationCheck(readerModel, context))
        state.addVerifier(CurrencyServerValidator(ModelMapper.toCurrencyModel(currency), session.server))

        if (state.verify()) {
            // Clearing the previous payment's card, DCC choices, merchant and cashback values
            // stops onBankCardCallback from comparing against or routing with stale data.
            transactionData.bankCard = null
            transactionData.dccLocalOption = null
            transactionData.dccForeignOption = null
            transactionData.merchant = null
            transactionData.amountCashback = null
            transactionData.comissionCashback = null
            LogTools.log("amount::: $amount - ${formatAmount(amount)}")
            session.amount = formatAmount(amount)
            LogTools.log("data.amount::: ${session.amount}")
            session.reference = defaultReference(reference)
            session.currency = ModelMapper.toCurrencyModel(currency)
            session.userTransaction = userTransaction(userTransaction)

            // The type is set to retail before reading starts, so the callbacks route the card as
            // a retail sale.
            transactionType = PaymentClient.RequestType.DO_RETAIL
            readCard()
        } else {
            readingCallback.onMITError(ModelMapper.toMITErrorFromCode(state.error, context))
        }
    }
}
