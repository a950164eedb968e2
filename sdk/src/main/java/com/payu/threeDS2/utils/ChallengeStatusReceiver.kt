package com.payu.threeDS2.utils

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.config.InternalConfig
import com.payu.threeDS2.enums.LogLevel
import com.payu.threeDS2.enums.Priority
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.data.HeadlessData
import com.payu.threedsbase.data.ImageDetails
import com.payu.threedsbase.enums.TridentityFlow
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsui.SdkUiInitializer
import com.wibmo.threeds2.sdk.ChallengeUIStatusReceiver
import com.wibmo.threeds2.sdk.event.ACSPageEvents
import com.wibmo.threeds2.sdk.event.CompletionEvent
import com.wibmo.threeds2.sdk.event.ProtocolErrorEvent
import com.wibmo.threeds2.sdk.event.RuntimeErrorEvent
import com.wibmo.threeds2.sdk.event.UIData
import kotlin.jvm.internal.Ref

/**
 * Receives the challenge callbacks of the 3DS SDK and passes their outcome on to the given callback.
 */
class ChallengeStatusReceiver(
    private val activity: Activity,
    private val startTime: Ref.LongRef,
    private val callback: PayU3DS2BaseCallback,
    private val parameter: ChallengeParameter
) :
    ChallengeUIStatusReceiver {

    /**
     * Called by the SDK when the challenge flow is completed.
     *
     * Reports the transaction status and, when the user gave consent and the transaction
     * status is "Y", starts the MFA registration flow.
     *
     * @param completionEvent Completion Event containing information related to the completion of the challenge.
     */
    override fun completed(completionEvent: CompletionEvent) {
        // Logging is skipped once the activity is finishing or destroyed, but the callback below
        // always runs.
        if (!activity.isDestroyed && !activity.isFinishing) {
            LoggingUtils.logMessage(activity,
                "Challenge Flow",
                "ThreeDS SDK Challenge Response ${completionEvent.transactionStatus}",
                Utils.getTimeDifferenceInMilliSeconds(startTime.element)
            )
        }
        // isConsentGiven is nullable, and null counts as no consent.
        val isConsentGiven = completionEvent.isConsentGiven == true
        val result = HashMap<String, Any>()
        result["transactionStatus"] = completionEvent.transactionStatus
        // The in-progress marker depends only on consent. Registration below also needs status
        // "Y", so with any other status the marker is sent but no registration starts.
        if (isConsentGiven) {
            result["mfaRegistrationStatus"] = "mfa_registration_in_progress"
        }
        // Success is reported before registration starts. The registration result arrives later as
        // a second onSuccess from ChallengeCallbackAdapter.
        callback.onSuccess(result)
        if (isConsentGiven && completionEvent.transactionStatus == "Y") {
            // The activity must be an AppCompatActivity, because this cast throws otherwise.
            // oobInitiated uses a safe cast instead.
            TridentitySdkSession.configure(
                activity = activity as AppCompatActivity,
                isProduction = ThreeDS2Helper.isProduction,
                binValue = parameter.mfaParams?.binValue,
                clientId = parameter.mfaParams?.clientId,
                tempCardId = parameter.mfaParams?.tempCardId,
                cardId = parameter.mfaParams?.cardId,
                bankLogo = parameter.mfaParams?.bankLogo,
                registrationTimeout = 100,
                transactionTimeout = 100,
                transactionId = parameter.acsTransactionID,
                flow = TridentityFlow.REGISTRATION,
                config = ThreeDS2Helper.config,
                paymentCallback = ChallengeCallbackAdapter(activity, parameter, TridentityFlow.REGISTRATION, callback)
            )
        }
    }

    /**
     * Called by the SDK when the user cancels the challenge.
     *
     * @param completionEvent Completion Event containing information related to the completion of the challenge.
     */
    override fun cancelled(completionEvent: CompletionEvent) {
        if (!activity.isDestroyed && !activity.isFinishing) {
            LoggingUtils.logMessage(activity,
                "initiateChallenge", "ThreeDS SDK Challenge Response ${completionEvent.error}",
                Priority.HIGH,
                LogLevel.ERROR,
                Utils.getTimeDifferenceInMilliSeconds(startTime.element)
            )
        }
        // Cancellation is reported as code 5, the same code the selection screen uses for CANCEL.
        callback.onError(5,completionEvent.error)
    }

    /**
     * Called by the SDK when the challenge times out.
     */
    override fun timedout() {
        if (!activity.isDestroyed && !activity.isFinishing) {
            LoggingUtils.logMessage(activity,
                "initiateChallenge", "ThreeDS SDK Challenge Response Time out", Priority.HIGH,
                LogLevel.ERROR,
                Utils.getTimeDifferenceInMilliSeconds(startTime.element)
            )
        }
        // A timeout is reported as code 3 with a fixed message.
        callback.onError(3,"Time out")
    }

    /**
     * Called by the SDK when it receives a protocol error. Closes the current transaction.
     *
     * @param protocolErrorEvent Protocol Error Event containing information related to the protocol error.
     */
    override fun protocolError(protocolErrorEvent: ProtocolErrorEvent) {
        // The transaction is closed before either branch reports, so both error paths leave it
        // closed.
        ThreeDS2Helper.transaction?.close()
        val errorDescription: String? = protocolErrorEvent.errorMessage?.errorDescription
        // A null errorMessage and an empty description both take the generic path. Code 4 is used
        // either way.
        if (protocolErrorEvent.errorMessage != null && !errorDescription.isNullOrEmpty()) {
            LoggingUtils.logMessage(activity,
                "initiateChallenge", "ThreeDS SDK Challenge Response ${protocolErrorEvent.errorMessage.errorDescription}", Priority.HIGH, LogLevel.ERROR,
                Utils.getTimeDifferenceInMilliSeconds(startTime.element)
            )
            callback.onError(4, errorDescription)
        } else {
            LoggingUtils.logMessage(activity,
                "initiateChallenge",
                "ThreeDS SDK Challenge Response ThreeDS SDK Challenge Response: Protocol error is null ",
                Priority.HIGH, LogLevel.ERROR,
                Utils.getTimeDifferenceInMilliSeconds(startTime.element))
            callback.onError(4,"Something went wrong, please try again")
        }
    }

    /**
     * Called by the SDK when it reports a runtime error.
     *
     * @param event run time event containing information related to the runtime error.
     */
    override fun runtimeError(event: RuntimeErrorEvent) {
        // A null or empty message falls back to the generic text. Code 6 is used either way.
        if (!event.errorMessage.isNullOrEmpty()) {
            LoggingUtils.logMessage(activity,
                "initiateChallenge", "ThreeDS SDK Challenge Response ${event.errorMessage}", Priority.HIGH, LogLevel.ERROR,
                Utils.getTimeDifferenceInMilliSeconds(startTime.element)
            )
            callback.onError(6,event.errorMessage)
        } else {
            LoggingUtils.logMessage(activity,
                "initiateChallenge",
                "ThreeDS SDK Challenge Response ThreeDS SDK Challenge Response: Run time error is null",
                Priority.HIGH, LogLevel.ERROR,
                Utils.getTimeDifferenceInMilliSeconds(startTime.element))
            callback.onError(6,"Something went wrong, please try again")
        }
    }
    /**
     * Called by the SDK for actions on the ACS page. Logs the page load, restarts the timer
     * when an OTP is submitted and tracks the event.
     *
     * @param events the action taken on the ACS page.
     */
    override fun acsPageActionTaken(events: ACSPageEvents) {
        // Only THREEDS_ACS_LOADED is logged, and only while the activity is alive.
        if (events == ACSPageEvents.THREEDS_ACS_LOADED && !activity.isDestroyed && !activity.isFinishing) {
            LoggingUtils.logMessage(activity,
                "initiateChallenge", events.name, null, LogLevel.INFO,
                Utils.getTimeDifferenceInMilliSeconds(startTime.element))
        }
        else if (events == ACSPageEvents.OTP_AUTO_SUBMIT || events == ACSPageEvents.SUBMIT_OTP) {
            // startTime is a shared Ref, so resetting it here makes later durations, such as the
            // one in completed, count from the OTP submission rather than from the challenge
            // start. The caller also sees the new value.
            startTime.element = System.currentTimeMillis()
        }
        // Every page event is tracked, including those that are not logged above.
        ClevertapEventTracker.sendEvent(activity, events.name,"",ThreeDS2Helper.customUiModeSupported)

    }

    /**
     * Called by the SDK when out-of-band authentication is initiated. Shows the
     * authentication mode selection screen.
     */
    override fun oobInitiated() {
        if (!activity.isDestroyed && !activity.isFinishing) {
            LoggingUtils.logMessage(activity,
                "initiateChallenge", "ThreeDS SDK Challenge Response oobInitiated called", Priority.LOW, LogLevel.INFO,
                Utils.getTimeDifferenceInMilliSeconds(startTime.element)
            )
        }
        // If the activity is not an AppCompatActivity, this returns without showing the screen,
        // and no callback is made.
        SdkUiInitializer.showAuthNModeSelectionScreen(activity as? AppCompatActivity ?: return,
            parameter.mfaParams?.bankLogo,
            parameter.mfaParams?.cardNetworkLogo,
            merchantName= InternalConfig.merchantName,
            amount = InternalConfig.txnAmount,
            transactionTimeout = parameter.mfaParams?.transactionTimeout,
            fallbackVisibilityTime = parameter.mfaParams?.fallbackVisibilityDuration,
            config = ThreeDS2Helper.config?.uiCustomisation,
            handler = AuthTypeSelectionHandler(activity, parameter, callback, SdkUiInitializer.callback)
        )
    }

    /**
     * Called by the SDK with the ACS UI data of the current transaction, which is passed on
     * to the callback as [HeadlessData].
     *
     * @param uiData the ACS UI data of the current transaction.
     */
    override fun uiResponseData(uiData: UIData) {
        // Receiving UI data is tracked as an ACS-loaded event.
        ClevertapEventTracker.sendEvent(
            activity, ACSPageEvents.THREEDS_ACS_LOADED.name, "", ThreeDS2Helper.customUiModeSupported
        )
        ThreeDS2Helper.lastAcsTransactionId = uiData.acsTransactionID
        // Here uiData and its images are read without null checks.
        callback.onSuccess(
            HeadlessData(
                acsTransactionId = uiData.acsTransactionID,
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
        )
    }
}
