/*
 * Keeps the session settings. Environment, operation type and server are read from preferences on
 * first access and mapped to models. Login is loaded from the local database through
 * StorageRepository. Phone is built from device data, and its app name depends on both server and
 * login. Each getter fills its backing field only while that field is null, so later reads return
 * the cached value until the field is reassigned.
 */
package mx.com.fennovo

import android.content.Context
import java.util.concurrent.CountDownLatch
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITEnvironment
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITServer
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.IntegrationModel
import mx.com.fenreren.mobile.model.LoginModel
import mx.com.fenreren.mobile.model.OperationTypeModel
import mx.com.fenreren.mobile.model.PhoneModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.LogTools

/**
 * Caches each setting after its first read. Preference-backed values fall back to a default when
 * missing or unknown. Their setXModel functions also write to preferences, while setting login
 * changes only the cache.
 */
abstract class BaseSession(private val context: Context){
    val state: VerifierChain = VerifierChain()

    var environment: EnvironmentModel? = null
      get() {
        // Only a null field triggers the preference read. Any stored name other than UAT, QA or
        // DEV, including a missing key, yields PROD. Assigning null makes the next read go back to
        // preferences.
        if(field == null){
            val environment = PreferencesManager.getInstance(context).getString2("keyEnvironment")
            field = when (environment){
                MITEnvironment.UAT.name -> EnvironmentModel.UAT
                MITEnvironment.QA.name -> EnvironmentModel.QA
                MITEnvironment.DEV.name -> EnvironmentModel.DEV
                else -> EnvironmentModel.PROD
            }
        }
        return field
    }
    var login: LoginModel? = null
      get() {
        // The assignment to login inside the worker goes through the property's setter, so the
        // field is set before countDown. If getLogin returns null or throws, the field stays null,
        // and every later read starts another thread and another database read.
        if(field == null){
            // The stored login is read on a worker thread; the caller blocks until it is done.
            val latch = CountDownLatch(1)
            val thread = Thread {
                try {
                    val storageRepository = StorageRepository(context)
                    login = storageRepository.getLogin()

                }catch (ex: Exception){
                    LogTools.log(ex)
                }
                // countDown sits outside the try, so the waiting caller is released even when
                // loading throws; without this, await would never return.
                latch.countDown()
            }
            thread.start()
            // await has no timeout, so the calling thread waits as long as the database read
            // takes.
            latch.await()
        }
        return field
    }
    var operationType: OperationTypeModel? = null
      get() {
        if(field == null){
            val operationType = PreferencesManager.getInstance(context).getString2("keyOperationType")
            // Unknown or missing values fall back to ATTENDED, the same as a stored ATTENDED.
            field = when (operationType){
                OperationTypeModel.ATTENDED.name -> OperationTypeModel.ATTENDED
                OperationTypeModel.UNATTENDED.name -> OperationTypeModel.UNATTENDED
                else -> OperationTypeModel.ATTENDED
            }
        }
        return field
    }
    var phone: PhoneModel? = null
      get() {
        if(field == null){
            // The phone is built once and cached. Battery level, location, appName and version
            // therefore reflect the moment of first access, and later changes to server or login
            // leave it unchanged unless phone is reset to null.
            field = PhoneModel()
            field!!.apply {
                // Reading server and login here may trigger their own lazy loads, including the
                // blocking login read. Example: server AGGREGATION with integration mode enabled
                // and type QR gives Q-PayTerminal; any other server gives PayTerminal.
                val appName = if(server == ServerModel.AGGREGATION){
                    if(login?.preferences?.enableIntegrationMode == true){
                        when(login?.integration?.integrationType){
                            IntegrationModel.Type.WS -> "W-PayTerminal"
                            IntegrationModel.Type.APP -> "A-PayTerminal"
                            IntegrationModel.Type.QR -> "Q-PayTerminal"
                            IntegrationModel.Type.WEB_STORE -> "S-PayTerminal"
                            else -> "PayTerminal"
                        }
                    }else
                        "PayTerminal"
                }else
                    "PayTerminal"
                this.appName = appName
                // Both branches produce the version string with a leading space.
                this.appVersion = if(server == ServerModel.AGGREGATION) " ${PosUtils.getVersion(context)}" else " ${PosUtils.getVersion(
                    context
                )}"
                this.firmwareVersion = PosUtils.getAppLabelWithVersion(context)
                this.serialNumber = PosUtils.getDeviceSerial(context)
                this.brand = PosUtils.getManufacturer()
                this.model = PosUtils.getDeviceModel()
                this.batteryLevel = PosUtils.getBatteryLevel(context)
                val location = PosUtils.getLastLocation(context)
                LogTools.log("${location?.latitude?.toString()} -.- ${location?.longitude?.toString()}")
                // Without a last known location, both coordinates become 0.0000000.
                this.latitude = location?.latitude?.toString() ?: "0.0000000"
                this.longitude = location?.longitude?.toString() ?: "0.0000000"
            }
        }
        return field
    }
    var server: ServerModel? = null
      get() {
        if(field == null){
            val server = PreferencesManager.getInstance(context).getString2("keyProcessor")
            // Only the AGGREGATION and VMSERVICES names are recognised; anything else, including
            // no stored value, maps to INTELIPOS.
            field = when (server){
                MITServer.AGGREGATION.name -> ServerModel.AGGREGATION
                MITServer.VMSERVICES.name -> ServerModel.VMSERVICES
                else -> ServerModel.INTELIPOS
            }
        }
        return field
    }
    /**
     * Each setter updates the cache and persists the enum name. The getters compare stored strings
     * with the MIT enum names, so a value reads back after a restart only where the two enums
     * share that name.
     */
    fun setEnvironmentModel(environment: EnvironmentModel) {
        this.environment = environment
        PreferencesManager.getInstance(context).putString2("keyEnvironment", environment.name)
    }
    fun setOperationTypeModel(operationType: OperationTypeModel) {
        this.operationType = operationType
        PreferencesManager.getInstance(context).putString2("keyOperationType", operationType.name)
    }
    fun setServerModel(server: ServerModel) {
        this.server = server
        PreferencesManager.getInstance(context).putString2("keyProcessor", server.name)
    }
    /**
     * Example: "u1" returns "u1", while null or "" returns the login's adminUserCode. It returns
     * "" when there is no login or no code. Reading login here may block on the database.
     */
    fun userTransaction(userTransaction: String?):String{
        if(!userTransaction.isNullOrEmpty())
            return userTransaction
        return  login?.adminUserCode ?: ""
    }
}
