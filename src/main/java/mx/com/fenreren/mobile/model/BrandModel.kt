/*
 * Ties a fixed BankCardModel.Brand to a replaceable, nullable panConfig map.
 */
package mx.com.fenreren.mobile.model

class BrandModel(val cardMark: BankCardModel.Brand) {

    var panConfig: Map<String, String>? = null
}
