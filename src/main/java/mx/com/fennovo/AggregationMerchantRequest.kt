package mx.com.fennovo

import com.google.gson.annotations.SerializedName

/**
 * Parametros para la solicitud de pago
 * @property amount monto para cobrar al consumidor
 * @property binTc codigo bin de la tarjeta (seis primeros numeros de la tarjeta)
 * @property businessId codigo del comercio correspondiente a la peticion
 */

class AggregationMerchantRequest {
    /**
     * Monto que se le cobrara al consumidor, ejemplo: 500.30
     */
    @SerializedName("amount")
    var amount: String? = null

    /**
     * codigo de identificacion de la tarjeta con la que se realizara el cobro, corresponden a los primeros seis numeros de la tarjeta, ejemplo: 411735
     */
    @SerializedName("binTC")
    var binTc: String? = null

    /**
     * codigo del comercio relacionado con el POS que se utilizara para la transaccion
     */
    @SerializedName("businessId")
    var businessId: String? = null

}
