/*
 * Continues or fails whichever Tridentity flow this callback was built for once SDK configuration
 * finishes. On success it logs the event, then starts registration, checks registration status,
 * forwards a transaction to processTransaction with a TransactionCallback, or calls deRegistration
 * with a DeregistrationCallback; other flows do nothing. The OOB_INITIATED and DEREGISTRATION
 * branches read shared TridentityManager state (activityRef, cardId, clientId, hashKey,
 * tempCardId), so that state has to be set before configuration completes. Those two branches do
 * nothing when activityRef is null or its activity is gone. On error it marks the device
 * de-registered and maps the flow to a client error code or to the de-register screen.
 */
package com.payu.threeDS2.utils

import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.config.SdkConfig
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threedsbase.constants.PayU3DS2ErrorConstants
import com.payu.threedsbase.enums.TridentityFlow
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsui.SdkUiInitializer
import com.payu.threedsui.uiCustomisation.UICustomisation
import com.wibmo.tridentity.sdk.TridentitySDK
import com.wibmo.tridentity_headless.di.ConfigStatusCallback
import org.json.JSONObject

/**
 * config may be null; TRANSACTION then falls back to a default UICustomisation and the de-register
 * screen gets a null customisation.
 */
class ConfigurationCallback(
    private val activity: AppCompatActivity,
    private val flow: TridentityFlow,
    private val config: PayU3DS2Config?,
    private val callback: PayU3DS2BaseCallback
) : ConfigStatusCallback {

    override fun onSuccess(event: JSONObject) {
        payUAnalytics.logEvent(activity, "PayU_Cards_Configuration", "success", event.toString(), logType = LogType.Info, status = ResultStatus.Success)
        when (flow) {
            TridentityFlow.REGISTRATION -> TridentityManager.startRegistration()
            TridentityFlow.TRANSACTION -> TridentityManager.checkRegistrationStatus(config?.uiCustomisation ?: UICustomisation())
            TridentityFlow.OOB_INITIATED -> {
                // Set before the activity check, so the flag is true even when no activity remains
                // and nothing is forwarded.
                SdkConfig.registered = true
                TridentityManager.activityRef?.get()?.let {
                    val transactionObject = JSONObject().apply {
                        put("uid", TridentityManager.cardId)
                        put("clientId", TridentityManager.clientId)
                        put("hashKey", TridentityManager.hashKey)
                    }
                    payUAnalytics.logEvent(it, "PayU_Cards_Transaction", "forwarded_to_tridentity", "transactionObject :- $transactionObject", logType = LogType.Info)
                    TridentitySDK.getInstance().processTransaction(it, transactionObject, false, TransactionCallback(it))
                }
            }
            TridentityFlow.DEREGISTRATION -> TridentityManager.activityRef?.get()?.let {
                // Built for the analytics log only
                val json = JSONObject().apply {
                    // A non-empty tempCardId wins; with tempCardId null or "" the log carries
                    // cardId instead.
                    put("uid", TridentityManager.tempCardId.takeUnless { cid -> cid.isNullOrEmpty() } ?: TridentityManager.cardId)
                }
                payUAnalytics.logEvent(it, "PayU_Cards_Deregister", "forwarded_to_tridentity", json.toString(), logType = LogType.Info)
                TridentitySDK.getInstance().deRegistration(it, DeregistrationCallback(it))
            }
            else -> Unit
        }
    }

    override fun onError(code: Int, error: String) {
        payUAnalytics.logEvent(activity, "PayU_Cards_Configuration", "failed", "$code $error", code, Level.High, LogType.Error, status = ResultStatus.Failed)
        // The device counts as de-registered after every failed configuration, whatever the flow.
        SdkConfig.deviceDeregistered = true
        when (flow) {
            TridentityFlow.REGISTRATION -> callback.onError(38, error)
            TridentityFlow.DEREGISTRATION -> callback.onError(39, error)
            else -> {
                // TRANSACTION, OOB_INITIATED and any other flow land here. For codes in
                // RBA_ALREADY_DEREGISTERED_CODE, code 32 is reported later through
                // DeRegisteredErrorAction, which uses TridentityManager.baseCallback rather than
                // this class's callback.
                if (code in PayU3DS2ErrorConstants.RBA_ALREADY_DEREGISTERED_CODE) {
                    SdkUiInitializer.showDeRegisterScreen(activity, config?.uiCustomisation, TridentityManager.bankLogoUrl, code, error, DeRegisteredErrorAction)
                } else {
                    callback.onError(36, error)
                }
            }
        }
    }

}
