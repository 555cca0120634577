/*
 * Holds eight nullable string limits: a CVM limit and a transaction limit for each pairing of Amex
 * or VM with MXN or USD. Serializable lets the whole set travel through Java serialization as one
 * object.
 */
package mx.com.fenreren.mobile.model

import java.io.Serializable

class CvmLimitModel : Serializable {
    var cvmLimitAmexMXN: String? = null
    var transLimitAmexMXN: String? = null
    var cvmLimitVMMXN: String? = null
    var transLimitVMMXN: String? = null
    var cvmLimitAmexUSD: String? = null
    var transLimitAmexUSD: String? = null
    var cvmLimitVMUSD: String? = null
    var transLimitVMUSD: String? = null

    /**
     * Prints every field by name, showing null for unset ones, so a log line shows which limits
     * were filled.
     */
    override fun toString(): String {
        return "CvmLimitModel(" +
                "cvmLimitAmexMXN=$cvmLimitAmexMXN, " +
                "transLimitAmexMXN=$transLimitAmexMXN, " +
                "cvmLimitVMMXN=$cvmLimitVMMXN, " +
                "transLimitVMMXN=$transLimitVMMXN, " +
                "cvmLimitAmexUSD=$cvmLimitAmexUSD, " +
                "transLimitAmexUSD=$transLimitAmexUSD, " +
                "cvmLimitVMUSD=$cvmLimitVMUSD, " +
                "transLimitVMUSD=$transLimitVMUSD" +
                ")"
    }
}
