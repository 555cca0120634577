/*
 * Uploads a DEX audit file, but first sends any telemetry still held in storage. requestDex picks
 * a numeric provider code from the trigger and the login's telemetry provider, then checks the
 * login flags before calling checkTelemetryAndSend. That method reads and deletes the stored
 * telemetry, then either sends it or asks Dex for the audit file. onTelemetry loops back into
 * checkTelemetryAndSend until no telemetry is left. The file then arrives in
 * onAuditInformationResponse, is Base64-encoded and posted, and failures come back to onError.
 * Both retry counters are reset by each requestDex, and every final error goes to the
 * MITDexCallback.
 */
package mx.com.fennovo

import android.content.Context
import android.os.Build
import java.nio.charset.StandardCharsets
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mx.com.fenreren.mobile.dex.Dex
import mx.com.fenreren.mobile.dex.DexCallback
import mx.com.fenreren.mobile.mitmobilelibrary.manager.dex.MITDexCallback
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITDexFileType
import mx.com.fenreren.mobile.model.ErrorModel
import mx.com.fenreren.mobile.model.ProviderTelemetryTypeModel
import mx.com.fenreren.mobile.tools.ExtensionTools.isValid
import mx.com.fenreren.mobile.tools.LogTools

internal class DexSender(private val context: Context, private val callback:MITDexCallback) : BaseSession(context), DexCallback,CardReadingCallback, ErrorListener {
    /**
     * Dex gets this instance as its callback, so audit results come back to
     * onAuditInformationResponse and onDexError.
     */
    private var dex = Dex(context, this)
    private var sender = PaymentClient()
    /**
     * Holds the last DEX text so that onError can upload it again; onError resends it only when
     * isValid passes on it.
     */
    private var dexFile: String = ""
    private var providerCode: Int? = null
    /**
     * Resends allowed after a failed DEX upload: 2 means at most three uploads per request.
     */
    private var dexRetries = 2
    /**
     * Telemetry resend attempts allowed when a send fails with no partial result.
     */
    private var telemetryRetries = 3
    private var retryDelayMs = 5000L
    override fun onDexError(error: ErrorModel) {
        callback.onAuditInformationResponse(ModelMapper.toMITError(error,context))
    }

    fun requestDex(wayToGetDex: MITDexFileType){
        LogTools.log("DEX:::::>>>  inicia llamada al dex")
        telemetryRetries = 3
        dexRetries = 2
        val dexType: ProviderTelemetryTypeModel? = login?.telemetry?.provider
        // Example: PHYSICAL_BUTTON with CUSTOS gives 2, and REBOOT with PARLEVEL gives 5. A null
        // provider gives null in every branch.
        providerCode = when(wayToGetDex){
            MITDexFileType.PROGRAMED -> when(dexType) {
                ProviderTelemetryTypeModel.CUSTOS -> 1
                ProviderTelemetryTypeModel.PARLEVEL -> 0
                null -> null
            }
            MITDexFileType.PHYSICAL_BUTTON -> when(dexType){
                ProviderTelemetryTypeModel.CUSTOS -> 2
                ProviderTelemetryTypeModel.PARLEVEL -> 1
                null -> null
            }
            MITDexFileType.REBOOT -> when(dexType){
                ProviderTelemetryTypeModel.CUSTOS -> 0
                ProviderTelemetryTypeModel.PARLEVEL -> 5
                null -> null
            }
        }
        LogTools.log("DEX:::::>>> provider ${login?.telemetry?.provider} - ${wayToGetDex.name} - ${login?.telemetry?.sendDexOnTurnon}")

            // PROGRAMED always goes on. Button and reboot triggers need their login flag, and
            // anything else reports ES_0010.
            if (dexType != null && login?.telemetry?.errorMessage == null){
                if(wayToGetDex == MITDexFileType.PHYSICAL_BUTTON && login?.telemetry?.sendDexWithButton == true){
                    checkTelemetryAndSend()
                }else if(wayToGetDex == MITDexFileType.REBOOT && login?.telemetry?.sendDexOnTurnon == true){
                    checkTelemetryAndSend()
                }else if(wayToGetDex == MITDexFileType.PROGRAMED){
                    checkTelemetryAndSend()
                }else{
                    callback.onAuditInformationResponse(ModelMapper.toMITError(ErrorModel().apply { internal = ErrorModel.Code.ES_0010 },context))
                }
            }else{
                // Here either the provider is missing, which gives ES_0010, or the provider is set
                // and the login's telemetry errorMessage is passed on.
                if (dexType == null || login?.telemetry?.errorMessage == null){
                    callback.onAuditInformationResponse(ModelMapper.toMITError(ErrorModel().apply { internal = ErrorModel.Code.ES_0010 },context))
                }else {
                    callback.onAuditInformationResponse(ModelMapper.toMITError(ErrorModel().apply { error = "Err"; description = login?.telemetry?.errorMessage },context))
                }
            }


    }

   override fun onError(error: ErrorModel?) {
       LogTools.log("DEX:::::>>> : onResponseFileDex: error $error - retryDex - $dexRetries - dexFileTemp.isValid(): ${dexFile.isValid()}")
       // A retry needs an error, retries left and a usable saved file. Otherwise the error, even a
       // null one, goes straight to the callback.
       if (error != null && dexRetries > 0 && dexFile.isValid()) {
           dexRetries--
           GlobalScope.launch(Dispatchers.Main) {
               withContext(Dispatchers.IO) {
                   delay(retryDelayMs)
               }
               onAuditInformationResponse(dexFile)
           }
       }else{
           callback.onAuditInformationResponse(ModelMapper.toMITError(error,context))
       }
    }



    private fun checkTelemetryAndSend() {
        GlobalScope.launch(Dispatchers.Main) {
            // Storage is read off the main thread, and the result is used once the nested launch
            // runs.
            val telemetryFile = withContext(Dispatchers.IO) {
                StorageRepository(context).getTelemetryCustos()
            }

            GlobalScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    // Records that were read are deleted before the send is attempted.
                    telemetryFile?.let { StorageRepository(context).deleteTelemetryCustos(it) }
                }


                LogTools.log("DEX:::::>>> Check de telemetria antes de enviar dex, no. de items: ${telemetryFile?.size}")
                //Check if exist telemetry pending to send before dex
                if (telemetryFile != null && telemetryFile.size >= 1) {
                    LogTools.log("DEX:::::>>> Se tiene que enviar la telemetria pendiente MDB antes de enviar el DEX")
                    // The !! operators require login, machineId and partnerId to be non-null, or
                    // this throws.
                    val dataTelemetry = PosUtils.toTelemetryData(telemetryFile, login!!.machineId!!, login!!.partnerId!!)
                    dataTelemetry.server = server
                    dataTelemetry.environment = environment
                    dataTelemetry.businessId =  login?.businessId
                    dataTelemetry.login = login
                    // The result arrives in onTelemetry, which decides whether to check again,
                    // retry or give up.
                    sender.sendTelemetry(this@DexSender, dataTelemetry)
                } else {
                    LogTools.log("DEX:::::>>> Se puede mandar el dex por que no hay telemetria pendiente")
                    // No telemetry is pending, so Dex is asked for the audit file, which arrives
                    // in onAuditInformationResponse.
                    dex.sendAuditInformation()
                }

            }
        }
    }

    fun getDex():Dex{
        return dex
    }

    override fun onAuditInformationResponse(dexFile: String) {
        this.dexFile = dexFile

        val data = DexUploadData()
        // API 26 and up use java.util.Base64 without line breaks. Older versions use
        // android.util.Base64.DEFAULT, which wraps lines.
        data.file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.getEncoder().encodeToString(dexFile.toByteArray(StandardCharsets.UTF_8))
        } else {
            String(android.util.Base64.encode(dexFile.toByteArray(StandardCharsets.UTF_8), android.util.Base64.DEFAULT), StandardCharsets.UTF_8)
        }
        data.machineId = login?.machineId
        data.partnerId = login?.partnerId
        data.login = login
        data.businessId = login?.businessId

        val dexType: ProviderTelemetryTypeModel? = login?.telemetry?.provider
        // PARLEVEL sends the code as an Int reason, while CUSTOS sends it as a string type. A null
        // code becomes the text "null".
        when(dexType) {
            ProviderTelemetryTypeModel.PARLEVEL -> {
                data.reason = providerCode
                data.date = PosUtils.buildTimestamp(ProviderTelemetryTypeModel.PARLEVEL)
            }

            ProviderTelemetryTypeModel.CUSTOS -> {
                data.type = providerCode.toString()
                data.date = PosUtils.buildTimestamp(ProviderTelemetryTypeModel.CUSTOS)
            }

            else -> {}
        }
        data.server = server
        data.environment = environment

        // A failed upload reports back through onError, which may call onAuditInformationResponse
        // again.
        sender.sendDex(this, data)

    }


    /**
     * A full success checks storage again, so the loop ends only when none is left. A partial
     * success deletes the saved dates and checks again. A failure with nothing saved waits and
     * retries, and the last error is reported once the retries run out.
     */
    override fun onTelemetry(error: ErrorModel?, savedOk: ArrayList<String>?) {
        LogTools.log("DEX:::::>>> Check_onResponseTelemetry= $error - $savedOk")
        if (error == null) {
            GlobalScope.launch(Dispatchers.Main) {
                val result = withContext(Dispatchers.IO) {
                    // The count is only logged; checkTelemetryAndSend reads storage again on its
                    // own.
                    StorageRepository(context).countTelemetryCustos()
                }
                LogTools.log("DEX:::::>>> No hay error al enviar la telemetria pendiente entonces se manda a validar otra ves el dex")
                checkTelemetryAndSend()
                LogTools.log("DEX:::::>>> Delete_telemetry_result= $result")
            }
        } else if (savedOk != null) {
            GlobalScope.launch(Dispatchers.Main) {
                val result = withContext(Dispatchers.IO) {
                    // Removes stored entries whose dates are in savedOk, so only unsent telemetry
                    // is found on the next check.
                    StorageRepository(context).deleteTelemetryByDates(savedOk)
                }
                LogTools.log("DEX:::::>>> Delete_telemetry_result_parcial= $result")
                checkTelemetryAndSend()
            }
        } else if (telemetryRetries > 0) {
            telemetryRetries--
            LogTools.log("DEX:::::>>> hay error y el savedOk es = null se envia otra vez a validacion para enviar el DEX; retryTelemetry= $telemetryRetries")
            GlobalScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    delay(retryDelayMs)
                }
                checkTelemetryAndSend()
            }
        } else {
            LogTools.log("DEX:::::>>> intentos agotados para el reenvio del dex.")
            // At this point error is non-null, because a null error takes the first branch.
            callback.onAuditInformationResponse(ModelMapper.toMITError(error,context))
        }
    }



}
