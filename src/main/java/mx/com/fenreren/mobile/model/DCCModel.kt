/*
 * All seven properties are required non-null strings, added on top of ClientModel.
 */
package mx.com.fenreren.mobile.model

data class DCCModel(
    val dukptData: String,
    val dukptKsn: String,
    val dukptType: String,
    val firmwareVersion: String,
    val modelDevice: String,
    val serialNumber: String,
    val reference: String
) : ClientModel()
