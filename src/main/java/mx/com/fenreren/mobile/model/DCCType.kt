/*
 * The two values used by DCCMerchantModel.dccType: LOCAL or FOREIGN.
 */
package mx.com.fenreren.mobile.model

enum class DCCType {
    LOCAL,
    FOREIGN
}
