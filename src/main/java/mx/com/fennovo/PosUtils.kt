/*
 * Provides stateless helpers for a card-payment app. They copy bundled settings assets to external
 * storage, read device facts (battery, location, serial, model, connectivity, permissions), format
 * amounts and timestamps, and build AID limit lists and telemetry records. The object holds no
 * fields, so calls may come in any order. Telemetry runs in two steps: buildTelemetryCustos turns
 * a finished transaction into StorageTelemetryCustos rows with string codes, and toTelemetryData
 * later decodes those codes back into Sale entries. Limit amounts pass through formatAmountField
 * and padLeft to become twelve-character zero-padded fields, which buildAidList then filters.
 */
package mx.com.fennovo

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.text.DecimalFormat
import java.util.Base64
import java.util.Calendar
import java.util.Locale

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTransaction
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITTypeVending
import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos
import mx.com.fenreren.mobile.model.AidModel
import mx.com.fenreren.mobile.model.BankCardModel
import mx.com.fenreren.mobile.model.CurrencyModel
import mx.com.fenreren.mobile.model.CvmLimitModel
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.OperationTypeModel
import mx.com.fenreren.mobile.model.ProviderTelemetryTypeModel
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.fenreren.mobile.tools.StringTools

object PosUtils {

    /**
     * Copies every asset under settings_mdb to the root of external storage, overwriting any file
     * of the same name. Of the cashless_config variants, only the one matching typeVending is
     * kept, and it is always written as cashless_config.json. Each asset runs in its own try, so
     * one failed copy does not stop the rest.
     */
    fun copySettingsFiles(context: Context, typeVending: MITTypeVending) {
        // The non-null assertion throws if the asset folder cannot be listed, before any file is
        // copied.
        val assetFiles = context.assets.list("settings_mdb")!!
        assetFiles.forEach {
            LogTools.log("1file = $it")
            var os: FileOutputStream? = null
            var inputStream: InputStream? = null
            try {
                inputStream = context.assets.open("settings_mdb/$it")
                var absolutePath = "${Environment.getExternalStorageDirectory().absolutePath}/$it"
                // The branches are checked in order, so the variant for the current type is
                // renamed before the startsWith rule can skip it. For OPERATIVE_2,
                // cashless_config_cafetera.json becomes cashless_config.json, while
                // cashless_config.json and cashless_config_kiosko.json are skipped.
                if (typeVending == MITTypeVending.OPERATIVE_2 && it == "cashless_config_cafetera.json") {
                    absolutePath = "${Environment.getExternalStorageDirectory().absolutePath}/${"cashless_config.json"}"
                } else if (typeVending == MITTypeVending.OPERATIVE_1 && it == "${"cashless_config.json"}") {
                    absolutePath = "${Environment.getExternalStorageDirectory().absolutePath}/${"cashless_config.json"}"
                } else if (typeVending == MITTypeVending.KIOSKO && it == "${"cashless_config_kiosko.json"}") {
                    absolutePath = "${Environment.getExternalStorageDirectory().absolutePath}/${"cashless_config.json"}"
                } else if (it.startsWith("${"cashless_config"}")) {
                    return@forEach
                }
                LogTools.log("absolutePath_se guarda= $absolutePath")
                val fout = File(absolutePath)
                // FileOutputStream truncates an existing file, so a shorter asset leaves no stale
                // trailing bytes.
                os = FileOutputStream(fout)
                val buffer = ByteArray(1024)
                var read: Int
                // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only
                // the bytes actually read.
                while (inputStream!!.read(buffer).also { read = it } != -1) {
                    os!!.write(buffer, 0, read)
                }
                os!!.flush()
                inputStream!!.close()
                os!!.close()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Reached after an exception or a skipped asset left a stream open. On the normal
                // path the streams are already closed, and closing them again has no effect.
                if (inputStream != null) {
                    try {
                        inputStream!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                if (os != null) {
                    try {
                        os!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Only UNATTENDED has a code. Every other value, including null, yields null.
     */
    fun getOperationCode(operationTypeModel: OperationTypeModel?): String? {
        return when (operationTypeModel) {
            OperationTypeModel.UNATTENDED -> "29"
            else -> null
        }
    }

    /**
     * Passing a null receiver returns the sticky battery intent without registering anything. The
     * result is level/scale as a percentage string; for example, level 45 and scale 100 give
     * "45.0".
     */
    fun getBatteryLevel(context: Context): String {
        val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // The float division never throws; a zero scale gives Infinity or NaN text instead.
        return ((level.toFloat() / scale.toFloat()) * 100.0f).toString()
    }

    /**
     * Returns a cached fix without requesting a new one. The network provider is tried first, and
     * GPS is tried only when that yields nothing. The result is null when both providers are off,
     * when neither location permission is held, or when no cached fix exists.
     */
    fun getLastLocation(context: Context): Location? {
        LogTools.log("getLocation = 1")
        var lastKnownLocation: Location? = null
        try {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            var isProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            var isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            LogTools.log("getLocation::: $isProviderEnabled - $isNetworkEnabled")
            if (!isProviderEnabled && !isNetworkEnabled) {
                LogTools.log("getLocation = 2 $isProviderEnabled - $isNetworkEnabled")
                return null
            }
            if (isNetworkEnabled) {
                // Either fine or coarse permission is enough here, unlike checkPermissions, which
                // needs both.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {
                    LogTools.log("getLocation = 3")
                    return null
                }
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                LogTools.log("getLocation = 3.11 ${lastKnownLocation?.latitude} ${lastKnownLocation?.longitude}")
            }
            // The GPS fix is used only as a fallback, so a network fix, however old, wins.
            if (isProviderEnabled && lastKnownLocation == null) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {
                    LogTools.log("getLocation = 4")
                    return null
                }
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }
        } catch (e: Exception) {
            LogTools.log("getLocation = 5 $e")
            e.printStackTrace()
        }
        return lastKnownLocation
    }

    /**
     * Builds a device identifier. Without READ_PHONE_STATE the result stays null. Above API 28 it
     * is ANDROID_ID, on 26–28 Build.getSerial(), and below that Build.SERIAL.
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getDeviceSerial(context: Context): String? {
        var lsSerial: String? = null
        val apVersion = Build.VERSION.SDK_INT
        LogTools.log("Build.VERSION.SDK_INT: $apVersion")
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (apVersion > 28) {
                lsSerial = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } else if (apVersion >= 26) {
                lsSerial = Build.getSerial()
            } else {
                lsSerial = Build.SERIAL
            }
        }
        LogTools.log("lsSerial: $lsSerial")
        if (lsSerial != null) {
            val lsModel: String? = getDeviceModel()
            LogTools.log("lsModel: $lsModel")
            val model = lsModel ?: ""
            // On models whose name contains WPOS or P5, the value chosen above is replaced by
            // Build.SERIAL on every API level.
            if (model.uppercase(Locale.getDefault()).contains("WPOS") || (lsModel ?: "").uppercase(
                    Locale.getDefault()
                ).contains("P5")
            ) {
                try {
                    lsSerial = Build.SERIAL
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val packageName = context.packageName
                // The length of the environment suffix in the package name is appended to the serial
                if (packageName.contains(".dev.")) {
                    val checkQA = packageName.substring(packageName.indexOf(".dev.") + 5)
                    if (checkQA.trim().replace(".", "").isNotEmpty()) {
                        // Adding an Int to a String concatenates its decimal digits.
                        lsSerial += checkQA.trim().replace(".", "").length
                    }
                } else if (packageName.contains(".qa.")) {
                    val checkQA = packageName.substring(packageName.indexOf(".qa.") + 4)
                    if (checkQA.trim().replace(".", "").isNotEmpty()) {
                        lsSerial += checkQA.trim().replace(".", "").length
                    }
                }
            }
        }
        LogTools.log("lsSerial_2: $lsSerial")
        return lsSerial
    }

    /**
     * Reports connected-or-connecting through the deprecated activeNetworkInfo. A null network
     * means offline.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val activeNetwork = connectivityManager!!.activeNetworkInfo
            activeNetwork != null && activeNetwork.isConnectedOrConnecting
        } catch (exception: Exception) {
            LogTools.log(exception)
            // Any failure, including a missing service, counts as online.
            true
        }
    }

    /**
     * Returns null when all checks pass, otherwise an ErrorModel for the first failure.
     * Phone-state permission is checked first (ER_0027), then location (ER_0028).
     */
    fun checkPermissions(context: Context): ErrorModel? {
        val error: ErrorModel
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            error = ErrorModel()
            error.internal = ErrorModel.Code.ER_0027
            return error
        }
        // Both fine and coarse location must be granted; lacking either one fails.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            error = ErrorModel()
            error.internal = ErrorModel.Code.ER_0028
            return error
        }
        LogTools.log("permission ok")
        return null
    }

    fun getDeviceModel(): String? {
        return Build.MODEL
    }

    /**
     * Builds the app label followed by a space and getVersion's text.
     */
    fun getAppLabelWithVersion(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // A labelRes of 0 means the label was given as plain text, so nonLocalizedLabel is used
        // instead of a resource lookup.
        return (if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)) + " " + getVersion(context)
    }

    /**
     * Returns the same fixed string whatever the context.
     */
    fun getVersion(context: Context): String {
        return "v2.6.2"
    }

    /**
     * Sums two integer strings, divides by 100 for StringTools.formatAmount, strips the dot, and
     * left-pads to twelve characters with zeros. For example, "1500" plus "1" gives 1501, then
     * 15.01, and if formatAmount returns "15.01" the result is "000000001501".
     */
    fun formatAmountField(amount: String?, additional: String): String {
        // toLong throws NumberFormatException on non-digit input. A null amount leaves sumAmount
        // null, so the text "null" is passed on.
        val sumAmount = amount?.let { 1L.times(it.toLong()) + 1L.times(additional.toLong()) }
        val fields = StringTools.formatAmount("${sumAmount?.div(100.0)}")?.replace(".", "") ?: ""
        return padLeft(fields, "000000000000")
    }

    /**
     * Accepts either comma or dot as the decimal separator. For example, "1,50" and "2.25" parse
     * to 1.5 and 2.25 and give "3.75".
     */
    fun addDecimalStrings(a: String, b: String): String {
        val dollar1Clean = a.replace(",", ".")
        val dollar2Clean = b.replace(",", ".")
        val value1 = dollar1Clean.toDouble()
        val value2 = dollar2Clean.toDouble()
        val sum = value1 + value2
        // DecimalFormat follows the default locale and may print a comma, so the result is
        // normalised back to a dot.
        val formatter = DecimalFormat("0.00")
        return formatter.format(sum).replace(",", ".")
    }

    /**
     * Only UNATTENDED maps to "kiosco"; everything else, including null, maps to "otra".
     */
    fun getOperationLabel(operationTypeModel: OperationTypeModel?): String {
        when (operationTypeModel) {
            OperationTypeModel.UNATTENDED -> return "kiosco"
            else -> return "otra"
        }
    }

    /**
     * ## Summary
     *
     * Nombre del proveedor es el package con el que fue generado el APK
     *
     * @param context
     *
     * @return provider
     */
    fun getProviderName(context: Context, operationTypeModel: OperationTypeModel?): String {
        val providerName: String
        val packageName: String = context.packageName ?: ""
        // The first matching branch wins, so a package prefix decides before the operation type.
        // UNATTENDED yields "kiosco" only when no earlier prefix matched.
        providerName = when {
            packageName.startsWith("mx.com.mitec.optimit") || packageName.startsWith(
                "mit.com.mpos"
            ) -> "getnet"
            packageName.startsWith("mit.com.optimit") || packageName.startsWith(
                "mx.com.mitec.smOptimit"
            ) -> "optimit"
            packageName.startsWith("mx.com.mitec.integrated") || operationTypeModel == OperationTypeModel.UNATTENDED -> "kiosco"
            else -> "otra"
        }
        return providerName
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    /**
     * Formats the current local time. PARLEVEL gets yyyy-MM-ddTHH:mm:ss and CUSTOS gets
     * yyMMdd_HHmmss.
     */
    fun buildTimestamp(provider: ProviderTelemetryTypeModel): String {
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        val second = calendar[Calendar.SECOND]
        // The intermediate strings are dd-MM-yyyy and HH-mm-ss, with fixed positions that the
        // CUSTOS branch slices.
        val dateStr = "${String.format("%02d", day)}-${String.format("%02d", month)}-${String.format("%02d", year)}"
        val time = "${String.format("%02d", hour)}-${String.format("%02d", minute)}-${String.format("%02d", second)}"
        // The when has no else, so every provider value needs a branch here or the code does not
        // compile.
        val timeCustos = when (provider) {
            ProviderTelemetryTypeModel.PARLEVEL -> "${String.format("%04d", year)}-${String.format("%02d", month)}-${String.format("%02d", day)}T${
                String.format(
                    "%02d",
                    hour
                )
            }:${String.format("%02d", minute)}:${String.format("%02d", second)}"
            // The last two characters of dateStr are the two-digit year, 3..5 is the month and
            // 0..2 the day. The time is sliced at 0..2, 3..5 and 6..8.
            ProviderTelemetryTypeModel.CUSTOS -> {
                "${dateStr.substring(dateStr.length - 2)}${dateStr.substring(3, 5)}${dateStr.substring(0, 2)}_${
                    time.substring(
                        0,
                        2
                    )
                }${time.substring(3, 5)}${time.substring(6, 8)}"
            }
        }
        LogTools.log("timeCustos = $timeCustos")
        return timeCustos
    }

    /**
     * Builds a one-element list holding a single unsent row. Its codes are the ones
     * toTelemetryData decodes later.
     */
    fun buildTelemetryCustos(
        transaction: MITTransaction, pan: String, reading: BankCardModel.Reading?,
        peripheral: InputPeripheral, spiral: String, status: TransactionStatus
    ): ArrayList<StorageTelemetryCustos> {
        val list = ArrayList<StorageTelemetryCustos>()
        val obj = StorageTelemetryCustos()
        obj.aid = transaction.appId ?: ""
        // The non-null assertions on amount, auth, folio, date and time throw if the transaction
        // lacks any of them.
        obj.amountCent = transaction.amount!!
        obj.isSent = false
        obj.numAuth = transaction.auth!!
        obj.numOperacion = transaction.folio!!
        obj.transaction = transaction.folio!!
        // Assumes date is day, separator, month, separator, year ending in two year digits, and
        // time is HH?mm?ss. Both are sliced into the same yyMMdd_HHmmss layout that buildTimestamp
        // uses for CUSTOS.
        obj.operationDate = "${transaction.date!!.substring(transaction.date!!.length - 2)}${transaction.date!!.substring(3, 5)}${
            transaction.date!!.substring(0, 2)
        }_${transaction.time!!.substring(0, 2)}${transaction.time!!.substring(3, 5)}${transaction.time!!.substring(6, 8)}"
        obj.pan = pan
        obj.type = "0" //Tipo_Tx
        obj.perifericCode = peripheral.name
        obj.selection = spiral
        // Stores the status as its numeric value in text form; toTelemetryData maps the digits
        // back.
        obj.status = status.value.toString()
        // The codes here must match the readingType decoding in toTelemetryData: "1" contactless,
        // "5" chip, "6" swipe.
        obj.paymentType = when (reading) {
            null -> ""
            BankCardModel.Reading.CONTACTLESS -> "1"
            BankCardModel.Reading.CHIP -> "5"
            BankCardModel.Reading.SWIPE -> "6"
        }
        list.add(obj)
        return list
    }

    // Callers write it as PosUtils.toTelemetryData(list, machineId, partnerId).
    @JvmName("toTelemetryDataOf")
    fun toTelemetryData(list: List<StorageTelemetryCustos>, machineId: String, partnerId: String) = list.toTelemetryData(machineId, partnerId)

    /**
     * Inside the object, this extension and the wrapper above it would compile to the same JVM
     * signature, so the wrapper carries a different JvmName. Every row becomes one Sale, and an
     * empty list gives an empty sales list.
     */
    fun List<StorageTelemetryCustos>.toTelemetryData(machineId: String, partnerId: String): TelemetryData {
        val data = TelemetryData()
        data.machineId = machineId
        data.partnerId = partnerId
        data.sales = ArrayList()
        LogTools.log("toTelemetryData_list_tc = $size")
        forEach { tc ->
            val sale = Sale()
            // Unknown peripheral codes fall back to DA.
            sale.peripheral = when (tc.perifericCode) {
                "DA" -> InputPeripheral.DA
                "CA" -> InputPeripheral.CA
                else -> InputPeripheral.DA
            }
            sale.operationDate = tc.operationDate
            sale.selection = tc.selection
            sale.readingType = when (tc.paymentType) {
                "1" -> ReadingType.CONTACTLESS_CHIP
                "5" -> ReadingType.CHIP
                "6" -> ReadingType.SWIPE
                else -> ReadingType.UNDEFINED
            }
            // toInt throws if the stored type is not numeric.
            sale.transactionType = tc.type.toInt()
            // Code 4 and any unknown value decode to DISPENSE_FAIL.
            sale.transactionStatus = when (tc.status) {
                "1" -> TransactionStatus.ACEPTED
                "2" -> TransactionStatus.DENIED
                "3" -> TransactionStatus.CANCELED
                "5" -> TransactionStatus.HOST_NOT_RESPONDING
                "6" -> TransactionStatus.HOST_ERROR
                "7" -> TransactionStatus.DISPENSE_FAIL
                else -> TransactionStatus.DISPENSE_FAIL
            }
            sale.amount = tc.amountCent
            sale.aid = tc.aid
            sale.pan = tc.pan
            sale.auth = tc.numAuth
            sale.transaction = tc.transaction
            sale.numOperacion = tc.numOperacion
            data.sales!!.add(sale)
        }
        return data
    }

    /**
     * Compresses the bitmap to PNG at quality 100 and then recycles it, so the caller must not use
     * the bitmap afterwards. A null bitmap gives null.
     */
    fun bitmapToBytes(nuevoImage: Bitmap?, isPng: Boolean): ByteArray? {
        var bitmapdata: ByteArray? = null
        try {
            if (nuevoImage != null) {
                val bao = ByteArrayOutputStream()
                if (isPng) {
                    nuevoImage.compress(Bitmap.CompressFormat.PNG, 100, bao)
                }
                // When isPng is false nothing is written, so an empty array is returned, and the
                // bitmap is still recycled.
                bitmapdata = bao.toByteArray()
                nuevoImage.recycle()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return bitmapdata
    }

    /**
     * Appends Base64 forms of businessId and folio as two path segments after url.
     */
    fun buildEncodedUrl(url: String, businessId: String, folio: String): String {
        var encodedBusinessId: String
        var encodedFolio: String
        // java.util.Base64 exists only from API 26, so older devices use android.util.Base64. Its
        // DEFAULT flag wraps lines and ends the output with a line terminator, unlike the
        // java.util encoder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            encodedBusinessId = Base64.getEncoder().encodeToString(businessId.toByteArray())
            encodedFolio = Base64.getEncoder().encodeToString(folio.toByteArray())
        } else {
            encodedBusinessId = String(android.util.Base64.encode(businessId.toByteArray(), android.util.Base64.DEFAULT), StandardCharsets.UTF_8)
            encodedFolio = String(android.util.Base64.encode(folio.toByteArray(), android.util.Base64.DEFAULT), StandardCharsets.UTF_8)
        }
        return "$url/$encodedBusinessId/$encodedFolio"
    }

    /**
     * Builds one AidModel per listed AID with contactless CVM and transaction limits chosen by
     * currency. An AID is kept only when both limits are valid and neither is twelve zeros.
     */
    fun buildAidList(cvmLimit: CvmLimitModel, currency: CurrencyModel): ArrayList<AidModel> {
        LogTools.log("currency::: $currency")
        val listAID = arrayListOf(
            "A0000000031010",
            "A0000000032010",
            "A0000000033010",
            "A0000000041010",
            "A00000002501"
        )
        val aidList = ArrayList<AidModel>()
        listAID.forEach { aid: String ->
            val aidModel = AidModel()
            aidModel.aid = aid
            // In USD, A00000002501 and the AIDs starting A000000003 have their CVM limit passed
            // through formatAmountField with 1 added. Other AIDs, and every AID in other
            // currencies, take the configured values as they are.
            if (currency == CurrencyModel.USD) {
                if (aidModel.aid == "A00000002501") {
                    aidModel.CL_CVMLimit = formatAmountField(cvmLimit.cvmLimitAmexUSD, "1")
                    aidModel.CL_TransLimit = cvmLimit.transLimitAmexUSD
                } else {
                    aidModel.CL_CVMLimit = if (aidModel.aid?.startsWith("A000000003") == true) formatAmountField(cvmLimit.cvmLimitVMUSD, "1") else cvmLimit.cvmLimitVMUSD
                    aidModel.CL_TransLimit = cvmLimit.transLimitVMUSD
                }
            } else {
                if (aidModel.aid == "A00000002501") {
                    aidModel.CL_CVMLimit = cvmLimit.cvmLimitAmexMXN
                    aidModel.CL_TransLimit = cvmLimit.transLimitAmexMXN
                } else {
                    aidModel.CL_CVMLimit = cvmLimit.cvmLimitVMMXN
                    aidModel.CL_TransLimit = cvmLimit.transLimitVMMXN
                }
            }
            // The comparison with twelve zeros matches the padded width that formatAmountField
            // produces.
            if (ExtensionTools.isValid(aidModel.CL_CVMLimit) && ExtensionTools.isValid(aidModel.CL_TransLimit) &&
                aidModel.CL_CVMLimit != "000000000000" && aidModel.CL_TransLimit != "000000000000"
            ) {
                aidList += aidModel
            }
        }
        return aidList
    }

    /**
     * Left-pads str to the length of value, taking the padding from the start of value. For
     * example, "1501" padded with twelve zeros gives "000000001501". A str at least as long as
     * value is returned unchanged, never truncated.
     */
    fun padLeft(str: String, value: String): String {
        var text = str
        try {
            val sixtos = value.length
            if (text.length < sixtos) {
                text = value.substring(0, value.length - text.length) + text
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return text
    }
}
