/*
 * Turns a Tridentity result into the outcome the caller sees, branching only on the flow given at
 * construction. Registration and deregistration end here: a PayU3DS2MFAResponse is built and
 * delivered, and on success ThreeDSHelper's shared state is cleared through resetState. Any other
 * flow treats Tridentity as a step before the challenge, so both outcomes end in
 * ThreeDSHelper.launchChallenge with the stored activity and parameter. Neither the response nor
 * the error details are passed on.
 */
package com.payu.threeDS2.utils

import android.app.Activity
import com.payu.threedsbase.config.PayU3DS2MFAResponse
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.enums.PayU3DS2MFARequestType
import com.payu.threedsbase.enums.PayU3DS2MFAStatus
import com.payu.threedsbase.enums.PayU3DSDeregisterType
import com.payu.threedsbase.enums.TridentityFlow
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsbase.interfaces.listeners.PayU3DS2MFACallback
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType

/**
 * Wraps a caller [callback] for the result of a Tridentity flow.
 *
 *  - REGISTRATION / DEREGISTRATION: a [PayU3DS2MFACallback] gets a [PayU3DS2MFAResponse];
 *    every other callback type gets the response through onSuccess / onError.
 *  - Other flows: on success or failure, hands off to [ThreeDSHelper.launchChallenge];
 *    a failure is logged as retry exhausted first.
 */
internal class TridentityFlowCallback(
    private val activity: Activity,
    private val parameter: ChallengeParameter,
    private val flow: TridentityFlow,
    private val callback: PayU3DS2BaseCallback
) : PayU3DS2BaseCallback {

    /**
     * The response argument is never read; only flow decides the path.
     */
    override fun onSuccess(response: Any) {
        when (flow) {
            TridentityFlow.DEREGISTRATION -> {
                val mfaResponse = PayU3DS2MFAResponse(
                    PayU3DS2MFARequestType.DEREGISTRATION,
                    PayU3DS2MFAStatus.SUCCESS
                )
                // MFA callbacks get the typed status, and any other callback receives the same
                // response through onSuccess.
                if (callback is PayU3DS2MFACallback) callback.mfaRegistrationStatus(mfaResponse)
                else callback.onSuccess(mfaResponse)
                // State is cleared only after the caller is notified, and only on success; the
                // error path leaves it unchanged.
                ThreeDSHelper.resetState()
            }
            TridentityFlow.REGISTRATION -> {
                val mfaResponse = PayU3DS2MFAResponse(
                    PayU3DS2MFARequestType.REGISTRATION,
                    PayU3DS2MFAStatus.SUCCESS
                )
                if (callback is PayU3DS2MFACallback) callback.mfaRegistrationStatus(mfaResponse)
                else callback.onSuccess(mfaResponse)
                ThreeDSHelper.resetState()
            }
            else -> {
                // Success is not reported to the caller here; the challenge continues with the
                // caller's callback.
                ThreeDSHelper.launchChallenge(activity, parameter, callback)
            }
        }
    }

    override fun onError(code: Int, errorMessage: String) {
        when (flow) {
            TridentityFlow.REGISTRATION, TridentityFlow.DEREGISTRATION -> {
                if (callback is PayU3DS2MFACallback) {
                    when (flow) {
                        TridentityFlow.REGISTRATION -> {
                            // This failure response carries the message but not the code.
                            callback.mfaRegistrationStatus(
                                PayU3DS2MFAResponse(
                                    PayU3DS2MFARequestType.REGISTRATION,
                                    PayU3DS2MFAStatus.FAILED,
                                    errorMessage
                                )
                            )
                        }
                        // DeregisteredNotifier sends the same code 32 to
                        // TridentityManager.baseCallback; any other code, such as 5, yields
                        // MANUAL.
                        TridentityFlow.DEREGISTRATION -> {
                            // error code 32 means the device was de-registered automatically
                            callback.mfaRegistrationStatus(PayU3DS2MFAResponse(
                                PayU3DS2MFARequestType.DEREGISTRATION, PayU3DS2MFAStatus.FAILED,
                                errorMessage, deRegistrationType = if (code == 32) PayU3DSDeregisterType.AUTO else PayU3DSDeregisterType.MANUAL)
                            )
                        }
                        else -> callback.onError(code, errorMessage)
                    }
                } else {
                    // Non-MFA callbacks get the raw code and message for both flows.
                    callback.onError(code, errorMessage)
                }
            }
            else -> {
                // The event records only the retry_exhausted trigger; the error code and message
                // are not included.
                AnalyticsLogger.logEvent(
                    activity,
                    "PayU_Cards_CReq",
                    "OOB_OTP_TRANSACTION",
                    mapOf("trigger" to "retry_exhausted"),
                    null,
                    Level.Low,
                    LogType.Info,
                    400
                )
                // This is the same call as the success path, so the caller sees no Tridentity
                // error.
                ThreeDSHelper.launchChallenge(activity, parameter, callback)
            }
        }
    }
}
