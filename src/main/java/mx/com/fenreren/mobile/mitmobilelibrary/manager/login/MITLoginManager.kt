/*
 * Starts a login against one of three server types and can resume a stored session. Each login
 * overload builds a fresh LoginFlow for its server, replacing any earlier one in assistant, then
 * calls that flow's start method. Results reach the caller only through the MITLoginCallback given
 * at construction. findSession reuses the current flow if a login already ran; otherwise it picks
 * the server from a stored preference.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.login

import android.content.Context
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITCategoryVending
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITEnvironment
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITOperationType
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITServer
import mx.com.fenreren.mobile.model.EnvironmentModel
import mx.com.fenreren.mobile.model.ServerModel
import mx.com.fenreren.mobile.tools.LogTools
import mx.com.fennovo.LoginFlow
import mx.com.fennovo.ModelMapper
import mx.com.fennovo.PreferencesManager

/**
 * Manages the login process against the aggregation, Intelipos and VMServices servers.
 * @param context
 * @param callback
 * @param environment
 */

class MITLoginManager(private val context: Context,
                      private val callback: MITLoginCallback, environment: MITEnvironment) {

    /**
     * Set by every doLogin overload and by findSession. Only the most recent flow is kept, and
     * findSession checks isInitialized before reading it.
     */
    private lateinit var assistant: LoginFlow
    /**
     * Passed to each LoginFlow when it is built, so a reassignment reaches only flows created
     * afterwards.
     */
    var environmentModel: EnvironmentModel = ModelMapper.toEnvironmentModel(environment)

    fun doLogin(activationCode: String, operationType: MITOperationType = MITOperationType.ATTENDED) {

        // Server choice is a plain substring test. An activation code containing idPraga goes to
        // AGGREGATION; any other code, including an empty one, goes to INTELIPOS.
        val model = if (activationCode.contains("idPraga")) ServerModel.AGGREGATION else ServerModel.INTELIPOS
        assistant = LoginFlow(context, callback, environmentModel, model).apply {
            setEnvironmentModel(environmentModel)
        }

        LogTools.log("operationType: $operationType")

        // The same mapped operation type is both set on the flow and passed to startQrLogin.
        assistant.setOperationTypeModel(ModelMapper.toOperationTypeModel(operationType))

        assistant.startQrLogin(activationCode, ModelMapper.toOperationTypeModel(operationType))
    }

    fun findSession() {

        // If a doLogin overload already ran, its flow is reused and the stored preference is
        // ignored.
        if (!::assistant.isInitialized) {

            val loadingSession = PreferencesManager.getInstance(context).getString2("keyProcessor")

            // A stored value equal to AGGREGATION or VMSERVICES selects that server. A missing
            // value or any other value falls back to INTELIPOS.
            val model = when (loadingSession) {
                MITServer.AGGREGATION.name -> {
                    ServerModel.AGGREGATION
                }
                MITServer.VMSERVICES.name -> {
                    ServerModel.VMSERVICES
                }
                else -> {
                    ServerModel.INTELIPOS
                }
            }

            assistant = LoginFlow(context, callback, environmentModel, model)
        }
        assistant.startLoadingLogin()
    }

    /**
     *
     * login with aggregation server.
     */
    fun doLogin(businessId: String, businessApiKey: String, businessEncryptionKey: String) {
        assistant = LoginFlow(context, callback, environmentModel, ServerModel.AGGREGATION).apply {
            setEnvironmentModel(environmentModel)
        }

        assistant.startKeyLogin(businessId, businessApiKey, businessEncryptionKey)
    }

    fun doLogin(businessId: String, businessMachine: String, businessCategory: MITCategoryVending) {
        assistant = LoginFlow(context, callback, environmentModel, ServerModel.VMSERVICES).apply {
            setEnvironmentModel(environmentModel)
        }
        assistant.startMachineLogin(businessId, businessMachine, businessCategory)
    }

}
