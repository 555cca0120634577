/*
 * Holds voucher contact and reference details (email, folio, cellphone, id and country code) on
 * top of BaseData, with a getter and setter for each.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class VoucherData : BaseData() {
    @SerializedName("email")
    private var email: String? = null

    @SerializedName("folio")
    private var folio: String? = null

    @SerializedName("cellphone")
    private var cellphone: String? = null
    private var id: String? = null
    private var countryCode: String? = null

    fun setEmail(email: String?) {
        this.email = email
    }

    fun setFolio(folio: String?) {
        this.folio = folio
    }

    fun setCellphone(cellphone: String?) {
        this.cellphone = cellphone
    }

    fun setId(id: String?) {
        this.id = id
    }

    fun setCountryCode(countryCode: String?) {
        this.countryCode = countryCode
    }

    fun getEmail(): String? {
        return email
    }

    fun getFolio(): String? {
        return folio
    }

    fun getCellphone(): String? {
        return cellphone
    }

    fun getId(): String? {
        return id
    }

    fun getCountryCode(): String? {
        return countryCode
    }

    /**
     * The string includes email and cellphone in full.
     */
    override fun toString(): String {
        return "VoucherData(email=$email, folio=$folio, cellphone=$cellphone, id=$id, countryCode=$countryCode)"
    }
}
