/*
 * Serializable record of merchant codes, where qps and merchant can be set and international is
 * read-only.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

import java.io.Serializable

class MITMerchantInfo : Serializable {
    var qps: String? = null
    var merchant: String? = null
    val international: String? = null

    override fun toString(): String {
        return "MITMerchantInfo(qps=$qps, merchant=$merchant, international=$international)"
    }


}
