/*
 * Holds mutable card data for one transaction; magneticPAN and ksn throw if read before being
 * assigned.
 */
package com.rentetor.bil_lib.models.entities.sunmi

class TrxDataHolder {
    var appSelect: Int = 0

    var pan: String? = null
    var pinType: Int = 0
    var cardType: Int = 0
    lateinit var magneticPAN: String
    lateinit var ksn: ByteArray

}
