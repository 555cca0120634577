/*
 * Runs one payment, refund or reprint session on screen. onCreate reads the session type and id
 * from the launching Intent and fetches the session details through toph when none were passed;
 * iniciarIntegracion then picks a handler by id_sub_appex and constructs it with this activity.
 * mensajeStatus, mensajeFinalOk, mensajeFinalError, guardar_transaccion_pago and the notificar_
 * methods are public, so status and results can be pushed into the screen from outside. The
 * companion field actividad and the flag en_proceso are shared state: UI updates apply only to the
 * current instance, and en_proceso decides whether finish, back and destroy go ahead or are
 * reported as failures.
 */
package com.syredor.pay

import android.content.Intent
import android.location.Location
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.rentetor.bil_lib.controllers.BluetoothReaderTransaction
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.syredor.pay.MainActivity.Companion.toph
import com.syredor.pay.databinding.ActivityIntencionTransaccionBinding
import java.util.Timer
import java.util.TimerTask

class ActivityIntencionTransaccion: AppCompatActivity() {
    companion object {
        /**
         * Points to the most recently constructed instance. Most methods compare this against it,
         * so an older instance stops touching the UI or reporting once a newer one exists. finish
         * and onDestroy clear it.
         */
        var actividad: ActivityIntencionTransaccion? = null
    }

    init {
        // Set at construction, before onCreate, so a newly created instance takes over from any
        // earlier one immediately.
        actividad = this
    }

    lateinit var binding: ActivityIntencionTransaccionBinding
    lateinit var tipo_sesion: TipoSesion
    var id_sesion: String? = null
    var sesion: InfoSesion? = null
    lateinit var location: Location
    /**
     * When true, mensajeFinal beeps and appends the prompt to withdraw the card. It is public and
     * never set in this class, so it stays false unless assigned from outside.
     */
    var tarjeta_leida= false
    /**
     * onActivityResult forwards every result here before the default handling; when null, results
     * go only to the superclass.
     */
    var onResultFuncion: (((requestCode: Int, resultCode: Int, data: Intent?) -> Unit?))? = null

    /**
     * True from creation until a final message, a cancel or an error. While it is true, finish
     * does nothing, back is ignored, and destroying the current instance reports the session as
     * failed.
     */
    var en_proceso = true

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("COBROSAPP", "INICIANDO ACTIVIDAD DE TRANSACCIÓN")
        // Called before super.onCreate so the window can appear over the lock screen and wake the
        // display; FLAG_KEEP_SCREEN_ON keeps the screen lit for the whole transaction.
        showWhenLockedAndTurnScreenOn()
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        binding = ActivityIntencionTransaccionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        hideSystemUI()
        mensajeStatus("Iniciando")
        sonidito()
        binding.btnCancelar.setOnClickListener(btnCancelarClick)
        binding.listSelecApp.onItemClickListener = listSelecAppClick
        onBackPressedDispatcher.addCallback(this,onBackPressedCallback)
        binding.constraintLayout.visibility = View.VISIBLE
        binding.constraintLayoutSelectApp.visibility = View.GONE
        // The shared toph client is created here if MainActivity has not made one, because
        // iniciarIntegracion dereferences it with !! and the reporting methods call it.
        if (toph == null) toph = Toph(this)

        // tipo_sesion is required, since a missing extra makes the non-null cast throw. sesion may
        // be absent, and in that case it is fetched below.
        tipo_sesion=intent.getSerializableExtra("tipo_sesion") as TipoSesion
        id_sesion= intent.getStringExtra("id_sesion")
        sesion= intent.getSerializableExtra("sesion") as InfoSesion?

        Log.d("COBROSAPP", "Sesion: Tipo: $tipo_sesion, Id: $id_sesion")

        // Without a session in the Intent, the details are requested using the type and id. The
        // reply is handled on the UI thread: an Ok reply is parsed into the InfoSesion subclass
        // matching tipo_sesion before the integration starts, and an Error reply ends the screen
        // through mensajeFinalError.
        if (sesion == null) {
            val datos = JsonObject()
            datos.addProperty("tipo_sesion", tipo_sesion.toString())
            datos.addProperty("id_sesion", id_sesion)
            datos.addProperty("version_app", "48.0.0")
            toph?.solicitud("hO3i89WhjCmCVcNLlsHb7WOEFR4ykrWM", datos) { respuesta ->
                this.runOnUiThread {
                    when (respuesta) {
                        is Toph.Respuesta.Ok -> {
                            sesion = Gson().fromJson(
                                respuesta.data, when (tipo_sesion) {
                                    TipoSesion.prepago, TipoSesion.pago -> InfoSesionPago::class.java
                                    TipoSesion.devolucion -> InfoSesionDevolucion::class.java
                                    TipoSesion.reimpresion -> InfoSesionReimpresion::class.java
                                }
                            )
                            iniciarIntegracion()
                        }

                        is Toph.Respuesta.Error -> {
                            mensajeFinalError(respuesta.error)
                        }
                    }
                }
            }
        }
        else
        {
            iniciarIntegracion()
        }

        // When a fetch was needed, this log runs right after the request is sent, so the session
        // may still be loading at this point.
        Log.d("COBROSAPP", "ACTIVIDAD DE TRANSACCIÓN INICIADA CON SESION, $id_sesion")
    }

    override fun onResume() {
        hideSystemUI()
        super.onResume()
    }

    /**
     * Does nothing while en_proceso is true or when this is no longer the current instance.
     * Otherwise it clears actividad, restarts MainActivity as a new task with the old task
     * cleared, and finishes. Example: when the OK timer fires, mensajeFinal has already set
     * en_proceso to false, so the call goes through.
     */
    override fun finish() {
        Log.d("COBROSAPP", "ACTIVIDAD DE TRANSACCIÓN FINALIZADA, $id_sesion")
        if (this === actividad && !en_proceso) {
            actividad = null
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            super.finish()
        }
    }

    /**
     * If the current instance is destroyed while en_proceso is still true, the session is reported
     * through fallido with a premature-end reason.
     */
    override fun onDestroy() {
        Log.d("COBROSAPP", "ACTIVIDAD DE TRANSACCIÓN DESTRUIDA, $id_sesion")
        if (this === actividad) {
            actividad = null
            if (en_proceso) {
                tipo_sesion.fallido(toph, id_sesion, "Proceso finalizado antes de tiempo")
            }
        }
        super.onDestroy()
    }

    private fun showWhenLockedAndTurnScreenOn() {
        // setShowWhenLocked and setTurnScreenOn exist from API 27; older releases use the
        // equivalent window flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION") window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
    }

    private fun iniciarIntegracion()
    {
        // The location is built from the coordinates stored in toph's config identity rather than
        // from a device fix.
        location= Location("")
        location.latitude= toph!!.config.identidad.map_lat_suc
        location.longitude= toph!!.config.identidad.map_lng_suc

        Log.d("COBROSAPP", "location: $location")
        // sesion must be set by this point: onCreate calls this method only after reading the
        // session from the Intent or parsing the reply.
        Log.d("COBROSAPP", "user_token: ${sesion!!.user_token}")

        // Elige la integración según el identificador de la sesión
        when(sesion!!.id_sub_appex)
        {
            "3VU4CKGN1" ->
            {
                // Only the construction happens here, with this activity as the argument; the
                // returned object is not stored.
                com.syredor.pay.integraciones.getnet.Principal(this)
            }

            "3GUY4Z3BP" ->
            {
                com.syredor.pay.integraciones.Rentetor(this)
            }

            "3VU4AONP1" ->
            {
                com.syredor.pay.integraciones.Netpay(this)
            }

            else ->
            {
                // An unknown id ends the screen with an error, which also reports the session as
                // failed.
                mensajeFinalError("Integración ${sesion!!.id_sub_appex} no soportada")
            }
        }
    }

    /**
     * Cancel clears en_proceso first so that the finish call below is not ignored, and it reports
     * the session as failed.
     */
    private val btnCancelarClick = View.OnClickListener {
        en_proceso = false
        tipo_sesion.fallido(toph, id_sesion, "Operación cancelada")
        finish()
    }

    /**
     * Back is always consumed. It closes the screen only after the transaction has ended; before
     * that it does nothing.
     */
    private val onBackPressedCallback = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (this@ActivityIntencionTransaccion === actividad && !en_proceso) {
                finish()
            }
        }
    }

    /**
     * Ignored once a final message has been shown or another instance has taken over. It shows the
     * spinner and hides the result icon, the card-insert animation and the cancel button.
     */
    fun mensajeStatus(msg: String) {
        if (this === actividad && en_proceso) {
            binding.txtvStatus.text = msg
            binding.txtvMonto.text = ""
            binding.pbProgreso.visibility = View.VISIBLE
            binding.imgvStatus.visibility = View.INVISIBLE
            binding.imgvgifInsertarTarjeta.visibility = View.INVISIBLE
            binding.btnCancelar.visibility = View.INVISIBLE
        }
    }

    /**
     * Takes effect only once per instance. The first final message clears en_proceso, and any
     * later OK or error call changes nothing on screen.
     */
    private fun mensajeFinal(msg: String, resId: Int)
    {
        if (en_proceso) {
            en_proceso = false
            var m = msg
            if (tarjeta_leida) {
                sonidito()
                m += "\n\nRetira tu tarjeta"
            }
            binding.txtvStatus.text = m
            binding.txtvMonto.text = ""
            binding.pbProgreso.visibility = View.INVISIBLE
            binding.imgvStatus.visibility = View.VISIBLE
            binding.imgvStatus.setImageResource(resId)
            binding.imgvgifInsertarTarjeta.visibility = View.INVISIBLE
            binding.btnCancelar.visibility = View.INVISIBLE
        }
    }

    /**
     * After the OK colours and icon are shown, finish runs 10 s later. The timer cancels itself
     * inside run, so its thread ends.
     */
    fun mensajeFinalOk(msg: String) {
        if (this === actividad) {
            binding.contenedorGeneral.setBackgroundResource(R.color.fondook)
            binding.txtvStatus.setBackgroundResource(R.color.fondolabelok)
            mensajeFinal(msg, R.drawable.ic_ok)
            val timer = Timer()
            timer.schedule(object: TimerTask() {
                override fun run() {
                    timer.cancel()
                    this@ActivityIntencionTransaccion.finish()
                }
            }, 10000)
        }
    }

    /**
     * Error results stay on screen for 20 s before finish. fallido is called outside the instance
     * check, so it runs on every call.
     */
    fun mensajeFinalError(msg: String) {
        if (this === actividad) {
            mensajeFinal(msg, R.drawable.ic_error)
            val timer = Timer()
            timer.schedule(object: TimerTask() {
                override fun run() {
                    timer.cancel()
                    this@ActivityIntencionTransaccion.finish()
                }
            }, 20000)
        }
        tipo_sesion.fallido(toph, id_sesion, msg)
    }

    /**
     * Picking a row returns to the main status view and passes the row position to
     * BluetoothReaderTransaction.continueWithAppIndex.
     */
    private val listSelecAppClick =
        AdapterView.OnItemClickListener { parent, view, position, id ->
            binding.constraintLayout.visibility = View.VISIBLE
            binding.constraintLayoutSelectApp.visibility = View.GONE
            BluetoothReaderTransaction.continueWithAppIndex(position)
        }

    /**
     * Hides the support action bar and the platform action bar, whichever exists; it is called in
     * both onCreate and onResume.
     */
    private fun hideSystemUI() {
        val ab = supportActionBar
        if (ab != null) {
            ab.hide()
        }
        val ab2 = actionBar
        if (ab2 != null) {
            ab2.hide()
        }
    }

    /**
     * Plays two short alarm-stream tones on a background thread, so the sleeps do not block the
     * UI, and then releases the generator.
     */
    fun sonidito() {
        Thread {
            val toneG = ToneGenerator(AudioManager.STREAM_ALARM, 50)
            toneG.startTone(93, 150)
            Thread.sleep(200)
            toneG.startTone(93, 150)
            Thread.sleep(750)
            toneG.release()
        }.start()
    }

    fun guardar_transaccion_pago(
        referencia: String,
        clave_sat: String,
        trans_js: String
    ) {
        // Acts only for payment sessions. It builds the record and hands it to toph to store, then
        // asks toph to attempt sending.
        if (sesion is InfoSesionPago)
        {
            val datos = JsonObject()
            datos.addProperty("referencia", referencia)
            datos.addProperty("clave_formapago_sat", clave_sat)
            datos.addProperty("trans_js", trans_js)

            // Without an id_sesion, the record carries the charge details from the session itself;
            // with one, only the id is added instead.
            if (id_sesion == null)
            {
                datos.addProperty("metodo", "Rk5cV.Y_uC7OcR3MH0xaZHNzAdSyRyVs")

                sesion.run {
                    // A smart cast from the if cannot apply to a mutable property, so the cast is
                    // repeated inside run.
                    this as InfoSesionPago

                    datos.addProperty("id_c", id_c)
                    datos.addProperty("monto", monto)
                    datos.addProperty("grat", grat)
                    datos.addProperty("id_tip_pag", id_tip_pag)
                }
            }
            else
            {
                datos.addProperty("metodo", "qs9-Pty6U0mBSWp4Vj1b4tV1Ji-xL0tn")
                datos.addProperty("id_sesion", id_sesion)
            }

            toph?.guardar_transaccion(this, datos)
            toph?.intentar_enviar_transacciones(this)
        }
    }

    fun notificar_devolucion_correcta(trans_js: String) {
        // Acts only for refund sessions. It sends the notice with an empty callback, so the reply
        // is ignored, and then shows OK with the refunded reference.
        if (sesion is InfoSesionDevolucion)
        {
            val datos = JsonObject()
            datos.addProperty("id_sesion", id_sesion)
            datos.addProperty("trans_js", trans_js)
            toph?.solicitud("yalxZH.pGvqtnINei-iDi-mAd.L2.FY5",datos) {}

            sesion.run {
                this as InfoSesionDevolucion
                mensajeFinalOk("Cancelación de la transacción $referencia realizada correctamente")
            }
        }
    }

    fun notificar_reimpresion_correcta() {
        // Acts only for reprint sessions. It sends the notice without handling the reply and then
        // shows the OK screen.
        if (sesion is InfoSesionReimpresion)
        {
            val datos = JsonObject()
            datos.addProperty("id_sesion", id_sesion)
            toph?.solicitud("N8DikgWTRvl9_0s0cbdVFFbf9s5IzzKN", datos) {}
            mensajeFinalOk("Reimpresión correcta")
        }
    }
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The callback runs first so it sees every result, and the default handling runs after it.
        onResultFuncion?.invoke(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
