/*
 * Declares the callbacks for EMV configuration results (AID and CA public key lists or their raw
 * config strings) and for IPEK results, each with an optional error.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.AidModel
import mx.com.fenreren.mobile.model.CAPublicKeyModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.IpekModel

interface EmvCallback {
    fun onEmvConfigResponse(
        aids: ArrayList<AidModel>? = null,
        capks: ArrayList<CAPublicKeyModel>? = null,
        aidConfig: String? = null,
        capkConfig: String? = null,
        error: ErrorModel? = null
    )

    fun onIpekResponse(ipek: IpekModel?, error: ErrorModel?)
}
