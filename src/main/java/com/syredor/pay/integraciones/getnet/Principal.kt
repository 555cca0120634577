package com.syredor.pay.integraciones.getnet

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.syredor.pay.ActivityIntencionTransaccion
import com.syredor.pay.InfoSesionDevolucion
import com.syredor.pay.InfoSesionPago
import com.syredor.pay.R
import com.syredor.pay.TipoSesion
import com.syredor.pay.databinding.DialogoCashbackBinding
import com.syredor.pay.databinding.DialogoRequestCvvAmexBinding
import java.math.BigDecimal
import java.math.RoundingMode
import mx.com.fenreren.mobile.mitmobilelibrary.manager.device.MITDeviceCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.device.MITDeviceManager
import mx.com.fenreren.mobile.mitmobilelibrary.manager.functions.MITTransactionCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.functions.MITTransactionManager
import mx.com.fenreren.mobile.mitmobilelibrary.manager.login.MITLoginCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.login.MITLoginManager
import mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.reading.MITReadingCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.reading.MITReadingManager
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCard
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCardApplication
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCurrency
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITDccOption
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITEnvironment
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLogin
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITMerchant
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITProgress
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReader
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITReport
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTransaction
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITVoucherType

/**
 * The app's getnet integration, shaped like Netpay and Rentetor: logs in with the session's
 * activation code (user_token), readies the terminal's reader, and runs the sale, the refund or the
 * reprint through the library's managers. Every path ends in mensajeFinalOk or mensajeFinalError.
 */
class Principal(private val actividad: ActivityIntencionTransaccion) :
    MITLoginCallback, MITDeviceCallback, MITReadingCallback, MITTransactionCallback {

    companion object {
        /** Approved sales kept on the terminal by folio: refunds and reprints read them back. */
        const val NOM_ARCH_VENTAS = "getnet_ventas"
    }

    /** The reader of the terminal the app runs on. */
    private val modelo = when {
        Build.MODEL.contains("WPOS") -> MITReader.Model.WPOS
        Build.MODEL.contains("P5") -> MITReader.Model.P5
        else -> MITReader.Model.IM30
    }
    private val ambiente = MITEnvironment.PROD
    private val dispositivo by lazy { MITDeviceManager(actividad, modelo, this, ambiente) }
    private val lectura by lazy { MITReadingManager(actividad, modelo, this) }
    private val ventas = actividad.getSharedPreferences(NOM_ARCH_VENTAS, Context.MODE_PRIVATE)

    /** onConnectionResponse answers both managers: this says which one was connecting. */
    private var conectandoLectura = false
    /** The sale to reprint, once the reader is connected. */
    private var reimprimir: MITTransaction? = null

    init {
        // The library reads the terminal's phone state: asked for here, where it is first needed.
        if (actividad.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) iniciarSesion()
        else actividad.activityResultRegistry.register("PermisoTelefono", ActivityResultContracts.RequestPermission()) { concedido ->
            if (concedido) iniciarSesion() else actividad.mensajeFinalError("Se requiere el permiso de estado del teléfono")
        }.launch(Manifest.permission.READ_PHONE_STATE)
    }

    private fun iniciarSesion() {
        actividad.mensajeStatus("Iniciando sesión")
        MITLoginManager(actividad, this, ambiente).findSession()
    }

    private fun ui(f: () -> Unit) = actividad.runOnUiThread(f)

    private fun texto(error: MITError?) = error?.description ?: error?.error ?: "Error sin motivo"

    override fun onSessionResponse(login: MITLogin?) = ui {
        if (login != null) iniciar()
        else MITLoginManager(actividad, this, ambiente).doLogin(actividad.sesion!!.user_token ?: "")
    }

    override fun onLoginResponse(login: MITLogin?, error: MITError?) = ui {
        if (login == null || error != null) actividad.mensajeFinalError(texto(error)) else iniciar()
    }

    private fun iniciar() {
        when (actividad.tipo_sesion) {
            TipoSesion.pago, TipoSesion.prepago -> {
                actividad.mensajeStatus("Conectando lector")
                dispositivo.connect()
            }
            TipoSesion.devolucion -> {
                val sesion = actividad.sesion as InfoSesionDevolucion
                val venta = venta(sesion.referencia) ?: return
                actividad.mensajeStatus("Iniciando devolución de la transacción ${sesion.referencia} ...")
                MITTransactionManager(actividad, this).refundTransaction(importe(sesion.monto + sesion.grat), venta.folio!!, venta.auth!!)
            }
            TipoSesion.reimpresion -> {
                reimprimir = venta(actividad.sesion!!.id_cp) ?: return
                actividad.mensajeStatus("Conectando lector")
                dispositivo.connect()
            }
        }
    }

    private fun importe(monto: BigDecimal) = monto.setScale(2, RoundingMode.HALF_UP).toPlainString()

    private fun venta(folio: String): MITTransaction? {
        val venta = ventas.getString(folio, null)?.let { Gson().fromJson(it, MITTransaction::class.java) }
        if (venta == null) actividad.mensajeFinalError("La venta $folio no se encuentra en la terminal")
        return venta
    }

    ////////////////////LECTOR///////////////////////////////////
    override fun onConnectionResponse(reader: MITReader?, error: MITError?) = ui {
        when {
            error != null -> actividad.mensajeFinalError(texto(error))
            reimprimir != null -> reimprimir!!.let {
                dispositivo.rePrintVoucher(it.folio!!, it.auth!!, it.amount!!, it.id, MITVoucherType.CLIENT)
            }
            conectandoLectura -> cobrar()
            else -> {
                // The EMV configuration is loaded before the keys: loading it clears them.
                actividad.mensajeStatus("Preparando lector")
                if (modelo == MITReader.Model.IM30) dispositivo.initTerminal() else dispositivo.setEmvConfig()
            }
        }
    }

    override fun onEmvConfigResponse(error: MITError?) = ui {
        if (error != null) actividad.mensajeFinalError(texto(error)) else dispositivo.initTerminal()
    }

    override fun onInitTerminalResponse(error: MITError?) = ui {
        if (error != null) actividad.mensajeFinalError(texto(error)) else conectarLectura()
    }

    private fun conectarLectura() {
        conectandoLectura = true
        lectura.connect()
    }

    ////////////////////VENTAS///////////////////////////////////
    private fun cobrar() {
        val sesion = actividad.sesion as InfoSesionPago
        val total = sesion.monto + sesion.grat
        lectura.doRetail(importe(total), actividad.id_sesion ?: "Cuenta ${sesion.id_c}", MITCurrency.MXN, null)
        actividad.binding.txtvMonto.text = "$ ${importe(total)}"
        actividad.binding.pbProgreso.visibility = View.INVISIBLE
        actividad.binding.imgvgifInsertarTarjeta.visibility = View.VISIBLE
        actividad.binding.btnCancelar.visibility = View.VISIBLE
        actividad.sonidito()
    }

    override fun onTransactionProgress(progress: MITProgress) = ui {
        Log.d("POSAPP", "EVENTO: getnet: $progress")
        progress.description?.let { actividad.mensajeStatus(it) }
    }

    override fun onCardInformationResponse(card: MITCard) = ui {
        actividad.tarjeta_leida = true
        actividad.mensajeStatus("Tarjeta ${card.maskedPan ?: ""}")
        lectura.getMerchants()
    }

    override fun onSelectApplication(cardApplications: ArrayList<MITCardApplication>) = ui {
        actividad.binding.listSelecApp.adapter =
            ArrayAdapter(actividad, android.R.layout.simple_list_item_1, cardApplications.map { it.name ?: "" })
        actividad.binding.listSelecApp.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            actividad.binding.constraintLayout.visibility = View.VISIBLE
            actividad.binding.constraintLayoutSelectApp.visibility = View.GONE
            lectura.setCardApplication(cardApplications[position].application)
        }
        actividad.binding.constraintLayout.visibility = View.GONE
        actividad.binding.constraintLayoutSelectApp.visibility = View.VISIBLE
    }

    override fun onRequestCVVAmex() = ui {
        val dialogo = DialogoRequestCvvAmexBinding.inflate(actividad.layoutInflater)
        AlertDialog.Builder(actividad, R.style.AlertDialogCustom)
            .setTitle("CVV de la tarjeta")
            .setView(dialogo.root)
            .setCancelable(false)
            .setPositiveButton("Aceptar") { _, _ -> lectura.setCvvAmex(dialogo.inputCvv.text.toString()) }
            .setNeutralButton(R.string.borrar, null)
            .setNegativeButton(R.string.cancelar) { _, _ -> lectura.cancelReadingCard() }
            .show()
            // Borrar clears what was typed and leaves the dialog open.
            .getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener { dialogo.inputCvv.text.clear() }
    }

    override fun onPaymentAskDcc(localCurrency: MITDccOption, foreignCurrency: MITDccOption) = ui {
        // The sale is charged in the local currency.
        lectura.setDccOptionSelected(localCurrency.type)
    }

    override fun onMerchantResponse(contado: ArrayList<MITMerchant>?, promotions: ArrayList<MITMerchant>?, error: MITError?) = ui {
        val comercio = contado?.firstOrNull()
        when {
            error != null -> actividad.mensajeFinalError(texto(error))
            comercio == null -> actividad.mensajeFinalError("Sin comercio para la venta")
            comercio.hasCashBack == true -> pedirCashback(comercio)
            else -> lectura.submitPayment(comercio.merchant)
        }
    }

    /** Asks how much cash the cardholder takes back; none pays the sale alone. */
    private fun pedirCashback(comercio: MITMerchant) {
        val dialogo = DialogoCashbackBinding.inflate(actividad.layoutInflater)
        dialogo.labelCantidadCashback.text = "Cantidad máxima: $ ${comercio.limitCashBackAmount ?: "0"}"
        AlertDialog.Builder(actividad, R.style.AlertDialogCustom)
            .setTitle("Cashback")
            .setView(dialogo.root)
            .setCancelable(false)
            .setPositiveButton("Aceptar") { _, _ ->
                val monto = dialogo.inputMontoCashback.text.toString().toBigDecimalOrNull()
                if (monto != null && monto > BigDecimal.ZERO) lectura.submitCashback(importe(monto), comercio.merchant ?: "")
                else lectura.submitPayment(comercio.merchant)
            }
            .setNegativeButton(R.string.cancelar) { _, _ -> lectura.submitPayment(comercio.merchant) }
            .show()
    }

    override fun onTransactionResponse(transaction: MITTransaction) = ui {
        val json = Gson().toJson(transaction)
        Log.d("POSAPP", "EVENTO: getnet: onTransactionResponse: $json")
        if (transaction.approved == true) {
            val folio = transaction.folio ?: ""
            ventas.edit().putString(folio, json).commit()
            val clave = when (transaction.ccType?.uppercase()) {
                "CREDITO", "CRÉDITO", "CREDIT" -> "04"
                "DEBITO", "DÉBITO", "DEBIT" -> "28"
                else -> ""
            }
            actividad.guardar_transaccion_pago(folio, clave, json)
            actividad.mensajeFinalOk("Aprobada\nFolio $folio, autorización ${transaction.auth ?: ""}")
            if (modelo != MITReader.Model.IM30) dispositivo.print(transaction, MITTransaction.TicketType.CUSTOMER)
        } else {
            actividad.mensajeFinalError(transaction.errorDescription ?: "Transacción declinada")
        }
    }

    override fun onMITError(error: MITError?) = ui { actividad.mensajeFinalError(texto(error)) }

    override fun onCancelReadingCard() = ui { actividad.mensajeFinalError("Operación cancelada") }

    ////////////////////DEVOLUCIÓN Y REIMPRESIÓN///////////////////////////////////
    override fun onRefundTransaction(transaction: MITTransaction?, error: MITError?) = ui {
        if (transaction != null && error == null && transaction.approved != false)
            actividad.notificar_devolucion_correcta(Gson().toJson(transaction))
        else actividad.mensajeFinalError(texto(error ?: transaction?.let { MITError().apply { description = it.errorDescription } }))
    }

    override fun onRePrintVoucherResponse(error: MITError?) = ui {
        if (error == null) actividad.notificar_reimpresion_correcta() else actividad.mensajeFinalError(texto(error))
    }

    override fun onPrintResult(error: MITError?) {
        Log.d("POSAPP", "EVENTO: getnet: onPrintResult: $error")
    }

    // The rest of the managers' callbacks are not used by a session.
    override fun isCardPresent(hasCard: Boolean, error: MITError?) {}
    override fun onResultBarCode(content: String?, error: MITError?) {}
    override fun onDeviceInformationResponse(reader: MITReader) {}
    override fun onURLVoucherResponse(urlTicket: String?, error: MITError?) {}
    override fun onReturnTransactions(report: MITReport?, error: MITError?) {}
    override fun onSaveSignatureResponse(error: MITError?) {}
    override fun onVoucherBySmsResponse(error: MITError?) {}
    override fun onVoucherByEmailResponse(error: MITError?) {}
}
