/*
 * Derives a card brand from card-type text by looking for a slash followed by a brand name,
 * falling back to the generic CARD brand.
 */
package mx.com.fenreren.mobile.tools

import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.tools.ExtensionTools.isValid

object CardTools {

    fun getBrandByType(ccType: String?): BankCardModel.Brand {
        if (!ccType.isValid()) {
            return BankCardModel.Brand.CARD
        }
        // Lowercasing makes the match case-insensitive; branches are tried in order and the first
        // hit wins, so "Credito/VISA" becomes "credito/visa" and returns VISA, while null, blank
        // or unmatched text returns CARD.
        val cc = ccType!!.lowercase()
        return if (cc.contains("/mastercard")) {
            BankCardModel.Brand.MASTERCARD
        } else if (cc.contains("/visa")) {
            BankCardModel.Brand.VISA
        } else if (cc.contains("/amex")) {
            BankCardModel.Brand.AMEX
        } else if (cc.contains("/diners")) {
            BankCardModel.Brand.DINNERS
        } else if (cc.contains("/discover")) {
            BankCardModel.Brand.DISCOVER
        } else if (cc.contains("/cup") || cc.contains("/union pay")) {
            BankCardModel.Brand.CUP
        } else if (cc.contains("/carnet")) {
            BankCardModel.Brand.CARNET
        } else if (cc.contains("/elo")) {
            BankCardModel.Brand.ELO
        } else if (cc.contains("/jcb")) {
            BankCardModel.Brand.JCB
        } else {
            BankCardModel.Brand.CARD
        }
    }

}
