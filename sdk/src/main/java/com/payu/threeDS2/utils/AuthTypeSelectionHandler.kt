/*
 * Maps the user's chosen AuthType to the next step of a 3DS challenge. BIOMETRIC starts a
 * Tridentity session in the OOB_INITIATED flow, and OTP launches the challenge directly.
 * USER_CANCELLED reports error 5 to the base callback, and any other value logs and reports error
 * 31 to the optional payment callback. The biometric session's outcome returns through
 * ChallengeCallbackAdapter, which in this flow launches the challenge on both success and error.
 */
package com.payu.threeDS2.utils

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.enums.LogLevel
import com.payu.threeDS2.enums.Priority
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.enums.AuthType
import com.payu.threedsbase.enums.TridentityFlow
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsui.interfaces.listeners.PayU3DS2PaymentCallback

/**
 * Implements (AuthType) -> Unit, so an instance can be handed over wherever a selection handler
 * lambda is expected.
 */
class AuthTypeSelectionHandler(
    private val activity: Activity,
    private val parameter: ChallengeParameter,
    private val callback: PayU3DS2BaseCallback,
    private val paymentCallback: PayU3DS2PaymentCallback?
) : (AuthType) -> Unit {

    override fun invoke(selectedAuthType: AuthType) {
        when (selectedAuthType) {
            AuthType.BIOMETRIC -> {
                // The activity must be an AppCompatActivity, or the unchecked cast throws; if
                // mfaParams is null, every MFA field passed is null.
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
                    flow = TridentityFlow.OOB_INITIATED,
                    config = ThreeDS2Helper.config,
                    paymentCallback = ChallengeCallbackAdapter(
                        activity, parameter,
                        TridentityFlow.OOB_INITIATED, callback
                    )
                )
            }

            AuthType.OTP -> {
                ThreeDS2Helper.launchChallenge(activity, parameter, callback)
            }

            AuthType.USER_CANCELLED -> {
                callback.onError(5, "User cancelled the transaction")
            }

            else -> {
                LoggingUtils.logMessage(
                    activity,
                    "selectionScreen",
                    "31 User selected to do OTP authentication",
                    Priority.LOW,
                    LogLevel.INFO
                )
                // This goes to paymentCallback rather than callback, and nothing is reported when
                // paymentCallback is null.
                paymentCallback?.onError(
                    31, "User selected to do OTP authentication"
                )
            }
        }
    }
}
