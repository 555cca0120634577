/*
 * A Serializable ClientModel subclass that carries an id, uc, header and encryption keys, and two
 * nested amount and limit models.
 */
package mx.com.fenreren.mobile.model

import java.io.Serializable

class PragaModel: ClientModel(), Serializable {
    var id: String? = null
    var uc: String? = null
    var headerKey: String? = null
    var encryptionKey: String? = null
    /**
     * Both nested models are created with each instance and are non-null, so callers can read
     * their fields without a null check.
     */
    var amountsPGSModel: AmountsPGSModel = AmountsPGSModel()
    var cvmLimitModel: CvmLimitModel = CvmLimitModel()

    override fun toString(): String {
        return "PragaModel(id=$id, uc=$uc, headerKey=$headerKey, encryptionKey=$encryptionKey, amountsPGSModel=$amountsPGSModel, cvmLimitModel=$cvmLimitModel)"
    }
}
