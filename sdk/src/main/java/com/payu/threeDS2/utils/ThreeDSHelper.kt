package com.payu.threeDS2.utils

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.config.SdkConfig
import com.payu.threeDS2.constants.LoggingConstants
import com.payu.threeDS2.constants.PayU3DS2Constants
import com.payu.threeDS2.data.MfaParams
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threedsbase.config.PayU3DS2MFAResponse
import com.payu.threedsbase.data.CardData
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.data.PArqResponse
import com.payu.threedsbase.data.PayU3DS2Response
import com.payu.threedsbase.enums.PayU3DS2MFARequestType
import com.payu.threedsbase.enums.PayU3DS2MFAStatus
import com.payu.threedsbase.enums.TridentityFlow
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsbase.interfaces.listeners.PayU3DS2MFACallback
import com.wibmo.threeds2.sdk.ChallengeParameters
import com.wibmo.threeds2.sdk.ThreeDS2Service
import com.wibmo.threeds2.sdk.Transaction
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.seconds
import java.lang.ref.WeakReference
import org.json.JSONObject

/** Another name for the same helper. */
internal typealias ThreeDS2Helper = ThreeDSHelper

/**
 * The session with the 3DS2 SDK behind PayU3DS2 and the API layers: starts the service, creates the
 * transaction whose device data a payment carries, runs its challenge and keeps what the headless
 * OTP actions need. Some callers reach the same members under other names.
 */
internal object ThreeDSHelper {
    var threeDS2Service: ThreeDS2Service? = null
    @get:JvmName("currentTransaction") @set:JvmName("currentTransaction")
    var transaction: Transaction? = null
    var config: PayU3DS2Config? = null
    val isProduction: Boolean get() = config?.isProduction ?: false
    /** The merchant renders the ACS screens itself (config.supportedUIMode), the SDK only reports their data. */
    var customUiModeSupported: Boolean? = null
    val hasSupportedUiMode: Boolean? get() = customUiModeSupported
    @get:JvmName("activityRefField") @set:JvmName("activityRefField")
    var activityRef: WeakReference<Activity>? = null
    val activityReference: WeakReference<Activity>? get() = activityRef
    /** OTP resends on the current ACS transaction. */
    var attemptCount = 0
    /** The ACS transaction id of the last challenge screen data, which the resend limit applies to. */
    var lastAcsTransactionId: String? = null
    /** Waits for the host activity to come back before an MFA step runs on it. */
    val timer = ActivityResumeWaiter(10.seconds)

    fun getTransaction(): Transaction? = transaction
    fun getActivityRef(): WeakReference<Activity>? = activityRef
    fun getSupportedUIMode(): Boolean? = customUiModeSupported
    fun incrementAttemptCount() { attemptCount++ }

    fun initializeSdk(activity: Activity, payU3DS2Config: PayU3DS2Config): PayU3DS2Response {
        config = payU3DS2Config
        customUiModeSupported = !payU3DS2Config.supportedUIMode.isNullOrEmpty()
        return try {
            val service = ThreeDS2Service.INSTANCE
            service.initialize(
                activity.applicationContext,
                with(Utils) { payU3DS2Config.uiCustomisation.mapUICustomisationToWibmo() },
                payU3DS2Config.supportedUIMode
            )
            threeDS2Service = service
            val warnings = ThreeDS2Utils.convertWarnings(service.warnings)
            AnalyticsLogger.logEvent(activity, "PayU_Cards_Init", "success", "${LoggingConstants.THREE_DS_INITIALIZATION_SUCCESS} $warnings", status = ResultStatus.Success)
            PayU3DS2Response(0, LoggingConstants.THREE_DS_INITIALIZATION_SUCCESS, warnings)
        } catch (e: RuntimeException) {
            logFailure(activity, "PayU_Cards_Init", LoggingConstants.THREE_DS_INITIALIZATION_FAILED + e.message)
            PayU3DS2Response(1, LoggingConstants.THREE_DS_INITIALIZATION_FAILED + e.message)
        }
    }

    fun initialize(activity: Activity, payU3DS2Config: PayU3DS2Config) = initializeSdk(activity, payU3DS2Config)

    /** A new 3DS2 transaction (the previous one is closed) and its authentication request data. */
    fun extractDeviceDetails(cardData: CardData): PayU3DS2Response {
        val service = threeDS2Service ?: return PayU3DS2Response(1, "SDK not initialized, please call initialise method first")
        return try {
            transaction?.close()
            val newTransaction = service.createTransaction(null, "2.2.0")
            transaction = newTransaction
            val request = newTransaction.authenticationRequestParameters
            val key = JSONObject(request.sdkEphemeralPublicKey)
            PayU3DS2Response(
                0, "Device details extracted", PArqResponse(
                    request.sdkTransactionID, request.sdkAppID, request.sdkReferenceNumber, request.deviceData,
                    key.optString("crv"), key.optString("kty"), key.optString("x"), key.optString("y"),
                    if (config?.enableMFAViaBiometric == true) "1.0" else null
                )
            )
        } catch (e: RuntimeException) {
            PayU3DS2Response(1, LoggingConstants.PARQ_EXCEPTION + e.message)
        }
    }

    fun generateDeviceDetails(cardData: CardData) = extractDeviceDetails(cardData)

    /**
     * The merchant's challenge: the card's MFA data becomes the session data; a card already bound to
     * this device (a card id) with biometric MFA switched on gets its binding checked first.
     */
    fun processChallenge(activity: Activity, parameter: ChallengeParameter, callback: PayU3DS2BaseCallback) {
        activityRef = WeakReference(activity)
        SdkConfig.acsTransactionId = parameter.acsTransactionID
        SdkConfig.sessionData = parameter.mfaParams?.let {
            MfaParams(
                it.cardId, it.tempCardId, it.bankLogo, it.cardNetworkLogo, it.clientId, it.transactionTimeout,
                it.registrationTimeout, it.fallbackVisibilityDuration ?: 0, null, null, null, null, null, null, null, 0.0,
                it.binValue, null, it.clientId, it.cardId, it.bankLogo, it.cardNetworkLogo, null, null, null
            )
        }
        if (config?.enableMFAViaBiometric == true && !SdkConfig.sessionData?.cardId.isNullOrEmpty() && activity is AppCompatActivity) {
            ChallengeHostLauncher(parameter, TridentityFlow.TRANSACTION, callback).invoke(activity)
        } else {
            launchChallenge(activity, parameter, callback)
        }
    }

    fun startChallenge(activity: Activity, parameter: ChallengeParameter, callback: PayU3DS2BaseCallback) =
        processChallenge(activity, parameter, callback)

    /** Runs the current transaction's challenge; its outcome reaches [callback] through ChallengeResultHandler. */
    fun launchChallenge(activity: Activity, parameter: ChallengeParameter, callback: PayU3DS2BaseCallback) {
        activityRef = WeakReference(activity)
        val current = transaction ?: return callback.onError(6, "Transaction not found, please call extractDeviceDetails first")
        if (lastAcsTransactionId != parameter.acsTransactionID) attemptCount = 0
        AnalyticsLogger.logEvent(activity, "PayU_Cards_CReq", "init_params", LoggingConstants.THREE_DS_CHALLENGE_FLOW_INITIATED)
        val startTime = Ref.LongRef().apply { element = System.currentTimeMillis() }
        current.doChallenge(
            activity,
            ChallengeParameters(parameter.threeDSServerTransactionID, parameter.acsTransactionID, parameter.acsRefNumber, parameter.acsSignedContent),
            ChallengeResultHandler(startTime, activity, callback, parameter),
            PayU3DS2Constants.SDK_CHALLENGE_TIMEOUT
        )
    }

    fun logFailedCReq(activity: Activity, cReqState: String, latency: Long) =
        logFailure(activity, "PayU_Cards_CReq", cReqState, latency)

    /** The host activity did not come back, so the MFA step of [flow] did not run. */
    fun reportMfaSkipped(flow: TridentityFlow, callback: PayU3DS2BaseCallback) {
        val requestType = if (flow == TridentityFlow.DEREGISTRATION) PayU3DS2MFARequestType.DEREGISTRATION else PayU3DS2MFARequestType.REGISTRATION
        val message = "MFA skipped: the app did not return to the foreground"
        if (callback is PayU3DS2MFACallback) callback.mfaRegistrationStatus(PayU3DS2MFAResponse(requestType, PayU3DS2MFAStatus.FAILED, message))
        // the codes of a failed registration (RegistrationCallback) and de-registration (DeregistrationCallback)
        else callback.onError(if (requestType == PayU3DS2MFARequestType.DEREGISTRATION) 40 else 34, message)
    }

    /** Ends the 3DS2 session: the merchant initialises again for the next payment. */
    fun resetState() {
        threeDS2Service = null
        transaction = null
        attemptCount = 0
        lastAcsTransactionId = null
    }

    private fun logFailure(activity: Activity, eventKey: String, message: String, latency: Long = 0L) =
        AnalyticsLogger.logEvent(activity, eventKey, "failed", message, null, Level.High, LogType.Error, latency, ResultStatus.Failed)
}
