package com.syredor.pay

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syredor.pay.databinding.FilaCuentaBinding
import java.math.RoundingMode

/**
 * One row per open account: name, table, time, total and the waiter's alias. A row click opens
 * the account.
 */
class AdaptadorCuentas(
    private val cuentas: Array<ActivityBuscadorCuentas.InfoCuenta>,
    private val contexto: Context
) : RecyclerView.Adapter<AdaptadorCuentas.FilaCuenta>() {

    class FilaCuenta(val binding: FilaCuentaBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilaCuenta =
        FilaCuenta(FilaCuentaBinding.inflate(LayoutInflater.from(contexto), parent, false))

    override fun getItemCount(): Int = cuentas.size

    override fun onBindViewHolder(holder: FilaCuenta, position: Int) {
        val cuenta = cuentas[position]
        with(holder.binding) {
            tvNomC.text = cuenta.nom_c
            tvMesa.text = cuenta.nom_ms_c
            tvFecha.text = cuenta.hora
            tvMonto.text = "$${cuenta.tot_c.setScale(2, RoundingMode.HALF_UP)}"
            tvAliasUsu.text = cuenta.alias_usu
            root.setOnClickListener {
                contexto.startActivity(Intent(contexto, ActivityVerCuenta::class.java).putExtra("id_c", cuenta.id_c))
            }
        }
    }
}
