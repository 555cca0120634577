/*
 * Data class extending ClientModel; generated equals, hashCode and copy cover only these three
 * strings.
 */
package mx.com.fenreren.mobile.model

data class IpekModel(
        var ipek: String? = null,
        var ksn: String? = null,
        var kcv: String? = null
) : ClientModel()
