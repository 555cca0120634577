/*
 * Shows one account identified by the "id_c" extra, and turns the amount and tip typed by the user
 * into a payment session. cargar fetches the account through MainActivity.toph, fills the labels
 * and sets pendiente (total minus already paid); on success it chains cargar_pagos. recalc runs on
 * every input edit or option click and rewrites monto and grat, which btnPagarClick then checks
 * against pendiente. Once a token response arrives, btnPagarClick passes both values in an
 * InfoSesionPago to ActivityIntencionTransaccion.
 */
package com.syredor.pay

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.syredor.pay.databinding.ActivityVerCuentaBinding
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

class ActivityVerCuenta : AppCompatActivity() {

    lateinit var binding: ActivityVerCuentaBinding

    private var id_c = ""
    lateinit var infoCuenta : InfoCuenta

    /**
     * Sale amount after recalc; in the "included" and "surplus" modes the tip is already split out
     * of it.
     */
    var monto = BigDecimal.ZERO
    /**
     * Tip amount computed by recalc; always reset to zero before each computation.
     */
    var grat = BigDecimal.ZERO
    /**
     * Still owed on the account; stays zero until cargar succeeds, so the first recalc and any
     * early payment check compare against zero.
     */
    private var pendiente = BigDecimal.ZERO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerCuentaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra becomes an empty id, which is still sent as-is in the requests.
        id_c = intent.getStringExtra("id_c") ?: ""

        binding.inputMonto.addTextChangedListener( inputTextChanged )
        binding.inputPorcPropina.addTextChangedListener( inputTextChanged )

        binding.optAgregar.setOnClickListener( optClick )
        binding.optIncluida.setOnClickListener( optClick )
        binding.optSobrante.setOnClickListener( optClick )

        binding.btnPagar.setOnClickListener( btnPagarClick )

        // recalc runs before any data is loaded, so the totals first show the typed values against
        // a zero pendiente.
        recalc()
        cargar()
    }

    private val inputTextChanged: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            recalc()
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}
    }

    private val optClick: View.OnClickListener = View.OnClickListener {
        recalc()
    }

    /**
     * Hides the info container and shows the spinner until the request returns; an error leaves
     * the spinner visible and only shows a toast.
     */
    private fun cargar() {
        binding.progressb1.visibility = View.VISIBLE
        binding.contenedorInfoCuenta.visibility = View.GONE

        val s = JsonObject().apply {
            addProperty("id_c",         id_c )
        }

        // With toph null the safe call skips the request entirely and the spinner stays on; the
        // response is handled via runOnUiThread because it touches views.
        MainActivity.toph?.solicitud("2U-8KW189Fve77z6hbcKz3ZayYhcMzsk", s) { ok ->
            runOnUiThread {
                when (ok) {
                    is Toph.Respuesta.Ok -> {
                        infoCuenta = Gson().fromJson(ok.data, InfoCuenta::class.java)

                        pendiente = infoCuenta.tot_c - infoCuenta.pagado

                        binding.txtvNomCuenta.text = infoCuenta.nom_c
                        binding.txtvFecha.text     = infoCuenta.fecha_a_c
                        binding.txtvHora.text      = infoCuenta.hora_a_c
                        binding.txtvMesa.text      = infoCuenta.nom_ms_c

                        // "#,###.##" groups thousands and shows at most two decimals, e.g. 1234.5
                        // becomes "1,234.5".
                        binding.txtvMonto.text     = "$ ${DecimalFormat("#,###.##").format(infoCuenta.tot_c)}"

                        binding.txtvPendiente.text = "$ ${DecimalFormat("#,###.##").format(pendiente)}"

                        binding.txtvPagado.text    = "$ ${DecimalFormat("#,###.##").format(infoCuenta.pagado)}"

                        binding.progressb1.visibility = View.GONE
                        binding.contenedorInfoCuenta.visibility = View.VISIBLE

                        // The payments request is only made after the account loaded, so it never
                        // runs on a failed load.
                        cargar_pagos()
                    }
                    is Toph.Respuesta.Error -> mensajeError(ok.error)
                }
            }
        }
    }

    /**
     * Sends the same id_c payload as cargar; an error response is shown through mensajeError.
     */
    private fun cargar_pagos() {
        val s = JsonObject().apply {
            addProperty("id_c",  id_c )
        }

        MainActivity.toph?.solicitud("W.VlYW0ZD4bbzL6AOIdBu7QvfUODupLf", s) { ok ->
            runOnUiThread {
                when (ok) {
                    is Toph.Respuesta.Ok -> {

                    }
                    is Toph.Respuesta.Error -> mensajeError(ok.error)
                }
            }
        }
    }

    /**
     * Reloads on every resume, so totals reflect payments made in the transaction screen.
     */
    override fun onResume() {
        cargar()
        super.onResume()
    }

    /**
     * Gson maps JSON keys onto these property names, so they must match the response fields; tot_c
     * and pagado are parsed straight into BigDecimal.
     */
    data class InfoCuenta(
        val id_c: String,
        val nom_c: String,
        val nom_ms_c: String,
        val fecha_a_c: String,
        val hora_a_c: String,
        val tot_c: BigDecimal,
        val pagado: BigDecimal,
        val alias_usu: String
    )

    data class InfoToken(
        val id_tip_pag: Int,
        val k: String,
        val id_appex: String,
        val user_token: String
    )

    internal fun mensajeError(msg: String) { Toast.makeText(this, msg, Toast.LENGTH_LONG).show() }

    private val btnPagarClick: View.OnClickListener = View.OnClickListener {
        // Compares the sale part only, not sale plus tip.
        if( monto > pendiente ){
            mensajeError("El monto de la venta no puede ser mayor al pendiente")
        }else{
            // Disabled to block repeated taps while the token request is pending; re-enabled 1000
            // ms after the response, whatever its outcome.
            binding.btnPagar.isEnabled = false

            MainActivity.toph?.solicitud("N_E7c-wSA7YNVoqipi8TM2joZW95LCCc", null) { ok ->
                runOnUiThread {
                    when(ok) {
                        is Toph.Respuesta.Ok    -> {
                            val info = Gson().fromJson(ok.data, InfoToken::class.java)

                            val i = Intent(this, ActivityIntencionTransaccion::class.java)
                            i.putExtra("tipo_sesion",   TipoSesion.prepago)

                            // Uses monto and grat as left by the last recalc.
                            val sesion = InfoSesionPago(infoCuenta.id_c,  info.id_tip_pag, monto, grat)
                            sesion.id_sub_appex = info.id_appex
                            sesion.id_cp        = info.k
                            sesion.user_token   = info.user_token

                            i.putExtra("sesion",   sesion)

                            startActivity(i)
                        }
                        is Toph.Respuesta.Error -> mensajeError(ok.error)
                    }

                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.btnPagar.isEnabled = true
                    }, 1000)
                }
            }
        }
    }

    /**
     * Derives monto and grat from the inputs and the checked option, then refreshes the three
     * totals; unparsable text counts as zero.
     */
    private fun recalc(){
        monto = binding.inputMonto.text.toString().toBigDecimalOrNull()?: BigDecimal.ZERO
        grat = BigDecimal.ZERO

        binding.labelVenta.visibility = View.VISIBLE
        binding.txtvVenta.visibility  = View.VISIBLE
        binding.inputPorcPropina.visibility    = View.VISIBLE

        // Example: pendiente 80 and typed 100 give grat 20 and monto 80.
        if(binding.optSobrante.isChecked){
            binding.inputPorcPropina.visibility    = View.INVISIBLE
            binding.inputPorcPropina.text.clear()

            // Whatever exceeds the pending amount counts as tip
            if(monto > pendiente){
                grat  = monto - pendiente
                monto = monto - grat
            }
        }else{

            // A percentage like 10 becomes 0.10; dividing by 100 always terminates, so no scale is
            // needed.
            val porc = (binding.inputPorcPropina.text.toString().toBigDecimalOrNull()?: BigDecimal.ZERO).divide(BigDecimal(100))

            if(binding.optAgregar.isChecked){
                binding.labelVenta.visibility = View.GONE
                binding.txtvVenta.visibility  = View.GONE

                // Example: monto 100 at 10% gives grat 10.00, total 110.00.
                grat = (monto * porc).setScale(2, RoundingMode.HALF_EVEN)

            }else if(binding.optIncluida.isChecked){
                // Tip already included in the amount: split it back out
                if(porc > BigDecimal.ZERO){
                    val divisor = BigDecimal.ONE + porc
                    // Example: monto 110 at 10% gives divisor 1.10, cociente 100.00, grat 10.00,
                    // monto 100.00.
                    val cociente = monto.divide(divisor, 2, RoundingMode.HALF_EVEN)

                    grat = (cociente * porc).setScale(2, RoundingMode.HALF_EVEN)

                    monto = (monto - grat)
                }
            }
        }

        // If no option is checked, the sale is shown unchanged with zero tip.
        binding.txtvVenta.text = "$ ${ DecimalFormat("#,###.##").format(monto) }"
        binding.txtvPropCant.text = "$ ${ DecimalFormat("#,###.##").format(grat) }"
        binding.txtvTotalPagar.text = "$ ${ DecimalFormat("#,###.##").format(monto + grat) }"

    }

}
