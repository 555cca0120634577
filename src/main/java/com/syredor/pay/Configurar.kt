package com.syredor.pay

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.syredor.pay.databinding.ActivityConfigurarBinding

/**
 * Terminal activation: sends the activation code and the installed version to the Toph
 * configuration service; on success Toph keeps the configuration and MainActivity starts again.
 */
class Configurar : AppCompatActivity() {
    companion object {
        /**
         * Setting in the "toph" preferences that holds the configuration service as
         * "{url}/{metodo}"; SERVICIO_CNF (a placeholder host) when it is not set.
         */
        const val KEY_SERVICIO_CNF = "srv_cnf"
        const val SERVICIO_CNF = "https://configuracion.toph.invalid/activar"
    }

    private lateinit var binding: ActivityConfigurarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfigurarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.progressb1.visibility = View.GONE
        binding.btnAceptar.setOnClickListener { configurar() }
    }

    private fun configurar() {
        val servicio = getSharedPreferences(Toph.nom_arch_config, MODE_PRIVATE)
            .getString(KEY_SERVICIO_CNF, null) ?: SERVICIO_CNF
        val toph = MainActivity.toph ?: Toph(this).also { MainActivity.toph = it }
        binding.btnAceptar.isEnabled = false
        binding.progressb1.visibility = View.VISIBLE
        binding.txtvInfo.text = "Configurando..."
        toph.configurar(
            this,
            servicio.substringBeforeLast('/'),
            servicio.substringAfterLast('/'),
            binding.inputCodigo.text.toString().trim(),
            binding.selectorVersion.selectedItem.toString().toInt()
        ) { respuesta ->
            runOnUiThread {
                binding.progressb1.visibility = View.GONE
                binding.btnAceptar.isEnabled = true
                when (respuesta) {
                    is Toph.Respuesta.Ok -> {
                        val i = Intent(this, MainActivity::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(i)
                        finish()
                    }
                    is Toph.Respuesta.Error -> binding.txtvInfo.text = respuesta.error
                }
            }
        }
    }
}
