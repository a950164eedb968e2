/*
 * After configSdk succeeds, turns the requested flow into one Tridentity SDK call: a registration,
 * a registration-status check or a transaction, each given its own result callback. Flows other
 * than these three do nothing. The card ids, client id, transaction id and activity are read from
 * the shared TridentitySdkSession state at that moment, so the session must be filled before
 * configuration completes. On failure, onError logs against the constructor's activity, flags the
 * device as de-registered and reports code 36 through the adapter, which only this path uses.
 */
package com.payu.threeDS2.utils

import com.payu.threeDS2.config.InternalConfig
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.enums.LogLevel
import com.payu.threeDS2.enums.Priority
import com.payu.threedsbase.enums.TridentityFlow
import com.wibmo.tridentity.sdk.TridentitySDK
import com.wibmo.tridentity_headless.di.ConfigStatusCallback
import org.json.JSONObject

/**
 * Runs once configSdk succeeds and starts the SDK call for the requested flow, reading its inputs
 * from TridentitySdkSession at that moment rather than at construction.
 */
class SessionConfigStatusCallback(
    private val flow: TridentityFlow,
    private val config: PayU3DS2Config?,
    private val activity: androidx.appcompat.app.AppCompatActivity,
    private val callback: ChallengeCallbackAdapter,
) : ConfigStatusCallback {
    /**
     * The event payload is not read. Only flow decides which call is made.
     */
    override fun onSuccess(event: JSONObject) {
        when (flow) {
            TridentityFlow.REGISTRATION -> {
                // Prefer the temporary card id when one was supplied
                val registrationInput = JSONObject().apply {
                    // For example, tempCardId "temp-1" with cardId "c-9" sends uid "temp-1", while
                    // a null or empty tempCardId sends "c-9".
                    put(
                        "uid",
                        if (!TridentitySdkSession.tempCardId.isNullOrEmpty()) {
                            TridentitySdkSession.tempCardId
                        } else {
                            TridentitySdkSession.cardId
                        }
                    )
                }

                // The session's weak activity reference must still hold the activity here and in
                // the SDK call below, because both dereference it with !!.
                LoggingUtils.logMessage(
                    TridentitySdkSession.activityRef?.get()!!,
                    "initiateRegistration",
                    "initiateRegistration $registrationInput",
                    null,
                    LogLevel.INFO
                )
                TridentitySDK.getInstance().initiateRegistration(
                    TridentitySdkSession.activityRef?.get()!!,
                    registrationInput,
                    InitiateRegistrationCallback()
                )
            }

            // Unlike registration, this and the transaction flow send cardId only, never
            // tempCardId.
            TridentityFlow.TRANSACTION -> {
                // The status check identifies the card and the issuer client together, so both uid
                // and clientId are sent.
                val checkRegistrationInput = JSONObject().apply {
                    put(
                        "uid",
                        TridentitySdkSession.cardId
                    )
                    put(
                        "clientId",
                        TridentitySdkSession.clientId
                    )
                }
                LoggingUtils.logMessage(
                    TridentitySdkSession.activityRef?.get()!!,
                    "checkRegistrationStatus",
                    "checkRegistrationStatus $checkRegistrationInput",
                    null,
                    LogLevel.INFO
                )
                // The UI customisation reaches the status callback only through config, and a null
                // config passes null.
                TridentitySDK.getInstance().checkRegistrationStatus(
                    TridentitySdkSession.activityRef?.get()!!,
                    checkRegistrationInput,
                    RegistrationStatusCallback(config?.uiCustomisation)
                )
            }

            TridentityFlow.OOB_INITIATED -> {
                // Processing a transaction needs the transaction id as well as the card and client
                // ids used by the status check.
                val txnInput = JSONObject().apply {
                    put(
                        "txnId",
                        TridentitySdkSession.txnId
                    )
                    put(
                        "uid",
                        TridentitySdkSession.cardId
                    )
                    put(
                        "clientId",
                        TridentitySdkSession.clientId
                    )
                }

                LoggingUtils.logMessage(
                    TridentitySdkSession.activityRef?.get()!!,
                    "checkRegistrationStatus",
                    "processTransaction $txnInput",
                    null,
                    LogLevel.INFO
                )
                // The result goes to a new ProcessTransactionCallback and not to this instance's
                // callback.
                TridentitySDK.getInstance().processTransaction(
                    TridentitySdkSession.activityRef?.get()!!,
                    txnInput,
                    ProcessTransactionCallback()
                )
            }
            else -> Unit
        }
    }

    /**
     * The code and text from the SDK are both written to the log.
     */
    override fun onError(code: Int, error: String) {
        // Uses the activity given at construction, not the weak session reference the success
        // paths read.
        LoggingUtils.logMessage(
            activity,
            "configSdk",
            "$code $error",
            Priority.HIGH,
            LogLevel.ERROR
        )
        // Any configuration failure marks the device as de-registered before the caller hears code
        // 36.
        InternalConfig.deviceDeregistered = true
        // The caller always sees code 36 whatever code the SDK reported, and only the error text
        // is carried over.
        callback.onError(36, error)
    }
}
