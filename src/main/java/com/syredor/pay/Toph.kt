/*
 * Keeps a terminal's configuration in shared preferences and sends JSON POST requests to a remote
 * panel for it. The constructor reads the Android ID and restores the saved configuration.
 * configurar fetches and stores a new configuration; after that, solicitud sends to its host and
 * actualizar_identidad refreshes only the identity part. Every request goes through ws, which adds
 * device headers and reports a Respuesta to the callback. Transactions can be parked under their
 * reference in a second preferences file and re-sent later, each removed once the server accepts
 * it.
 */
package com.syredor.pay

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class Toph(contexto: Context) {
	companion object {
		const val TAG = "TOPH"
		const val nom_arch_config = "toph"
		const val nom_key_config = "cnf"

		const val NOM_ARCH_RESPALDO_TRANSACCIONES = "trans"
	}

	/**
	 * Every parameter has a default, so a configuration built with no arguments is unconfigured
	 * and empty; the constructor falls back to that when the saved JSON cannot be parsed.
	 */
	data class TophConfig (
		val configurado: Boolean = false,
		val host: String = "",
		val carp_panel: String = "",
		val tipo_disp: String = "",
		val id_disp: Int = 0,
		val tkn: String = "",

		var identidad: Identidad = Identidad()
	) {
		data class Identidad(
			val nom_panel: String = "",
			val nom_comer_cntrb: String = "",
			val rfc_cntrb: String = "",
			val razon_cntrb: String = "",
			val id_suc: Int = 0,
			val nom_suc: String = "",
			val nom_ex_suc: String = "",
			val map_lat_suc: Double = 0.0,
			val map_lng_suc: Double = 0.0,
			val nom_trm: String = "",
			val fcm_tkn_trm: String = ""
		)
	}

	/**
	 * Android ID of the device, sent with every request in the Hll header.
	 */
	private val hllDisp: String
	/**
	 * Set in the constructor and replaced by configurar; ws reads it for the headers and solicitud
	 * for the host.
	 */
	lateinit var config: TophConfig

	init{
		hllDisp = Settings.Secure.getString(contexto.contentResolver, Settings.Secure.ANDROID_ID)
		Log.d(TAG, "Hll: $hllDisp")

		val sharedPref = contexto.getSharedPreferences(nom_arch_config, Context.MODE_PRIVATE)

		// Falls back to "{}" when nothing is saved, which Gson turns into a configuration with all
		// defaults.
		val j = sharedPref.getString(nom_key_config, "{}")
		// Only the length is logged: the stored configuration holds the access token
		Log.d(TAG, "cnf: ${if (j != null) "${j.length} caracteres" else "NULL"}")

		if (j != null) {
			try {
				config = Gson().fromJson(j, TophConfig::class.java)
			}
			catch(e: Exception) {
				// Unreadable saved JSON is replaced by an empty configuration and written back, so
				// the next start parses cleanly.
				config = TophConfig()
				configGuardar(contexto)
			}
		}

	}

	/**
	 * commit writes synchronously, so the configuration is stored before the caller continues.
	 */
	private fun configGuardar(contexto: Context) {
		val sharedPref = contexto.getSharedPreferences(nom_arch_config, Context.MODE_PRIVATE)
		with(sharedPref.edit()){
			putString(nom_key_config, Gson().toJson(config))
			commit()
		}
	}

	/**
	 * Envelope of each server reply: ok chooses whether contenido or error is passed on.
	 */
	internal class RespuestaWS(val ok: Boolean,
							   val error: String,
							   val contenido: JsonElement,
							   val MM: String?,
							   val TP: String?)


	sealed class Respuesta() {
		class Ok(val data: JsonElement): Respuesta()
		class Error(val error: String): Respuesta()
	}

	/**
	 * Serializes data with Gson (a null data becomes the text null), POSTs it to url/metodo and
	 * reports the outcome through fnrespuesta.
	 */
	private fun ws(url: String, metodo: String, data: Any?, fnrespuesta: (r: Respuesta) -> Unit) {
		val gson = Gson()

		val json = gson.toJson(data)

		val urlCompleto = "$url/$metodo"

		Log.d(TAG, "Petición $urlCompleto: ${json.length} caracteres, (${config.tipo_disp}(${config.id_disp}))")
		val postBody = json.toRequestBody(null)

		val request = Request.Builder()
			.post(postBody)
			.addHeader("Disp-Tip", config.tipo_disp)
			.addHeader("Disp-Id", config.id_disp.toString())
			.addHeader("Hll", hllDisp)
			.addHeader("Tkn", config.tkn)
			.url(urlCompleto)
			.build()

		val client = OkHttpClient()
		// enqueue runs these callbacks on OkHttp's background threads, so fnrespuesta is called
		// off the main thread.
		client.newCall(request).enqueue(object : Callback {
			override fun onFailure(call: Call, e: IOException) {
				Log.d(TAG, "onFailure: ${e.message}")
				fnrespuesta(Respuesta.Error("Error en la red, verifique su conexión"))
			}

			override fun onResponse(call: Call, response: Response) {
				response.body?.let { responseBody ->
					val cuerpo = responseBody.string()
					Log.d(TAG, "onResponse: $urlCompleto: (${response.code}): ${cuerpo.length} caracteres")

					try {
						val r = gson.fromJson(cuerpo, RespuestaWS::class.java)
						if (r.ok) fnrespuesta(Respuesta.Ok(r.contenido))
						else fnrespuesta(Respuesta.Error(r.error))
					}
					catch(e: Exception) {
						// The body is not an envelope. For a 2xx status the parse error is
						// reported; otherwise the raw body becomes the error text, for example an
						// HTML page sent with a 500.
						if (response.code in (200 .. 299)) fnrespuesta(Respuesta.Error("Error al deserealizar la respuesta correcta: ${e.message ?: "SIN MOTIVO"}"))
						else fnrespuesta(Respuesta.Error(cuerpo))
					}

				} ?: run {
					fnrespuesta(Respuesta.Error("Respuesta vacía de ${metodo}"))
				}
			}
		})
	}

	fun configurar(contexto: Context, url: String, metodo: String, clave: String, verInstal: Int, fnrespuesta: (r: Respuesta) -> Unit) {
		// An empty url fails at once, without any network call.
		if (url.count() == 0) {
			fnrespuesta(Respuesta.Error("Url no definida"))
		}
		else {
			val js = JsonObject()
			js.addProperty("x", clave)
			js.addProperty("dc", verInstal)
			ws(url, metodo, js) { r ->
				if (r is Respuesta.Ok) {
					val gson = Gson()
					// The reply content becomes the whole configuration, including the host and
					// token used by later solicitud calls, and is saved before the caller hears of
					// it.
					config = gson.fromJson(r.data, TophConfig::class.java)
					configGuardar(contexto)
				}

				fnrespuesta(r)
			}
		}
	}

	fun solicitud(metodo: String, data: Any?, fnrespuesta: (r: Respuesta) -> Unit) {
		// The host comes from the configuration, so the request goes to host/metodo.
		ws(config.host, metodo, data, fnrespuesta)
	}

	fun actualizar_identidad(contexto: Context, fnrespuesta: (r: Respuesta) -> Unit) {
		solicitud("kdajo87NeTKFqOi1x3UplwuKBIbojs4n", null) { r ->
			if (r is Respuesta.Ok) {
				val gson = Gson()
				// Only the identity part is replaced; host, token and device fields stay as they
				// were.
				config.identidad = gson.fromJson(r.data, TophConfig.Identidad::class.java)
				configGuardar(contexto)
			}

			fnrespuesta(r)
		}
	}

	fun guardar_transaccion(contexto: Context, parms: JsonObject) {
		// This text is the preference key, so saving the same reference again overwrites the
		// earlier copy.
		val referencia = parms.get("referencia").toString()

		val t = Gson().toJson(parms)

		Log.d("PAGOAPP", "EVENTO: guardar_transaccion: ${referencia}: ${t.length} caracteres")

		val sharedPref = contexto.getSharedPreferences(NOM_ARCH_RESPALDO_TRANSACCIONES, Context.MODE_PRIVATE)
		with(sharedPref.edit()) {
			putString(referencia, t)
			commit()
		}
	}

	fun intentar_enviar_transacciones(contexto: Context) {
		Log.d("PAGOAPP", "EVENTO: intentar_enviar_transacciones...")

		val sharedPref = contexto.getSharedPreferences(NOM_ARCH_RESPALDO_TRANSACCIONES, Context.MODE_PRIVATE)

		// Each saved transaction is re-sent to the method named in its own metodo field, with the
		// whole saved object as the body.
		sharedPref.all.forEach { f ->
			val t = f.value as String
			val parms = Gson().fromJson(t, JsonObject::class.java)

			Log.d("PAGOAPP", "EVENTO: intentar_enviar_transacciones: ${f.key}: ${t.length} caracteres")

			// Nothing is sent when MainActivity has no toph instance.
			MainActivity.toph?.let { toph ->
				toph.solicitud(parms.get("metodo").asString, parms) { r ->
					when (r) {
						is Respuesta.Ok -> {
							// Only a success removes the entry; an error leaves it in place for
							// the next attempt.
							with(sharedPref.edit()) {
								remove(f.key)
								commit()
							}
						}
						is Respuesta.Error -> {
						}
					}
				}
			}
		}
	}
}
