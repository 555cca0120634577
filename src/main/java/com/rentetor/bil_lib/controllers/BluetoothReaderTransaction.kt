/*
 * Runs a sale as a main-thread coroutine. The reader reads the card, and each choice the app must
 * make is awaited on a shared CompletableDeferred that the continue calls complete. The sale then
 * goes to the back end with a checksum, and an approved sale may collect and upload a signature.
 */
package com.rentetor.bil_lib.controllers

import android.content.Context
import android.content.Intent
import android.location.Location
import android.util.Base64
import com.rentetor.bil_lib.core.interfaces.EventListenerTransaction
import com.rentetor.bil_lib.core.interfaces.IBPReaderActionListener
import com.rentetor.bil_lib.core.interfaces.IreaderManager
import com.rentetor.bil_lib.core.interfaces.IreaderManager.Companion.command
import com.rentetor.bil_lib.core.interfaces.ReaderTransactionResult
import com.rentetor.bil_lib.domain.ReaderManagerBT
import com.rentetor.bil_lib.domain.transaction.BaseTransactionManager
import com.rentetor.bil_lib.domain.transaction.SunmiHal
import com.rentetor.bil_lib.models.UtilsSdk
import com.rentetor.bil_lib.models.entities.RequestSaleParamsWithMSI
import com.rentetor.bil_lib.models.entities.StoreSignatureParams
import com.rentetor.bil_lib.models.entities.TransactionData
import com.rentetor.bil_lib.models.entities.infoReader
import com.rentetor.bil_lib.models.services.RentetorEndpoints
import com.rentetor.bil_lib.models.transaction.PagosEnv
import com.rentetor.bil_lib.models.transaction.Q6Descriptor
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import mx.com.zalratec.HexConverter

/**
 * A card sale on the connected reader (the Sunmi POS's own, else the Bluetooth QPOS), each step
 * reported to the app's EventListenerTransaction on the main thread. Where the sale needs the app
 * (a swiped card, the application, the interest-free plan, the PIN, the signature) it waits for the
 * matching continue call.
 */
object BluetoothReaderTransaction {
    /** The request code that onGetPin hands with the PIN pad's intent. */
    const val REQUEST_CODE_PIN = 4001
    /** How the cardholder was verified: txnAuth in the sale, cvm in its result. */
    private const val CVM_SIGNATURE = 0
    private const val CVM_PIN = 1
    private const val CVM_NONE = 2

    /**
     * Holds the running sale. doTransaction cancels it before launching the next, so a new sale
     * supersedes one still waiting on the app.
     */
    private var sale: Job? = null
    /**
     * Holds the question the sale waits on. reply completes it, and a completed deferred ignores
     * later replies, so a second continue call for the same question is dropped.
     */
    private var answer: CompletableDeferred<Any?>? = null
    /**
     * Sequence number sent with each sale. It is kept only in memory, so it starts at 0 with the
     * process and the first sale sends 1.
     */
    private var stan = 0

    fun doTransaction(context: Context, amount: BigDecimal, description: String, location: Location,
                      totalTipAmount: BigDecimal, callbackTransaction: EventListenerTransaction) {
        sale?.cancel()
        sale = MainScope().launch {
            try {
                val data = TransactionData()
                data.amount = amount
                data.tip = totalTipAmount
                data.description = description
                data.location = location
                data.launchTime = System.currentTimeMillis().toString()
                data.identifier = UUID.randomUUID().toString()
                sell(context.applicationContext, BaseTransactionManager(data), callbackTransaction)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Every other exception in sell ends the sale here, for example a reader error, a
                // wrong PIN or an exception from the back-end call.
                callbackTransaction.onTransactionAborted(e.message ?: "La transacción no se completó")
            }
        }
    }

    fun onContinueTransactionWithMagneticCard() = reply(Unit)

    /** index: the row of the list that selectAplication handed. */
    fun continueWithAppIndex(index: Int) = reply(index)

    fun continueTransactionWithMSI(q6: Q6Descriptor) = reply(q6)

    /** data: the PIN pad's result, the PIN under PLAIN_CARD_PIN. */
    fun continueTransactionWithPIn(data: Intent, listener: EventListenerTransaction) {
        listener.onLogEvenListener("PIN capturado")
        // A missing PIN extra replies null, which sell sends to the reader as an empty PIN.
        reply(data.getStringExtra("PLAIN_CARD_PIN"))
    }

    /** data: SignatureActivity's result. */
    fun continueTransactionWithSignature(data: Intent) = reply(data.getByteArrayExtra(SignatureActivity.EXTRA_SIGNATURE))

    private fun reply(value: Any?) {
        answer?.complete(value)
    }

    /** Asks the app through [question] and waits for the continue call that answers it. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> ask(question: () -> Unit): T {
        val pending = CompletableDeferred<Any?>()
        // The deferred is stored before question runs, so a continue call made from inside the
        // callback is not lost.
        answer = pending
        question()
        // The cast is unchecked. A reply of the wrong type throws ClassCastException where the
        // caller uses it, which usually ends the sale as an abort.
        return pending.await() as T
    }

    private suspend fun sell(ctx: Context, manager: BaseTransactionManager, listener: EventListenerTransaction) {
        val data = manager.transactionData
        // The card is charged the amount plus the tip: 100.00 and 15.00 give 115.00.
        val total = data.amount.add(data.tip)
        listener.onBeforeTransaction("Venta por $total")
        val reader: IreaderManager = if (SunmiHal.isConnected()) SunmiHal else ReaderManagerBT
        val refusal = if (!UtilsSdk.isLogedUser) "El SDK no se ha iniciado" else if (!reader.isConnected()) "No hay un lector conectado" else null
        // A refusal is reported only through resultStartTransaction, not onTransactionAborted.
        if (refusal != null) return listener.resultStartTransaction(ReaderTransactionResult.Error(Exception(refusal)))
        listener.resultStartTransaction(ReaderTransactionResult.Success("Transacción iniciada"))
        data.networkType = UtilsSdk.networkType

        listener.onReaderWaitingForCard("Inserte, deslice o acerque la tarjeta")
        // toPlainString keeps the amount out of exponent notation, so 1E+2 is sent as 100.
        val card = reader.exchange(command("sale", "amount" to total.toPlainString()))
        card["error"]?.let { throw Exception(it.asString) }
        val capture = card["capture"].asString
        if (capture == "msc") ask<Any?> { listener.onMagneticCardFound(infoReader.type) }
        listener.onCardRead("Tarjeta leída")
        val apps = card.getAsJsonArray("apps").map { it.asJsonObject }
        // With one application, that application is used directly. Otherwise the app picks by
        // label and the returned index selects the JSON entry, so an index out of range aborts the
        // sale.
        val app = if (apps.size == 1) apps[0] else apps[ask<Int> { listener.selectAplication(apps.map { it["label"].asString }) }]

        var plans = 0
        // plans is read right after this call, so only an onMSIDefined made before onTipDefined
        // returns enables the plan question.
        manager.onTipDefined(ctx, data.amount, data.tip, object : IBPReaderActionListener {
            override fun onMSIDefined(msi: Int) {
                plans = msi
            }
        })
        val msi = if (plans == 0) 0 else ask<Q6Descriptor> {
            // A plan is offered when its minimum, rounded to cents with HALF_DOWN, is at most the
            // amount without the tip. For example, a 300.005 minimum becomes 300.00 and fits a
            // 300.00 sale.
            listener.onMsiDefined(PagosEnv.getPlazosSinIntereses(ctx).filter { it.minAmount.setScale(2, RoundingMode.HALF_DOWN) <= data.amount })
        }.installments

        val cvm = when (card["cvm"].asString) { "pin" -> CVM_PIN; "signature" -> CVM_SIGNATURE; else -> CVM_NONE }
        if (cvm == CVM_PIN) {
            val pin = ask<String?> { listener.onGetPin(Intent(), REQUEST_CODE_PIN) }
            // The reader checks the PIN. If ok is false, the sale aborts with a wrong-PIN message.
            if (!reader.exchange(command("pin", "pin" to pin.orEmpty()))["ok"].asBoolean) throw Exception("PIN incorrecto")
        }

        // the transaction's map, with what getDataForApproved reads besides what the manager writes
        val params = manager.createTransactionMapForData(ctx, null).toMutableMap()
        params["captureType"] = capture
        params["identifier"] = data.identifier!!
        params["mesesSinIntereses"] = msi
        val contextData = manager.createContextData(params, ctx)
        contextData.identifier = data.identifier
        contextData.putIntoTxMap(params)
        manager.incrementTransactionTries()
        val track2 = app["track2"].asString
        val price = params["price"].toString()
        // stan is incremented before hashing. The checksum is the SHA-256 hex of
        // id|price|track2|stan, using the same number the request carries.
        stan++
        val checksum = HexConverter.bytesToHex(MessageDigest.getInstance("SHA-256").digest("${UtilsSdk.idDevice}|$price|$track2|$stan".toByteArray()))
        val result = RentetorEndpoints.body(RentetorEndpoints.doSale(RequestSaleParamsWithMSI(msi, track2, UtilsSdk.appVersion,
            infoReader.readerModel, stan, params["latitude"].toString(), RentetorSDK.clientInfo(), infoReader.serialNumber, false,
            price, capture, checksum, params["signatureRequired"].toString(), cvm, params["tip"]?.toString(), UtilsSdk.idDevice,
            params["longitude"].toString(), contextData)))
        // A decline is reported through onTransactionFinished with the back end's status text, not
        // as an abort.
        if (result.status != RentetorEndpoints.APPROVED) return listener.onTransactionFinished(result.statusInfo ?: "Transacción declinada")

        val approved = manager.getDataForApproved(ctx, params, mapOf("statusInfo" to result.statusInfo.orEmpty(), "cvm" to (result.cvm ?: CVM_NONE)), result)
        // The back end's cvm decides whether a signature is collected, not the card's.
        if (result.cvm == CVM_SIGNATURE) {
            try {
                val png = ask<ByteArray?> { listener.getSignature(Intent(ctx, SignatureActivity::class.java)) } ?: throw Exception("Falta la firma")
                RentetorEndpoints.body(RentetorEndpoints.doStoreSignature(StoreSignatureParams(UtilsSdk.idDevice,
                    result.result?.transaccionId.orEmpty(), Base64.encodeToString(png, Base64.NO_WRAP))))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A signature failure is only logged, and the approved sale is still reported as
                // successful below.
                listener.onLogEvenListener(e.message ?: "La firma no se guardó")
            }
        }
        listener.onTransactionSuccessful(result.statusInfo ?: "Transacción aprobada", approved)
    }
}
