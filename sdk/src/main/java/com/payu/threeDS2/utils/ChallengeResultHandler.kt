/*
 * Receives the event callbacks of a 3DS challenge and turns each into analytics logs plus a call
 * on the merchant's PayU3DS2BaseCallback. The startTime box is shared mutable state. Every handler
 * measures latency from it, and acsPageActionTaken resets it on each page event other than a live
 * ACS load, so later latencies count from the most recent reset. SdkConfig.registered picks the
 * CReq event name in completed and is cleared once a challenge ends. On a consented "Y" completion
 * the handler reports an MFA registration or deregistration status and starts ThreeDSHelper.timer.
 * An out-of-band notice instead opens the mode selection screen, whose choice AuthTypeResultLambda
 * handles.
 */
package com.payu.threeDS2.utils

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.config.SdkConfig
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threedsbase.config.PayU3DS2MFAResponse
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.data.HeadlessData
import com.payu.threedsbase.data.ImageDetails
import com.payu.threedsbase.enums.PayU3DS2MFARequestType
import com.payu.threedsbase.enums.PayU3DS2MFAStatus
import com.payu.threedsbase.enums.PayU3DSDeregisterType
import com.payu.threedsbase.enums.TridentityFlow
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsbase.interfaces.listeners.PayU3DS2MFACallback
import com.payu.threedsui.SdkUiInitializer
import com.wibmo.threeds2.sdk.ChallengeUIStatusReceiver
import com.wibmo.threeds2.sdk.event.ACSPageEvents
import com.wibmo.threeds2.sdk.event.CompletionEvent
import com.wibmo.threeds2.sdk.event.ProtocolErrorEvent
import com.wibmo.threeds2.sdk.event.RuntimeErrorEvent
import com.wibmo.threeds2.sdk.event.UIData
import kotlin.jvm.internal.Ref

/**
 * startTime is a Ref.LongRef, not a plain Long, so the reset done in acsPageActionTaken is seen by
 * every later handler and by any other holder of the same box.
 */
internal class ChallengeResultHandler(
    private val startTime: Ref.LongRef,
    private val activity: Activity,
    private val callback: PayU3DS2BaseCallback,
    private val parameter: ChallengeParameter
): ChallengeUIStatusReceiver {
    /**
     * The merchant always gets at least one onSuccess with a map keyed by "transactionStatus".
     * Only the consented "Y" outcomes add an MFA status and start the timer.
     */
    override fun completed(completionEvent: CompletionEvent) {
        // Unlike the failure handlers, this one hides the loader only when the SDK UI was
        // initialised.
        if (SdkConfig.initialized) {
            SdkUiInitializer.hideProgressLoader()
        }
        // Example: if startTime holds 1000 and the clock reads 4500, the logged latency is 3500
        // ms.
        val latency = System.currentTimeMillis() - startTime.element
        val cReqApiState = "ThreeDS SDK Challenge Response ${completionEvent.transactionStatus}"
        // When the activity is destroyed or finishing, both the log and the reset of
        // SdkConfig.registered are skipped.
        if (!(activity.isDestroyed || activity.isFinishing)) {
            AnalyticsLogger.logEvent(
                activity = activity,
                eventName = if (SdkConfig.registered)"PayU_Cards_CReq2" else "PayU_Cards_CReq",
                eventState = "api_success",
                eventResponse = cReqApiState,
                latency = latency,
                resultStatus = ResultStatus.Success
            )
            // Clearing the flag makes the next challenge log under "PayU_Cards_CReq" instead of
            // "PayU_Cards_CReq2".
            if (SdkConfig.registered) {
                SdkConfig.registered = false
            }
        }
        val isConsentGiven = completionEvent.isConsentGiven
        val registrationData = hashMapOf<String, Any?>()
        registrationData["transactionStatus"] = completionEvent.transactionStatus

        // Cases: consent with "Y" and no MFA yet leads to registration. Consent with "Y" and MFA
        // already present leads to deregistration. No consent, or any status other than "Y", falls
        // through to a plain onSuccess.
        if (isConsentGiven && completionEvent.transactionStatus == "Y" && !completionEvent.isMFARegistered) {
            //SDK UI Updates
            SdkUiInitializer.setUseHalfScreenProgressLoader(false)

            val fetchedCustomerId = completionEvent.customerId
            val fetchedBindingType = completionEvent.bindingType

            //Internal SDK status
            val registrationStatus = PayU3DS2MFAResponse(
                mfaRequestType = PayU3DS2MFARequestType.REGISTRATION,
                status = PayU3DS2MFAStatus.INITIATED,
                registrationTimeout = SdkConfig.sessionData?.registrationTimeout
            )
            //Success callback responses
            // An MFA callback gets the registration status through its own method. Any other
            // callback finds it in the map under "mfaRegistrationStatus". Either way onSuccess
            // fires before the timer starts.
            if (SdkConfig.initialized && callback is PayU3DS2MFACallback) {
                callback.mfaRegistrationStatus(registrationStatus)
                callback.onSuccess(registrationData)
            } else {
                registrationData["mfaRegistrationStatus"] = registrationStatus
                callback.onSuccess(registrationData)
            }
            // These run after onSuccess, so the merchant's handler still sees the previous binding
            // type and customer id. Blank values keep the old ones, and a null sessionData makes
            // both writes no-ops.
            if (!fetchedBindingType.isNullOrBlank()) {
                SdkConfig.sessionData?.bindingType = fetchedBindingType
            }
            if (!fetchedCustomerId.isNullOrBlank()) {
                SdkConfig.sessionData?.customerId = fetchedCustomerId
            }
            // The launcher and the skipped reporter are both tied to the REGISTRATION flow and to
            // the same merchant callback.
            ThreeDSHelper.timer.start(
                activity,
                ChallengeHostLauncher(
                    parameter,
                    TridentityFlow.REGISTRATION,
                    callback
                ),
                MfaSkippedReporter(
                    TridentityFlow.REGISTRATION,
                    callback
                )
            )
        } else if (isConsentGiven && completionEvent.transactionStatus == "Y" && completionEvent.isMFARegistered) {
            // Unlike registration, the timeout here comes from transactionTimeout, and the error
            // text and MANUAL deregister type are fixed.
            val registrationStatus = PayU3DS2MFAResponse(
                mfaRequestType = PayU3DS2MFARequestType.DEREGISTRATION,
                status = PayU3DS2MFAStatus.INITIATED,
                error = "Biometric authentication disabled by user.Please re-register to continue payments without OTP",
                registrationTimeout = SdkConfig.sessionData?.transactionTimeout,
                deRegistrationType = PayU3DSDeregisterType.MANUAL
            )

            //Not updating any UI status on SDK for deregistration.

            if (SdkConfig.initialized && callback is PayU3DS2MFACallback) {
                callback.mfaRegistrationStatus(registrationStatus)
                callback.onSuccess(registrationData)
            } else {
                registrationData["mfaRegistrationStatus"] = registrationStatus
                callback.onSuccess(registrationData)
            }
            ThreeDSHelper.timer.start(
                activity,
                ChallengeHostLauncher(
                    parameter,
                    TridentityFlow.DEREGISTRATION,
                    callback
                ),
                MfaSkippedReporter(
                    TridentityFlow.DEREGISTRATION,
                    callback
                )
            )
        } else {
            // Example: with consent false or status "N", the map holds only transactionStatus, and
            // no timer is started.
            callback.onSuccess(registrationData)
        }
    }

    /**
     * Reports code 5 with the event's error text. It always logs under "PayU_Cards_CReq" whatever
     * SdkConfig.registered holds, and also records the back press on the OTP screen.
     */
    override fun cancelled(completionEvent: CompletionEvent) {
        SdkUiInitializer.hideProgressLoader()
        val latency = System.currentTimeMillis() - startTime.element
        val cReqApiState = "ThreeDS SDK Challenge Response ${completionEvent.error}"
        if (!(activity.isDestroyed || activity.isFinishing)) {
            ThreeDSHelper.logFailedCReq(
                activity = activity,
                cReqState = cReqApiState,
                latency = latency
            )
            AnalyticsLogger.logEvent(
                activity = activity,
                eventName = "PayU_Cards_CReq",
                eventState = "back_button_pressed",
                eventResponse = mapOf("screen_name" to "otp_screen"))

            if (SdkConfig.registered){
                SdkConfig.registered = false
            }
        }
        // The callback fires even when logging was skipped because the activity is gone.
        callback.onError(5, completionEvent.error)
    }

    /**
     * Reports code 3 with a fixed message. It follows the same log-then-clear pattern as
     * cancelled, but with no back-button event.
     */
    override fun timedout() {
        SdkUiInitializer.hideProgressLoader()
        val latency = System.currentTimeMillis() - startTime.element
        val cReqApiState = "ThreeDS SDK Challenge Response Time out"
        if (!(activity.isDestroyed || activity.isFinishing)) {
            ThreeDSHelper.logFailedCReq(
                activity = activity,
                cReqState = cReqApiState,
                latency = latency
            )

            if (SdkConfig.registered){
                SdkConfig.registered = false
            }
        }
        callback.onError(3, "Time out")
    }

    /**
     * Closes the 3DS transaction before anything is reported. This handler logs without checking
     * whether the activity is alive, and it clears the registered flag in every case.
     */
    override fun protocolError(protocolErrorEvent: ProtocolErrorEvent) {
        SdkUiInitializer.hideProgressLoader()
        ThreeDSHelper.transaction?.close()
        val latency = System.currentTimeMillis() - startTime.element
        // A null errorMessage, or a null or empty description, sends control to the generic branch
        // with the fixed "Something went wrong" text. Both branches report code 4.
        if (protocolErrorEvent.errorMessage?.errorDescription?.isNotEmpty() == true) {
            val cReqApiState =
                "ThreeDS SDK Challenge Response ${protocolErrorEvent.errorMessage.errorDescription}"
            ThreeDSHelper.logFailedCReq(
                activity = activity,
                cReqState = cReqApiState,
                latency = latency
            )
            callback.onError(4, protocolErrorEvent.errorMessage.errorDescription)
        } else {
            val msg = "ThreeDS SDK Challenge Response ThreeDS SDK Challenge Response: Protocol error is null "
            ThreeDSHelper.logFailedCReq(
                activity = activity,
                cReqState = msg,
                latency = latency
            )
            callback.onError(4, "Something went wrong, please try again")
        }

        if (SdkConfig.registered) {
            SdkConfig.registered = false
        }
    }

    /**
     * Mirrors protocolError with code 6, but does not close the transaction.
     */
    override fun runtimeError(runtimeErrorEvent: RuntimeErrorEvent) {
        SdkUiInitializer.hideProgressLoader()
        val latency = System.currentTimeMillis() - startTime.element
        // A null or empty runtime message takes the generic branch.
        if (runtimeErrorEvent.errorMessage?.isNotEmpty() == true) {
            ThreeDSHelper.logFailedCReq(
                activity = activity,
                cReqState = "ThreeDS SDK Challenge Response ${runtimeErrorEvent.errorMessage}",
                latency = latency
            )
            callback.onError(6, runtimeErrorEvent.errorMessage)
        } else {
            ThreeDSHelper.logFailedCReq(
                activity = activity,
                cReqState = "ThreeDS SDK Challenge Response ThreeDS SDK Challenge Response: Run time error is null",
                latency = latency
            )
            callback.onError(6, "Something went wrong, please try again")
        }

        if (SdkConfig.registered) {
            SdkConfig.registered = false
        }
    }

    /**
     * Only a THREEDS_ACS_LOADED event with a live activity measures time since the last reset.
     * Every other event, and ACS loaded on a dead activity, resets startTime first.
     */
    override fun acsPageActionTaken(acsPageEvents: ACSPageEvents) {
        if (acsPageEvents == ACSPageEvents.THREEDS_ACS_LOADED && !(activity.isDestroyed || activity.isFinishing)) {
            SdkUiInitializer.hideProgressLoader()
            val latency: Long = System.currentTimeMillis() - startTime.element
            AnalyticsLogger.logEvent(
                activity = activity,
                eventName = "Wibmo_3ds_CReq",
                eventState = acsPageEvents.name,
                eventResponse = null,
                eventLevel = Level.Low,
                logType = LogType.Info,
                latency = latency
            )

        } else {
            // After this reset the latency logged just below is about 0 ms. Completion and error
            // handlers then measure from this page event, not from the challenge start.
            startTime.element = System.currentTimeMillis()
            // This event logger is called whatever state the activity is in.
            AnalyticsEventLogger.logEvent(activity,acsPageEvents.name,"", ThreeDSHelper.hasSupportedUiMode)

            val latency: Long = System.currentTimeMillis() - startTime.element

            AnalyticsLogger.logEvent(
                activity = activity,
                eventName = "Wibmo_3ds_CReq",
                eventState = acsPageEvents.name,
                eventResponse = null,
                eventLevel = Level.Low,
                logType = LogType.Info,
                latency = latency
            )
        }
    }

    override fun acsPageLogging(logMessage: String?) {
        // Null messages are dropped without logging.
        logMessage?.let { AnalyticsLogger.logJson(activity, it) }
    }

    /**
     * No merchant callback is called here. The outcome arrives later through AuthTypeResultLambda
     * once the user picks a mode.
     */
    override fun oobInitiated() {
        if (!(activity.isDestroyed || activity.isFinishing)) {
            val latency = System.currentTimeMillis() - startTime.element
            AnalyticsLogger.logEvent(
                activity = activity,
                eventName = "PayU_Cards_CReq",
                eventState = ACSPageEvents.OOB_CONTINUE.name,
                eventResponse = "OOBInitiated callback from Wibmo 3DS",
                eventLevel = Level.Low,
                latency = latency
            )
        }

        AnalyticsEventLogger.logEvent(activity, ACSPageEvents.OOB_CONTINUE.name,"", ThreeDSHelper.hasSupportedUiMode)
        launchAuthNOptionsSelection(
            activity,
            parameter,
            callback
        )
    }

    // Shows the authentication mode selection screen; only possible on an AppCompatActivity
    private fun launchAuthNOptionsSelection(
        merchantActivity: Activity,
        merchantParams: ChallengeParameter,
        merchantCallback: PayU3DS2BaseCallback
    ) {
        // The half-screen loader is turned on before the selection screen. completed turns it off
        // again on the registration path.
        SdkUiInitializer.setUseHalfScreenProgressLoader(true)
        // For a non-AppCompat activity nothing is shown, and this path calls no callback.
        val appCompatActivity = merchantActivity as? AppCompatActivity
        if (appCompatActivity != null) {
            val sessionData = SdkConfig.sessionData
            // Each session-derived argument is null when SdkConfig.sessionData is null.
            SdkUiInitializer.showAuthNModeSelectionScreen(
                appCompatActivity,
                sessionData?.bankLogo,
                sessionData?.cardNetworkLogo,
                SdkConfig.merchantName,
                ThreeDSHelper.config?.currency,
                sessionData?.transactionTimeout,
                SdkConfig.sessionData?.fallbackVisibilityDuration,
                ThreeDSHelper.config?.amount,
                ThreeDSHelper.config?.uiCustomisation,
                false,
                AuthTypeResultLambda(merchantActivity, merchantParams, merchantCallback)
            )
        }
    }

    /**
     * onSuccess receives a HeadlessData here, while completed passes a map, so implementations
     * have to tell the two payloads apart.
     */
    override fun uiResponseData(uiData: UIData) {
        if (!(activity.isDestroyed || activity.isFinishing)) {
            val latency = System.currentTimeMillis() - startTime.element
            AnalyticsLogger.logEvent(
                activity = activity,
                eventName = "Wibmo_3ds_CReq",
                eventState = ACSPageEvents.THREEDS_ACS_LOADED.name,
                eventResponse = "uiResponseData",
                eventLevel = Level.Low,
                logType = LogType.Info,
                latency = latency
            )
        }


        // Recorded as an ACS-loaded event even when the activity is finishing, because only the
        // log above is guarded.
        AnalyticsEventLogger.logEvent(activity, ACSPageEvents.THREEDS_ACS_LOADED.name,"", ThreeDSHelper.hasSupportedUiMode)
        val acsTransId = uiData.acsTransactionID
        // The resend limit in PayU3DS2.action applies to this ACS transaction
        ThreeDSHelper.lastAcsTransactionId = acsTransId
        // Each ImageDetails takes the medium, high and extraHigh images in that order, for both
        // the issuer and the payment system.
        val headlessData = HeadlessData(
            acsTransactionId = acsTransId,
            acsRenderingType = uiData.acsRenderingType,
            issuerImage = ImageDetails(
                uiData.issuerImage.medium,
                uiData.issuerImage.high,
                uiData.issuerImage.extraHigh
            ),
            paymentSystemImage = ImageDetails(
                uiData.psImage.medium,
                uiData.psImage.high,
                uiData.psImage.extraHigh
            )
        )

        callback.onSuccess(headlessData)
    }
}
