/*
 * Connects a payment activity to the card-reader SDK. Building an instance starts SDK
 * initialization and registers launchers for PIN and signature capture. When initialization
 * succeeds, the session type picks the route. A payment either reuses a connected reader or scans
 * for Bluetooth readers and connects to the first one found, then starts a sale. A refund calls
 * the refund API directly, and a reprint is rejected. The SDK then calls back through the listener
 * methods below, which update the activity's status text and views and end with mensajeFinalError
 * or with a save, mensajeFinalOk and a ticket print.
 */
package com.syredor.pay.integraciones

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.rentetor.bil_lib.controllers.RentetorPrinter
import com.rentetor.bil_lib.controllers.RentetorSDK
import com.rentetor.bil_lib.controllers.BluetoothReaderConnection
import com.rentetor.bil_lib.controllers.BluetoothReaderList
import com.rentetor.bil_lib.controllers.BluetoothReaderTransaction
import com.rentetor.bil_lib.controllers.HistoryTransactions
import com.rentetor.bil_lib.core.BluetoothDevicesResult
import com.rentetor.bil_lib.core.InitSDKResult
import com.rentetor.bil_lib.core.ReaderConnectionResult
import com.rentetor.bil_lib.core.ReaderDisconnectionResult
import com.rentetor.bil_lib.core.interfaces.EventListenerConnection
import com.rentetor.bil_lib.core.interfaces.EventListenerDisconnection
import com.rentetor.bil_lib.core.interfaces.EventListenerInitSDK
import com.rentetor.bil_lib.core.interfaces.EventListenerRefundPayment
import com.rentetor.bil_lib.core.interfaces.EventListenerTransaction
import com.rentetor.bil_lib.core.interfaces.InitRentetorSDK
import com.rentetor.bil_lib.core.interfaces.ReaderTransactionResult
import com.rentetor.bil_lib.core.interfaces.ReturnPaymentResult
import com.rentetor.bil_lib.models.entities.DataReader
import com.rentetor.bil_lib.models.entities.DataSuccessfulTransaction
import com.rentetor.bil_lib.models.entities.RefundPaymentData
import com.rentetor.bil_lib.models.entities.RefundTransactionResponse
import com.rentetor.bil_lib.models.transaction.Q6Descriptor
import com.rentetor.minerva.core.PlainPINCaptureActivity
import com.google.gson.Gson
import com.syredor.pay.ActivityIntencionTransaccion
import com.syredor.pay.InfoSesionDevolucion
import com.syredor.pay.InfoSesionPago
import com.syredor.pay.MainActivity
import com.syredor.pay.TipoSesion
import java.math.BigDecimal

/**
 * One object implements all six listener interfaces, so it can be passed as the callback to every
 * SDK, printer and refund call this class makes.
 */
class Rentetor: EventListenerInitSDK,
    EventListenerConnection,
    EventListenerDisconnection,
    EventListenerTransaction,
    RentetorPrinter.EventListenerPrinter,
    EventListenerRefundPayment
{

    // Owning activity: callbacks read the session, binding and location from it and report status
    // and final outcomes through it.
    private var actividad: ActivityIntencionTransaccion

    // Both launchers use the key-based registry overload, which takes no LifecycleOwner, so they
    // can be registered here in the constructor with fixed keys.
    private val launcherResultGetPin : ActivityResultLauncher<Intent>
    private val launcherResultGetSignature : ActivityResultLauncher<Intent>

    // Set on the first call to iniciarVenta and never cleared, so doTransaction runs at most once
    // per instance even if more than one path reaches iniciarVenta.
    private var transaccionIniciada: Boolean = false

    constructor(actividad: ActivityIntencionTransaccion) {
        this.actividad = actividad
        // The session is non-null asserted, so a missing session throws here before the SDK is
        // touched; the token starts the SDK in production mode and the outcome arrives in
        // resultInitSdk.
        val token = actividad.sesion!!.user_token
        RentetorSDK.initSDK(actividad, InitRentetorSDK.SdkMode.PRODUCTION, token, this)
        // PIN result: on RESULT_OK the returned intent goes back to the SDK with this object as
        // listener so transaction callbacks keep arriving; any other code, such as RESULT_CANCELED
        // from backing out, ends the screen with "Operación Cancelada".
        launcherResultGetPin = actividad.activityResultRegistry.register("ResultGetPin", ActivityResultContracts.StartActivityForResult())
        {
            result ->
            Log.d("POSAPP", "EVENTO: launcherGetPin: resultCode: ${result.resultCode}")
            if(result.resultCode == Activity.RESULT_OK)
            {
                // data is asserted non-null, so an OK result without an intent throws here.
                BluetoothReaderTransaction.continueTransactionWithPIn(result!!.data!!, this)
            }
            else
            {
                actividad.mensajeFinalError("Operación Cancelada")
            }
        }
        // The signature result follows the same rule, but the continuation call takes only the
        // returned intent and no listener.
        launcherResultGetSignature = actividad.activityResultRegistry.register("ResultGetSignature", ActivityResultContracts.StartActivityForResult())
        {
            result ->
            Log.d("POSAPP", "EVENTO: launcherGetSignature: resultCode: ${result.resultCode}")
            if(result.resultCode == Activity.RESULT_OK)
            {
                BluetoothReaderTransaction.continueTransactionWithSignature(result!!.data!!)
            }
            else
            {
                actividad.mensajeFinalError("Operación Cancelada")
            }
        }
    }

    /**
     * Respuesta al intentar iniciar la librería
     */
    override fun resultInitSdk(resultInitSdk: InitSDKResult<String>) {
        // Only the Success and Error subtypes are handled; any other result does nothing.
        if(resultInitSdk is InitSDKResult.Success)
        {
            Log.d("POSAPP", "EVENTO: resultInitSdk: Success: ${resultInitSdk.data}")
            // Session types other than the four listed fall into the empty branch and leave the
            // screen unchanged.
            when(actividad.tipo_sesion)
            {
                TipoSesion.prepago,TipoSesion.pago -> {
                    // Each added dot in "Iniciando" marks the stage reached: one dot after init,
                    // two when connecting, three after connecting, four when the sale starts and
                    // five when the reader accepts it.
                    actividad.mensajeStatus("Iniciando.")

                    Log.d("POSAPP", "EVENTO: isReaderConnected: ${BluetoothReaderConnection.isReaderConnected()}")
                    // A reader that is already connected skips the scan and the connect step.
                    if(BluetoothReaderConnection.isReaderConnected())
                    {
                        iniciarVenta()
                    }
                    else
                    {
                        // The scan result comes back in resultListReaders.
                        BluetoothReaderList.getListBluetoothReaders(this.actividad, this)
                    }
                }
                TipoSesion.devolucion -> {
                    // A refund does not check for a reader, because it goes through the history
                    // API rather than the card reader.
                    iniciarDevolucion()
                }
                TipoSesion.reimpresion -> {
                    actividad.mensajeFinalError("Reimpresión no soportada en dispositivo")
                }
                else -> {}
            }
        }
        else if(resultInitSdk is InitSDKResult.Error)
        {
            Log.d("POSAPP", "EVENTO: resultInitSdk: Error: ${resultInitSdk.exception.message}")
            actividad.mensajeFinalError(resultInitSdk.exception.message ?: "Error sin motivo en la inicialización")
        }
    }

    /**
     * Respuesta al intentar verificar si el dispositivo es Sunmi
     */
    override fun resultIsReaderSunmi(isSunmi: Boolean) {
        // Only logged; the result does not affect the flow.
        Log.d("POSAPP", "EVENTO: resultIsReaderSunmi: ${isSunmi}")
    }

    /**
     * Respuesta al intentar buscar dispositivos Bluetooth Cercanos
     */
    override fun resultListReaders(readersList: BluetoothDevicesResult<List<BluetoothDevice>>) {
        if(readersList is BluetoothDevicesResult.Success)
        {
            // The return inside forEach leaves resultListReaders, so only the first device is
            // connected. For example, with three readers found only the first gets connectReader.
            // The error below is reached only when the list is empty.
            readersList.data.forEach {
                Log.d("POSAPP", "EVENTO: resultListReaders: Success: ${it.name}")
                actividad.mensajeStatus("Iniciando..")
                // The outcome is reported to resultReaderConnect.
                BluetoothReaderConnection.connectReader(actividad, it.type, it.address, it.name, this)
                return
            }

            //Si el for no arrojo resultados
            actividad.mensajeFinalError("No se encontraron dispositivos")
        }
        else if(readersList is BluetoothDevicesResult.Error)
        {
            Log.d("POSAPP", "EVENTO: resultListReaders: Error${readersList.exception.message}")
            actividad.mensajeFinalError(readersList.exception.message ?: "Error sin motivo al recuperar el listado de dispositivos")
        }
    }

    /**
     * Respuesta al intentar vincular el dispositivo con el SDK
     */
    override fun resultReaderConnect(resultConnection: ReaderConnectionResult<DataReader>) {
        if(resultConnection is ReaderConnectionResult.Success)
        {
            Log.d("POSAPP", "EVENTO: resultReaderConnect: Success: ${resultConnection.data.name}")
            actividad.mensajeStatus("Iniciando...")
            // This is the second entry into iniciarVenta, used when the reader was not already
            // connected.
            iniciarVenta()
        }
        else if(resultConnection is ReaderConnectionResult.Error)
        {
            Log.d("POSAPP", "EVENTO: resultReaderConnect: Error: ${resultConnection.exception.message}")
            actividad.mensajeFinalError(resultConnection.exception.message ?: "Error sin motivo al conectar con el dispositivo")
        }
    }

    // Disconnection events are only logged and do not change the screen.
    override fun onQposDisconnected(resultDisconnected: String) {
        Log.d("POSAPP", "EVENTO: onQposDisconnected: ${resultDisconnected}")
    }

    override fun resultReaderDisconnection(resultDisconnection: ReaderDisconnectionResult<String>) {
        if(resultDisconnection is  ReaderDisconnectionResult.Success)
        {
            Log.d("POSAPP", "EVENTO: resultReaderDisconnection: Success: ${resultDisconnection.data}")

        }
        else if(resultDisconnection is ReaderDisconnectionResult.Error)
        {
            Log.d("POSAPP", "EVENTO: resultReaderDisconnection: Error: ${resultDisconnection.exception.message}")
        }
    }

    ////////////////////VENTAS///////////////////////////////////
    private fun iniciarVenta() {
        Log.d("POSAPP","EVENTO: iniciarVenta: transaccionIniciada: ${transaccionIniciada}")
        // Guards against starting a second sale on this instance.
        if(!transaccionIniciada)
        {
            transaccionIniciada = true
            actividad.mensajeStatus("Iniciando....")
            val sesion = actividad.sesion
            if(sesion is InfoSesionPago)
            {
                // The gratuity is folded into the amount and the tip is passed as zero. For
                // example, monto 100.00 and grat 15.00 charge 115.00 with totalTipAmount 0.
                BluetoothReaderTransaction.doTransaction(
                    context = actividad,
                    amount = sesion.monto.add(sesion.grat),
                    description = "Pago cuenta ${sesion.id_c}",
                    location = actividad.location,
                    totalTipAmount = BigDecimal.ZERO,
                    callbackTransaction = this
                    )
            }
            else
            {
                actividad.mensajeFinalError("Sesión no es una instancia de InfoSesionPago")
            }
        }
    }

    override fun onBeforeTransaction(message: String) {
        Log.d("POSAPP", "EVENTO: onBeforeTransaction: ${message}")
    }

    // Success here only advances the status text; the sale continues through
    // onReaderWaitingForCard and the later callbacks.
    override fun resultStartTransaction(resultTransaction: ReaderTransactionResult<String>) {
        if(resultTransaction is ReaderTransactionResult.Success)
        {
            Log.d("POSAPP", "EVENTO: resultStartTransaction: Success: ${resultTransaction.data}")
            actividad.mensajeStatus("Iniciando.....")
        }
        else if(resultTransaction is ReaderTransactionResult.Error)
        {
            Log.d("POSAPP", "EVENTO: resultStartTransaction: Error: ${resultTransaction.exception.message}")
            actividad.mensajeFinalError(resultTransaction.exception.message ?: "Error sin motivo al iniciar transacción")
        }
    }

    override fun onReaderWaitingForCard(message: String)
    {
        Log.d("POSAPP", "EVENTO: onReaderWaitingForCard: ${message}")
        actividad.mensajeStatus(message)
        actividad.sonidito()
        // This unchecked cast relies on iniciarVenta having already checked that the session is an
        // InfoSesionPago.
        val sesion = actividad.sesion as InfoSesionPago
        // The total is formatted with the default locale. For example, 115 gives "$ 115.00", or "$
        // 115,00" where the locale uses a decimal comma.
        actividad.binding.txtvMonto.text = "$ ${String.format("%.2f", sesion.monto.add(sesion.grat))}"
        // Replaces the progress spinner with the insert-card animation and reveals the cancel
        // button.
        actividad.binding.pbProgreso.visibility = View.INVISIBLE
        actividad.binding.imgvgifInsertarTarjeta.visibility = View.VISIBLE
        actividad.binding.btnCancelar.visibility = View.VISIBLE
    }

    override fun onCardRead(message: String) {
        Log.d("POSAPP", "EVENTO: onCardRead: ${message}")
        actividad.mensajeStatus(message)
        // Records on the activity that a card has been read.
        actividad.tarjeta_leida = true
    }

    // Fills the application list and shows it in place of the main layout.
    override fun selectAplication(list: List<String>) {
        Log.d("POSAPP", "EVENTO: selectAplication: ${list}")
        actividad.binding.listSelecApp!!.adapter =
            ArrayAdapter(actividad, android.R.layout.simple_list_item_1, list)
        actividad.binding.constraintLayout.visibility = View.GONE
        actividad.binding.constraintLayoutSelectApp.visibility = View.VISIBLE
    }

    override fun onMsiDefined(msiClient: List<Q6Descriptor>) {
        Log.d("POSAPP", "EVENTO: onMsiDefined: ${msiClient}")
        // The last descriptor offered is chosen; an empty list would throw NoSuchElementException.
        BluetoothReaderTransaction.continueTransactionWithMSI(msiClient.last())
    }

    ////MINERVA//////////////////////////////////////////////////////////////////////////////////////
    override fun onGetPin(intent: Intent, requestCodeMinerva: Int) {
        Log.d("POSAPP", "EVENTO: onGetPin")
        // Redirects the SDK's intent to the PIN capture screen; the launcher delivers the result
        // to the callback registered in the constructor.
        intent.setClass(actividad, PlainPINCaptureActivity::class.java)
        launcherResultGetPin.launch(intent)
    }

    override fun getSignature(intent: Intent) {
        Log.d("POSAPP", "EVENTO: getSignature")
        launcherResultGetSignature.launch(intent)
    }

    override fun onMagneticCardFound(readerType: Int) {
        Log.d("POSAPP", "EVENTO: onMagneticCardFound")
        // A magnetic card continues right away with no extra prompt.
        BluetoothReaderTransaction.onContinueTransactionWithMagneticCard()
    }

    override fun onTransactionAborted(message: String) {
        Log.d("POSAPP", "EVENTO: onTransactionAborted: ${message}")
        actividad.mensajeFinalError(message)
    }

    override fun onTransactionFinished(message: String) {
        Log.d("POSAPP", "EVENTO: onTransactionFinished: ${message}")
        // A finished message is shown as a final error, trimmed of surrounding whitespace.
        actividad.mensajeFinalError(message.trim())
    }

    override fun onTransactionSuccessful(message: String, transactionData: DataSuccessfulTransaction) {
        // The whole transaction is serialized once and used both for the log and for storage.
        val transactionInfoJson = Gson().toJson(transactionData)
        Log.d("POSAPP", "EVENTO: onTransactionSuccessful: ${message}: ${transactionInfoJson}")

        // A null transactionId gives an empty reference, which is then saved and printed as-is.
        val referencia = transactionData.transactionId?.toString() ?: ""
        var tipo_tarjeta = ""
        // Maps the account type to a card code, accepting English and Spanish labels. For example,
        // "CRÉDITO" gives "04" and "DEBIT" gives "28"; any other label leaves the code empty.
        when(transactionData.accaountType)
        {
            "DEBIT"       -> {tipo_tarjeta = "28"}
            "CRÉDITO"     -> {tipo_tarjeta = "04"}
            "CREDIT"      -> {tipo_tarjeta = "04"}
            "DÉBITO"      -> {tipo_tarjeta = "28"}
        }
        // Steps run in order: save, show success, then print. The print outcome is only logged in
        // onResult.
        actividad.guardar_transaccion_pago(referencia, tipo_tarjeta, transactionInfoJson)
        actividad.mensajeFinalOk(message)
        RentetorPrinter.printTicket(referencia, actividad, this)
    }

    override fun onLogEvenListener(log: String) {
        Log.d("POSAPP", "EVENTO: onLogEvenListener: log: ${log}")
        // The qualified super runs the default body from the named interface after logging.
        super<EventListenerTransaction>.onLogEvenListener(log)
    }

    override fun onLogMessage(log: String) {
        Log.d("POSAPP", "EVENTO: onLogEvenListener: log: ${log}")
        super<EventListenerConnection>.onLogMessage(log)
    }

    override fun messageTrackeo(message: String) {
        Log.d("POSAPP", "EVENTO: onLogEvenListener: message: ${message}")
        super<EventListenerInitSDK>.messageTrackeo(message)
    }

    // The printing outcome is only logged and does not change the screen.
    override fun onResult(result: RentetorPrinter.PrintResult) {
        if(result is RentetorPrinter.PrintResult.Success)
        {
            Log.d("POSAPP", "EVENTO: RentetorPrinter.onResult: Success")
        }
        else if(result is RentetorPrinter.PrintResult.Error)
        {
            Log.d("POSAPP", "EVENTO: RentetorPrinter.onResult: Error: ${result.message}")
        }
    }

    private fun iniciarDevolucion()
    {
        val sesion = actividad.sesion
        if(sesion is InfoSesionDevolucion)
        {
            Log.d("POSAPP", "EVENTO: iniciarDevolucion: id: ${sesion.referencia}")
            actividad.mensajeStatus("Iniciando devolución de la transacción ${sesion.referencia} ...")
            // The branch coordinates come through a chain of non-null assertions, so a missing
            // config throws before the refund is sent. The amount is sent as a BigDecimal string;
            // for example, 100.00 plus 15.00 gives "115.00".
            HistoryTransactions.refundPayment(
                refundPaymentData = RefundPaymentData(
                    latitude = MainActivity.toph!!.config!!.identidad!!.map_lat_suc.toString(),
                    longitude = MainActivity.toph!!.config!!.identidad!!.map_lng_suc.toString(),
                    amount = (sesion.monto.add(sesion.grat)).toString(),
                    id = sesion.referencia
                ),
                eventListener = this
            )
        }
        else
        {
            actividad.mensajeFinalError("Sesión no es una instancia de InfoSesionDevolucion")
        }
    }

    // On success the activity is notified with the JSON response, and a ticket is printed using
    // the refunded reference.
    override fun resultRefundPayment(result: ReturnPaymentResult<RefundTransactionResponse>) {
        if(result is ReturnPaymentResult.Success) {
            val json = Gson().toJson(result.data)
            Log.d("POSAPP", "EVENTO: resultRefundPayment: Success: ${json}")
            actividad.notificar_devolucion_correcta(json)
            val sesion = actividad.sesion
            if(sesion is InfoSesionDevolucion)RentetorPrinter.printTicket(sesion.referencia, actividad, this)
        }else if (result is ReturnPaymentResult.Error) {
            Log.d("POSAPP", "EVENTO: resultRefundPayment: Error: ${result.exception.message}")
            actividad.mensajeFinalError(result.exception.message ?: "Error sin motivo en la devolución")
        }
    }
}
