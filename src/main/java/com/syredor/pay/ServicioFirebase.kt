/*
 * Receives FCM data messages that ask the terminal to open a session. A message must carry an
 * id_sesion and a tipo_sesion that names a TipoSesion constant. If ActivityIntencionTransaccion is
 * already processing, the session is reported as failed through the shared MainActivity.toph.
 * Otherwise that activity starts in a fresh task with both values as extras.
 */
package com.syredor.pay

import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.syredor.pay.MainActivity.Companion.TAG

class ServicioFirebase : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        Log.d(TAG, "onMessageReceived: priority: ${message.priority}: originalPriority: ${message.originalPriority}: ${
            message.data
        }")
        // Datos de la sesión recibidos en la notificación
        val id_sesion=message.data["id_sesion"]
        // Matches the enum name exactly, so case must agree; an unknown or missing name gives
        // null.
        val tipo_sesion=TipoSesion.values().firstOrNull { it.name == message.data["tipo_sesion"] }
        // Messages without id_sesion or a known tipo_sesion are only logged.
        if(id_sesion!=null && tipo_sesion!=null){
            if (ActivityIntencionTransaccion.actividad?.en_proceso==true){
                Log.d(TAG, "Ya está ocupada la terminal con algo .....")
                tipo_sesion.fallido(MainActivity.toph,id_sesion, "El dispositivo se encuentra ocupado")
            }else{
                Log.d(TAG, "Intentando abrir actividad de transacción....")
                val intent= Intent(this, ActivityIntencionTransaccion::class.java)
                intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                // The enum constant travels as a Serializable extra.
                intent.putExtra("tipo_sesion",tipo_sesion)
                intent.putExtra("id_sesion",id_sesion)
                startActivity(intent)
                Log.d(TAG, "Bueno... lo intentamos....")
            }
        }

        super.onMessageReceived(message)
    }

    /**
     * The new token is only logged; MainActivity fetches the current token itself when it starts.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token")
    }
}
