/*
 * Gson-mapped contact fields. businessId uses the JSON key "idBusiness", and cellphone starts as
 * an empty string instead of null.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

internal class ContactData {

    @SerializedName("idBusiness")
    var businessId: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("folio")
    var folio: String? = null

    @SerializedName("cellphone")
    var cellphone: String? = ""

}
