/*
 * Defines the JSON body, built for Gson, that describes a business and its card terminal. The
 * outer object nests one BusinessInfo and one TerminalInfo, each created empty and filled in field
 * by field. The toString methods give a readable form of the whole tree.
 */
package mx.com.fennovo

import com.google.gson.annotations.SerializedName

class KeyInteliposRequest{

    @SerializedName("business")
    var business = BusinessInfo()

    @SerializedName("terminal")
    var terminal = TerminalInfo()

    class BusinessInfo{
        @SerializedName("idCompany")
        var idCompany: String? = null

        @SerializedName("idBranch")
        var idBranch: String? = null

        // Defaults to "MEX", so a request whose country is never set still serializes a value
        // here.
        @SerializedName("country")
        var country: String = "MEX"

        @SerializedName("user")
        var user: String? = null

        override fun toString(): String {
            return "Business(idCompany=$idCompany, idBranch=$idBranch, country='$country', user=$user)"
        }
    }

    class TerminalInfo{
        /**
         * The JSON keys use the nb-prefixed names, not the Kotlin property names; for example,
         * terminalBrand is written as "nbMarcaTerminal".
         */
        @SerializedName("nbMarcaTerminal")
        var terminalBrand: String? = null

        @SerializedName("nbModeloTerminal")
        var terminalModel: String? = null

        @SerializedName("nbSerieLector")
        var readerSerial: String? = null

        @SerializedName("nbVersionTerminal")
        var terminalVersion: String? = null

        @SerializedName("nbKcv")
        var kcv: String? = null

        @SerializedName("nbTk")
        var transportKey: String? = null

        override fun toString(): String {
            return "Terminal(nbMarcaTerminal=$terminalBrand, nbModeloTerminal=$terminalModel, nbSerieLector=$readerSerial, nbVersionTerminal=$terminalVersion, nbKcv=$kcv, nbTk=$transportKey)"
        }
    }

    override fun toString(): String {
        return "KeyInteliposRequest(business=$business, terminal=$terminal)"
    }
}
