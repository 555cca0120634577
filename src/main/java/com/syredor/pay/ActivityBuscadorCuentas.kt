/*
 * Loads and lists accounts when the screen opens. onCreate sets up the view binding and a vertical
 * list, then cargar shows a progress bar and sends a request through MainActivity.toph. On an Ok
 * reply it parses the JSON into InfoCuenta records and hands them to AdaptadorCuentas; on an Error
 * reply it shows the message in a toast.
 */
package com.syredor.pay

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.syredor.pay.databinding.ActivityBuscadorCuentasBinding
import java.io.Serializable
import java.math.BigDecimal

class ActivityBuscadorCuentas : AppCompatActivity() {
    private lateinit var binding: ActivityBuscadorCuentasBinding


    data class InfoCuenta(
        val id_c: String,
        val nom_c: String,
        val nom_ms_c: String,
        val hora: String,
        val tot_c: BigDecimal,
        val alias_usu: String
    ): Serializable



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBuscadorCuentasBinding.inflate(layoutInflater)
        setContentView(binding.root)


        binding.rvCuentas.layoutManager = LinearLayoutManager(this)

        cargar()

    }


    private fun cargar(){
        binding.progressb1.visibility=View.VISIBLE
        binding.rvCuentas.visibility = View.GONE

        // If MainActivity.toph is null, no request is sent and the spinner stays up. The reply is
        // moved onto the UI thread because views may only be changed there.
        MainActivity.toph?.solicitud("7l-9n30UYVE8td78m0OIrFR_SIoh.l1S",null) { respuesta ->
            runOnUiThread {
                if (respuesta is Toph.Respuesta.Ok){
                    // Gson matches JSON keys to these property names, so the keys must match
                    // exactly.
                    val cuentas = Gson().fromJson(respuesta.data, Array<InfoCuenta>::class.java)

                    binding.rvCuentas.adapter = AdaptadorCuentas(cuentas,this, )

                    binding.progressb1.visibility=View.GONE
                    binding.rvCuentas.visibility = View.VISIBLE
                }
                else if (respuesta is Toph.Respuesta.Error){
                    // On error the progress bar stays visible and the list stays hidden, since
                    // only the Ok branch switches them.
                    mensajeError(respuesta.error)
                }


            }
        }

    }




    private fun mensajeError(msg:String){
        Toast.makeText(this,msg, Toast.LENGTH_LONG).show()
    }

}
