/*
 * Builds a sale request for one of three servers chosen by data.server, supplying the base URL,
 * the JSON body and the endpoint path that ApiClient uses. Each body branch starts by
 * round-tripping data through Gson into a server-specific request type, which copies every
 * same-named field. It then overwrites or fills the remaining fields from the bank card, reader,
 * phone and login held in data. Every method begins with data.server!!, so a null server throws
 * before anything is built. Responses from all three servers go through parseTransaction.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.client.model.request.aggregation.RetailAggregationRequest
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.ClientModel
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ReaderModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.ExtensionTools.isValid

/**
 * The product item is both stored here and passed to ApiClient, so the overrides below read the
 * same instance the base class was given.
 */
class ServiceRequestBuilder(val data: ProductItem) : ApiClient(data) {
    override fun getBaseUrl() = when (data.server!!) {
        ServerModel.INTELIPOS -> super.getBaseUrl()
        // The gateway host is chosen by environment: DEV gets its own host, QA and UAT share one,
        // and any other value, null included, falls through to the production host.
        ServerModel.AGGREGATION, ServerModel.VMSERVICES -> when (data.environment) {
            EnvironmentModel.DEV -> "https://dev.gateway.example/gateway-ws/"
            EnvironmentModel.QA, EnvironmentModel.UAT -> "https://qa.gateway.example/gateway-ws/"
            else -> "https://www.gateway.example/gateway-ws/"
        }
    }

    /**
     * Despite its name, each branch returns the serialized request body as a JSON string, not an
     * error code.
     */
    override fun getErrorCode(): String = when (data.server!!) {
        ServerModel.INTELIPOS -> {
            // The JSON round trip gives a detached InteliposRequestBase pre-filled from data, so
            // the assignments below only need to set or override fields.
            val request = gson.fromJson(gson.toJson(data), InteliposRequestBase::class.java)
            request.environment = PaymentHelper.environmentName(data.environment)
            // totalAmount repeats the amount the round trip copied.
            request.totalAmount = request.amount
            request.tags = data.bankCard?.tags

            // Tracks are encrypted here only when the reader did not already protect them
            if (data.login?.keys?.encryptionCryptoTracks.isValid()
                && data.bankCard?.tracks.isValid()
                && data.bankCard?.tracks != "**MIT_CAMBIAR**"
                && !data.bankCard?.tpDukpt.isValid()
                && !data.bankCard?.nbData.isValid()) {
                // Only this branch RSA-encrypts the tracks and sends them as Base64, and
                // encryptedTracks tells the server which form it received.
                request.encryptedTracks = true
                request.tracks =
                    CryptoUtils.rsaEncryptBase64(
                        data.bankCard!!.tracks,
                        data.login!!.keys!!.encryptionCryptoTracks
                    )
            } else {
                // Here the tracks go out exactly as read, which may be null, DUKPT-protected or
                // the placeholder value, and the flag says they were not encrypted here.
                request.encryptedTracks = false
                request.tracks = data.bankCard?.tracks
            }

            request.appId = data.bankCard?.appID
            request.appIdLabel = data.bankCard?.appIDLabel
            request.arqc = data.bankCard?.arqc
            request.cardHolderName = data.bankCard?.cardHolderName
            // This keeps the last four characters of the masked PAN and gives null when there is
            // no card or PAN; the PAN must be at least four characters long.
            request.lastDigits = data.bankCard?.maskedPan?.substring(data.bankCard?.maskedPan!!.length - 4)
            request.chipName = data.bankCard?.chipName
            request.posEntryMode = data.bankCard?.posEntryMode
            // VMC is reported as "V/MC", and every other type is sent as its toString().
            request.cardType = data.bankCard?.ccType.toString().takeIf { data.bankCard?.ccType != BankCardModel.Type.VMC } ?: "V/MC"
            request.chipAndPin = data.bankCard?.isChipAndPin

            // The DUKPT block is attached only when nbData is present, and ksn and tpDukpt are
            // copied with it even if they are null.
            if (data.bankCard?.nbData.isValid()) {
                request.dukpt =
                    InteliposRequestBase.DukptData().also {
                        it.nbData = data.bankCard?.nbData
                        it.ksn = data.bankCard?.ksn
                        it.tpDukpt = data.bankCard?.tpDukpt
                    }
            }

            request.cancelData = data.cancelData
            request.companyId = data.login?.companyId
            request.companyName = data.login?.companyName
            request.branchId = data.login?.branchId
            request.branchName = data.login?.branchName
            request.functionLabel = PaymentHelper.getFunctionLabel(data.request)
            request.modeLabel = PaymentHelper.getModeLabel(data, data.request)
            request.operationLabel = PaymentHelper.getOperationLabel(data.request)
            // The timestamp is taken when the body is built, so each call produces a fresh one.
            request.timestamp = PaymentHelper.getMexicoTimestamp()
            request.modeName = PaymentHelper.getModeName(data)

            // When the preference is false or missing, integrationType keeps whatever the round
            // trip left.
            if (data.login?.preferences?.enableIntegrationMode == true) {
                request.integrationType =
                    PaymentHelper.integrationTypeName(data.login?.integration?.integrationType)
            }

            request.terminal =
                InteliposRequestBase.TerminalData().also {
                    it.pemn = data.bankCard?.pemn
                    // The printer capability is sent as the string "1" or "0", and a missing
                    // reader counts as "0".
                    it.printer = if (data.reader?.hasPrinter == true) "1" else "0"
                }

            request.modelDevice = data.reader?.modelDevice
            request.phoneSerialNumber = data.phone?.serialNumber
            request.readerSerialNumber = data.reader?.serialNumber
            request.firmwareVersion = data.reader?.firmwareVersion
            request.location =
                InteliposRequestBase.LocationData().also {
                    it.latitude = data.phone?.latitude
                    it.longitude = data.phone?.longitude
                }

            request.appVersion = data.phone?.fullVersionApp()
            request.fallback = false

            // DCC is marked applied only when the foreign quote, with its rate, was chosen;
            // otherwise the local option's uuid is sent with amount "0" and applied "0".
            if (data.dccForeignOption != null || data.dccLocalOption != null) {
                // For example, a foreign option with a rate sends its uuid, amount, rate and
                // original currency with applied "1". A foreign option without a rate falls to the
                // local branch, which then requires dccLocalOption to be non-null or the !!
                // throws.
                if (data.dccForeignOption != null && data.dccForeignOption?.rate != null) {
                    request.dccUuid = data.dccForeignOption!!.uuid
                    request.dcc =
                        InteliposRequestBase.DccData().also {
                            it.amount = data.dccForeignOption!!.amount
                            it.applied = "1"
                        }
                    request.exchangeRate = data.dccForeignOption?.rate
                    request.currency = data.dccProcess?.originalCurrency?.name
                } else {
                    request.dccUuid = data.dccLocalOption!!.uuid
                    request.dcc =
                        InteliposRequestBase.DccData().also {
                            it.amount = "0"
                            it.applied = "0"
                        }
                }
            } else {
                // With no DCC option at all, the dcc block is removed and dccUuid keeps its
                // round-tripped value.
                request.dcc = null
            }

            gson.toJson(request)
        }
        // In this branch the !! calls require login.businessId, phone, bankCard and reader to be
        // present, and a null one throws NullPointerException.
        ServerModel.AGGREGATION -> {
            val request = gson.fromJson(gson.toJson(data), RetailAggregationRequest::class.java)
            request.businessId = data.login!!.businessId!!
            request.location = RetailAggregationRequest.Location().also {
                    it.latitude = data.phone!!.latitude
                    it.longitude = data.phone!!.longitude
                }
            // The chosen merchant is the payment type ("C", "M3"...); "C" when none is chosen.
            request.paymentType = data.merchant ?: "C"
            request.pinOfflineValidation = data.bankCard!!.isChipAndPin
            request.posEntryMode = data.bankCard!!.posEntryMode
            request.serialNumber = data.reader!!.serialNumber
            // P5 readers supply the TLV data as the tag sequence, and every other reader model
            // supplies tags.
            request.tagSequence = if (data.reader!!.modelReader == ReaderModel.Model.P5) {
                    data.bankCard!!.tlv
                } else {
                    data.bankCard!!.tags
                }
            request.terminalModel = data.reader!!.modelDevice
            // In this request the tracks field carries the masked PAN, not the raw tracks.
            request.tracks = data.bankCard!!.maskedPan
            // The same VMC-to-"V/MC" mapping is applied, otherwise the enum name is sent, and a
            // null type is sent as null.
            request.type = if (data.bankCard!!.ccType != BankCardModel.Type.VMC) data.bankCard!!.ccType?.name else "V/MC"
            request.versionTerminal = data.reader!!.firmwareVersion
            request.dukptData = data.bankCard!!.nbData
            request.ksn = data.bankCard!!.ksn
            // chip is 1 only for CHIP readings and 0 for any other reading.
            request.chip = if (data.bankCard!!.reading == BankCardModel.Reading.CHIP) 1 else 0
            request.chipName = data.bankCard!!.chipName
            request.arqc = data.bankCard!!.arqc
            request.appId = data.bankCard!!.appID
            request.appIdLabel = data.bankCard!!.appIDLabel
            request.terminal = RetailAggregationRequest.Terminal().also {
                    it.pemn = data.bankCard!!.pemn
                }

            // IM30 readers use channel "4" with a fixed user, while all other readers use channel
            // "2", where the entry-mode rewrite below applies.
            if (data.reader!!.modelReader == ReaderModel.Model.IM30) {
                request.channel = "4"
                request.version = data.phone?.fullVersionApp()
                request.user = "AMEX-VENDING"
            } else {
                request.channel = "2"
                request.version = data.phone?.fullVersionApp()
                // Entry mode 022 is reported as 901 on this channel
                if (data.bankCard!!.posEntryMode == "022")
                    request.posEntryMode = "901"
            }

            gson.toJson(request)
        }
        // Unlike the aggregation branch, this one sends the raw tracks, always uses tags, sends
        // the type name with no V/MC mapping, and passes both DCC options through unchanged.
        ServerModel.VMSERVICES -> {
            val request = gson.fromJson(gson.toJson(data), RequestPayload::class.java)
            request.businessId = data.login!!.businessId
            request.location =
                LocationPayload().also {
                    it.setLatitude(data.phone!!.latitude)
                    it.setLongitude(data.phone!!.longitude)
                }
            request.pinOfflineValidation = data.bankCard!!.isChipAndPin
            request.posEntryMode = data.bankCard!!.posEntryMode
            request.serialNumber = data.reader?.serialNumber
            request.tagSequence = data.bankCard!!.tags
            request.terminalModel = data.reader!!.modelDevice
            request.tracks = data.bankCard!!.tracks
            request.type = data.bankCard!!.ccType?.name
            request.versionTerminal = data.reader!!.firmwareVersion
            request.dukptData = data.bankCard!!.nbData
            request.ksn = data.bankCard!!.ksn
            request.chip = if (data.bankCard!!.reading == BankCardModel.Reading.CHIP) 1 else 0
            request.chipName = data.bankCard!!.chipName
            request.arqc = data.bankCard!!.arqc
            request.appId = data.bankCard!!.appID
            request.appIdLabel = data.bankCard!!.appIDLabel
            request.version = data.phone?.fullVersionApp()
            request.dccInfo = data.dccLocalOption
            request.dccForeign = data.dccForeignOption
            // A new list replaces any products the round trip copied, so the request always
            // carries exactly one item.
            request.products = ArrayList()
            request.products!!.add(
                ProductSaleItem().also {
                    // For example, selection code "A3" gives "VENDING MACHINE A3", and a null code
                    // leaves "VENDING MACHINE " with a trailing space.
                    it.name = "VENDING MACHINE ${data.productSelectionCode ?: ""}"
                    it.quantity = "1"
                    it.unitPrice = data.unitPrice
                    it.prodSelCode = data.productSelectionCode
                }
            )

            gson.toJson(request)
        }
    }

    /**
     * All three servers' responses are parsed the same way, by parseTransaction.
     */
    override fun parseClientModel(response: String): ClientModel = parseTransaction(response)

    /**
     * The endpoint is the base URL followed by a server-specific path, so in DEV an aggregation
     * sale goes to the dev gateway host plus mobilePayment/sale.
     */
    override fun getServiceVersion() = getBaseUrl() + when (data.server!!) {
        ServerModel.INTELIPOS -> "transaction/sale"
        ServerModel.AGGREGATION -> "mobilePayment/sale"
        ServerModel.VMSERVICES -> "mobilePayment/saleWithDongle"
    }
}
