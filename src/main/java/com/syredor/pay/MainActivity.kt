/*
 * Startup screen of the terminal: it asks for runtime permissions one at a time. It then opens
 * Configurar when the shared Toph has no configuration. Otherwise it runs a chain of asynchronous
 * steps: fetch the FCM token, call actualizar_identidad, send the terminal details through
 * solicitud, and finally show the identity line and the search button. Each step starts the next
 * only from its success callback. Every failure goes to error(), whose alert box has a retry
 * button that restarts the permission check.
 */
package com.syredor.pay

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.syredor.pay.databinding.ActivityMainBinding
import java.io.BufferedReader
import java.io.FileReader

class MainActivity : AppCompatActivity() {
    companion object {
        /**
         * Shared with ServicioFirebase, which passes it to TipoSesion.fallido. It is null until
         * the first onCreate and is replaced by a new Toph on every onCreate.
         */
        var toph: Toph? = null
        const val TAG="ZETUSPAY"
    }
    private lateinit var binding: ActivityMainBinding

    /**
     * Name of the permission last passed to the launcher, kept so the denial message can name it.
     */
    private var nombrePermisoSolicitar="";
    private val launcherResultPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()){
                concedido:Boolean ->
            if (concedido){
                Log.d(TAG, "Permiso Otorgado")
                // Re-running the whole check moves on to the next missing permission, so
                // permissions are requested one dialog at a time until all are granted.
                validarPermisos()
            }else{
                Log.e(TAG, "Permiso Denegado")
                error("Permiso ${nombrePermisoSolicitar} requerido")
            }
        }

    /**
     * Filled by recuperarTokenFCM before actualizar_info_term sends it as tkn_fcm; it stays empty
     * if fetching the token fails.
     */
    private var tokenFCM=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.contenedorAlertaPermiso.visibility=View.GONE
        binding.btnReintentar.setOnClickListener(btnSolicitarPermisosClick)
        binding.btnBuscar.setOnClickListener(btnBuscarClick)
        binding.btnBuscar.visibility=View.GONE
        toph= Toph(this)

        // The flag keeps the display awake only while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        validarPermisos()
    }

    private val btnSolicitarPermisosClick=View.OnClickListener{
        binding.contenedorAlertaPermiso.visibility=View.GONE
        validarPermisos()
    }
    private val btnBuscarClick=View.OnClickListener{
        // Does nothing until configuration exists. The button is disabled for 2000 ms after
        // starting the search, so repeated taps in that time open only one
        // ActivityBuscadorCuentas.
        if (toph!!.config.configurado){
            binding.btnBuscar.isEnabled=false
            startActivity(
                Intent(
                    this@MainActivity,
                    ActivityBuscadorCuentas::class.java)
            )
            Handler(Looper.getMainLooper()).postDelayed({
                binding.btnBuscar.isEnabled=true
            },2000)
        }
    }

    private fun validarPermisos() {
        binding.txtvInfo.text="Validando Permisos..."
        var listaPermisos=arrayOf(
            Manifest.permission.INTERNET
            ,Manifest.permission.ACCESS_NETWORK_STATE
            ,Manifest.permission.ACCESS_WIFI_STATE
            ,Manifest.permission.ACCESS_FINE_LOCATION
            ,Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Greater than R means API 31 or newer gets BLUETOOTH_CONNECT; POST_NOTIFICATIONS is added
        // from API 33.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.R){
            listaPermisos+=Manifest.permission.BLUETOOTH_CONNECT
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            listaPermisos+=Manifest.permission.POST_NOTIFICATIONS
        }
        // Stops at the first permission not granted; iniciar runs only after every entry reports
        // granted.
        for (permiso in listaPermisos){
            if (ActivityCompat.checkSelfPermission(this, permiso) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Solicitar Permiso: $permiso")
                nombrePermisoSolicitar=permiso;
                launcherResultPermission.launch(permiso)
                return
            }
        }
        iniciar()
    }

    private fun iniciar() {
        if (toph!!.config.configurado){
            recuperarTokenFCM()
            toph?.intentar_enviar_transacciones(this)
        }else{
            binding.txtvInfo.text=""
            val i=Intent(this,Configurar::class.java)
            // Clearing the task removes this activity, so leaving Configurar does not return here.
            i.flags=Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(i)
        }
    }

    private fun recuperarTokenFCM(){
        binding.txtvInfo.text="Identificador..."
        // The token task completes asynchronously; a failure ends the chain here and logs the
        // task's exception.
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            task->
            if (!task.isSuccessful){
                error("Error al obtener el token de registro de FCM",task.exception)
                return@addOnCompleteListener
            }
            tokenFCM=task.result
            actualizar_identidad()
        }
    }


    private fun actualizar_identidad() {
        binding.txtvInfo.text="Identidad..."
        // UI changes go through runOnUiThread whatever thread the callback runs on. Responses
        // other than Ok and Error are ignored and leave the progress text on screen.
        toph?.actualizar_identidad(this){respuesta->
            runOnUiThread {
                when(respuesta){
                    is Toph.Respuesta.Ok -> {
                        actualizar_info_term()
                    }
                    is Toph.Respuesta.Error -> error(respuesta.error)
                    else -> {}
                }
            }
        }
    }

    private fun actualizar_info_term() {
        binding.txtvInfo.text="Información de la terminal..."
        var info= JsonObject()
        info.addProperty("tkn_fcm", tokenFCM)
        info.addProperty("marca",Build.MANUFACTURER+" "+Build.MODEL )
        val inf_cpu=infoProcesador()
        // Falls back to Build.HARDWARE when /proc/cpuinfo has no model name line or its value is
        // blank.
        info.addProperty("procesador",
            if (inf_cpu.isBlank())Build.HARDWARE
            else inf_cpu
        )
        info.addProperty("so_nombre","Android ${Build.VERSION.RELEASE}")
        // On Ok the identity line replaces the progress text and the search button appears, which
        // ends the startup chain.
        toph?.solicitud("lv7EPS28G3rqBiTM2DDxYN0ooB9iSHXR",info){respuesta->
            runOnUiThread {
                when(respuesta){
                    is Toph.Respuesta.Ok -> {
                        mostrar_identidad()
                        binding.btnBuscar.visibility=View.VISIBLE
                    }
                    is Toph.Respuesta.Error -> error(respuesta.error)
                    else -> {}
                }
            }
        }
    }


    /**
     * Reads /proc/cpuinfo line by line and splits each line on ':'. It returns the trimmed value
     * of the first line whose trimmed key is model name, so "model name : Cortex X" gives "Cortex
     * X". It returns an empty string when no line matches.
     */
    private fun infoProcesador(): String {
        val filePath = "/proc/cpuinfo"
        val fileReader = BufferedReader(FileReader(filePath))
        var line: String?

        while ((fileReader.readLine().also { line = it }) != null) {
            val parts = line!!.split(":").toTypedArray()
            if (parts.size > 1 && parts[0].trim() == "model name") {
                // Esta es la linea que contiene el modelo del procesador
                fileReader.close()
                return parts[1].trim()
            }
        }
        fileReader.close()
        return ""
    }


    /**
     * Handles a permission denial and every failed step: it logs, puts the message in the alert
     * box also used for the permission prompt, and replaces the progress text with the identity
     * line.
     */
    private fun error(msg:String,ex:Exception?=null){
        Log.e(TAG, msg, ex)
        binding.contenedorAlertaPermiso.visibility=View.VISIBLE
        binding.txtvAlertaPermiso.text=msg
        mostrar_identidad()
    }
    private fun mostrar_identidad() {
        // Writes nothing when not configured; otherwise it shows nom_panel ● nom_suc (id_suc) ●
        // nom_trm.
        if (toph!!.config.configurado)toph!!.config.identidad.let {
            identidad->
            binding.txtvInfo.text="${
                identidad.nom_panel
            } ● ${
                identidad.nom_suc
            } (${
                identidad.id_suc
            }) ● ${
                identidad.nom_trm
            }"
        }
    }


}
