/*
 * Builds the hex TLV string returned to the card after authorization: an 8A element is always
 * written first, then a 91 element from the ARPC and the issuer script, each only when present.
 * Lengths are byte counts written as two lowercase hex digits.
 */
package mx.com.fenreren.mobile.tools

import io.github.binaryfoo.tlv.BerTlv
import io.github.binaryfoo.tlv.Tag
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.TransactionModel

object EMVTools {

    fun getUserScript(beanTransaction: TransactionModel, device: ReaderModel.Model?, environment: EnvironmentModel): String {
        var script = ""
        val icc_arpc = beanTransaction.iccArpc
        val icc_script = beanTransaction.iccIssuerScript
        val approved = beanTransaction.approved ?: false
        LogTools.log("approved $approved")
        // Only an IM30 with a two-character issuer code encodes that code; any other reader, or a
        // missing or differently sized code, takes the else branch with a fixed value chosen by
        // approval.
        if (device == ReaderModel.Model.IM30 && beanTransaction.issuerCode != null && beanTransaction.issuerCode!!.length == 2)
            try {
                val issuerCode =
                    if (environment !== EnvironmentModel.PROD && beanTransaction.issuerCode == "0C") "00" else beanTransaction.issuerCode
                val tlv = BerTlv.newInstance(
                    Tag.fromHex("8A"), StringTools.convertStringToHex(issuerCode!!)
                )
                script += tlv.toHexString()
            } catch (e: Exception) {
                LogTools.log(e)
                script += if (approved) {
                    "8A023030"
                } else {
                    "8A023035"
                }
            }
        else {
            if (approved) {
                // toHexString(2) is "2", padded to "02", the byte length of the two-character
                // code.
                var hex = Integer.toHexString(2).toString()
                hex = if (hex.length == 1) "0$hex" else hex
                script += "8A" + hex + "3030"
            }

            if (!approved) {
                var hex = Integer.toHexString(2).toString()
                hex = if (hex.length == 1) "0$hex" else hex
                script += "8A" + hex + "3035"
            }
        }
        if (icc_arpc != null && icc_arpc.isNotEmpty()) {
            // Length is characters divided by two: a 16-character ARPC gives 8, padded to "08", so
            // "9108" precedes the ARPC.
            var hex = Integer.toHexString(icc_arpc.length / 2).toString()
            hex = if (hex.length == 1) "0$hex" else hex
            script += "91$hex$icc_arpc"
        }
        if (icc_script != null && icc_script.isNotEmpty()) {
            // Keeps the first two characters as the tag, drops the next two and recounts the rest;
            // a script shorter than four characters makes substring throw.
            val tag = icc_script.substring(0, 2)
            val script_to_send = icc_script.substring(4, icc_script.length)
            LogTools.log("script $script_to_send")
            var hex = Integer.toHexString(script_to_send.length / 2).toString()
            hex = if (hex.length == 1) "0$hex" else hex
            script += tag + hex + script_to_send
        }
        LogTools.log("TLV $script")
        return script
    }

}
