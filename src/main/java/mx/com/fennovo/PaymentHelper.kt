/*
 * Stateless helpers for payment flows. They turn enums and request types into display or protocol
 * labels, parse operation names, build timestamps and formatted dates, pick the reader's public
 * key, left-pad strings and map card type text to a brand. No method reads shared state apart from
 * the JVM system property used for the reader key, so calls can come in any order.
 */
package mx.com.fennovo

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.IntegrationModel
import mx.com.fenreren.mobile.model.OperationModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.TimeZoneModel
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.LogTools

object PaymentHelper {

    fun environmentName(environment: EnvironmentModel?): String {
        // DEV, QA and UAT return their enum names. Every other value, null included, returns
        // "Producción".
        return when (environment) {
            EnvironmentModel.DEV -> EnvironmentModel.DEV.name
            EnvironmentModel.QA -> EnvironmentModel.QA.name
            EnvironmentModel.UAT -> EnvironmentModel.UAT.name
            else -> "Producción"
        }
    }

    fun parseOperation(operationName: String?): OperationModel? {
        // Matching ignores case because ROOT upper-casing is used. Both "CANCELACION" and "CANCEL"
        // give CANCEL. A null or unknown name gives null.
        return when (operationName?.uppercase(Locale.ROOT)) {
            "VENTA" -> OperationModel.SALE
            "CANCELACION" -> OperationModel.CANCEL
            "CANCEL" -> OperationModel.CANCEL
            "REVERSE" -> OperationModel.REVERSE
            else -> null
        }
    }

    fun getOperationLabel(functionName: PaymentClient.RequestType?): String {
        return "sale"
    }

    fun getFunctionLabel(functionName: PaymentClient.RequestType?): String {
        // Only the two request types below have labels; any other type, or null, gives an empty
        // string.
        return when {
            functionName == PaymentClient.RequestType.DO_RETAIL -> "terminal"
            functionName == PaymentClient.RequestType.DO_CASHBACK -> "cashback"
            else -> ""
        }
    }

    fun getModeLabel(data: BaseData, beanRequest: PaymentClient.RequestType?): String {
        // The integration preference wins over the request type, so a cashback request in
        // integration mode is still labelled "Integración". A null login or null preferences count
        // as not enabled.
        return if (data.login?.preferences?.enableIntegrationMode == true) {
            "Integración"
        } else if (beanRequest == PaymentClient.RequestType.DO_CASHBACK) {
            "cashback"
        } else {
            "Terminal"
        }

    }

    fun getMexicoTimestamp(): Long {
        // The 14-digit yyyyMMddHHmmss string is read as a Long with the year first, so later
        // moments in the same zone give larger numbers. Formatter and calendar both use the zone
        // of TimeZoneModel.Mexico, so the device's own zone does not matter.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val mexicoTimeZone = TimeZoneModel.Mexico
        sdf.timeZone = TimeZone.getTimeZone(mexicoTimeZone.zone)
        val cal = Calendar.getInstance(TimeZone.getTimeZone(mexicoTimeZone.zone))
        val st = sdf.format(cal.time)
        return st.toLong()
    }

    fun getModeName(data: BaseData): String {
        // Only an explicit true gives "integration"; false, null preferences or a null login give
        // "play".
        return if (data.login?.preferences?.enableIntegrationMode == true) {
            "integration"
        } else {
            "play"
        }
    }

    fun formatDate(milliSeconds: Long, dateFormat: String): String {
        val formatter = SimpleDateFormat(dateFormat, Locale.getDefault())
        // Unlike getMexicoTimestamp, the calendar uses the device default time zone, so the same
        // millis can format differently on devices set to other zones.
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = milliSeconds
        return formatter.format(calendar.time)
    }

    fun integrationTypeName(integrationType: IntegrationModel.Type?): String {
        // A null type, or any type not listed here, gives "url".
        return when (integrationType) {
            IntegrationModel.Type.WS -> "ws"
            IntegrationModel.Type.QR -> "qrCode"
            IntegrationModel.Type.WEB_STORE -> "webForm"
            IntegrationModel.Type.BLUETHOOTH -> "bluetooth"
            else -> "url"
        }
    }

    // DER-encoded RSA public key (hex) for the reader: the setting ApiClient.KEY_PROPERTY, else chosen by environment
    fun getReaderPublicKey(device: ReaderModel, environment: EnvironmentModel) = System.getProperty(ApiClient.KEY_PROPERTY) ?: when {
        // A non-null system property wins over this when. Otherwise only PROD picks the first key,
        // and DEV, QA, UAT and any other value get the second.
        environment == EnvironmentModel.PROD -> when (device.modelReader) {
            else -> "30820122300D06092A864886F70D01010105000382010F003082010A0282010100AB017B35816860C7E4F04F50C6472A0D538123794FABB11D803B0983B338CBDB4AD36E5B630DADC3D841A5376E8A80C14C7551A4081360178D35B708C1D4FA99B75114DF6723FB359BE945639DB437C08BAE04305200767D6CE0CC8032521F8C7991C236980527F96059A54EA75B716D8290FA00EEBEF64E97A6B7EB021D774CB92F15385ED84FC852C7D8193DDDDB1E9B92625E743A16FC88F6D0245624DD5DD382FA3726313908E8E52D3FF2D077F3066E874FECAB65498B9B10C0A35CBBAC5D229D3636D0AFA0A2850C0EF99E420D8830485B1532012B70DCF564B90FBA27D49E8958B361B7B142F602A769B569E822F279E1596009F518B95A0E223522AF0203010001"
        }

        else-> "30820122300D06092A864886F70D01010105000382010F003082010A0282010100B37927927E2CD3894528DFE883D697AD0ECE6315699838EC394519E36B0C3F2433761D6E5044C1DD00FB885F0B45A72E5268E3A83492913BA02EBA2945B6743F7BDF5A0A1DCFA5BF5B27016541A4AA21AC0AB51F8E114460CBA4D07E0BE94C27548E8B4C8DA683C75AD09EA53FDD35AEF833FFBF20E49BBF2EF58270A071A7A0FF554443886E1C3AF85EFA499DB52A50E526BE76AB729D0652A910F9F37247F491A205DFED645AB06DF05E38AD03780446600059E6DDE64FEEE26D4934871574AA7EE2BDB1FF10266402C30C86B7F29A836F8B6472BBB3E3CB2895125488AE32B5A9D7310311CB790CBF401859DA5832FB56D814CF630FD1C09C2B8EF0637C670203010001"
    }

    // Prefixes source with the leading characters of the template until both have the same length
    fun padLeft(source: String, sourceToLenght: String): String {
        var result = source
        try {
            // Example: source "42" with template "000000" takes the first 6 − 2 = 4 characters
            // "0000" and returns "000042". A source of equal or greater length comes back
            // unchanged.
            if (source.length < sourceToLenght.length) {
                val left = sourceToLenght.substring(0, sourceToLenght.length - source.length)
                result = left + source
            }
        } catch (e: Exception) {
            LogTools.log(e)
        }
        return result
    }

    fun detectBrand(ccType: String?): BankCardModel.Brand {
        // Input that ExtensionTools.isValid rejects falls back to the generic CARD brand, so the
        // !! below is only reached with a valid value.
        if (!ExtensionTools.isValid(ccType)) return BankCardModel.Brand.CARD
        val card = ccType!!.lowercase(Locale.ROOT)
        // Lower-casing makes "/VISA" match. The checks run in order and the first substring found
        // wins. For example, "credito/visa" gives VISA. Text with no "/brand" part gives CARD.
        return when {
            card.contains("/mastercard") -> BankCardModel.Brand.MASTERCARD
            card.contains("/visa") -> BankCardModel.Brand.VISA
            card.contains("/amex") -> BankCardModel.Brand.AMEX
            card.contains("/diners") -> BankCardModel.Brand.DINNERS
            card.contains("/discover") -> BankCardModel.Brand.DISCOVER
            card.contains("/cup") || card.contains("/union pay") -> BankCardModel.Brand.CUP
            card.contains("/carnet") -> BankCardModel.Brand.CARNET
            card.contains("/elo") -> BankCardModel.Brand.ELO
            card.contains("/jcb") -> BankCardModel.Brand.JCB
            else -> BankCardModel.Brand.CARD
        }
    }
}
