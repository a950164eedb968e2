/*
 * Routes the choice reported by the authentication mode selection screen to one of three outcomes:
 * a Tridentity out-of-band flow for biometrics, an OTP path, or an error on the merchant callback.
 * The OTP path forwards the status and reason code to TridentitySDK.processTransaction only when
 * the status is non-empty and TridentityManager still holds a live activity. Every other OTP case
 * starts the 3DS challenge directly through ChallengeLaunchLambda. Card, client and hash values
 * come from TridentityManager, and environment and config come from ThreeDSHelper. All of these
 * are read when invoke runs, not when the object is built.
 */
package com.payu.threeDS2.utils

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.enums.LogType
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.enums.AuthType
import com.payu.threedsbase.enums.TridentityFlow
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.wibmo.tridentity.sdk.TridentitySDK
import org.json.JSONObject

/**
 * Handles the choice made on the mode-selection screen. For OTP, token carries the status
 * and error carries the reason code.
 */
internal class AuthTypeResultLambda(
    private val activity: Activity,
    private val parameter: ChallengeParameter,
    private val callback: PayU3DS2BaseCallback
) : Function3<AuthType, String?, String?, Unit> {
    override fun invoke(
        authType: AuthType,
        token: String?,
        error: String?
    ) {
        when (authType) {
            AuthType.BIOMETRIC -> {
                val tridentityFlow = TridentityFlow.OOB_INITIATED
                // The cast throws ClassCastException for a plain Activity. In this document the
                // instance is built only after launchAuthNOptionsSelection has checked for
                // AppCompatActivity. The same OOB_INITIATED flow goes to both configure and the
                // listener, so the two agree on which flow is running.
                TridentityManager.configure(
                    activity as AppCompatActivity,
                    ThreeDSHelper.isProduction,
                    parameter,
                    tridentityFlow,
                    ThreeDSHelper.config,
                    TridentityFlowListener(activity, parameter, tridentityFlow, callback)
                )
            }

            AuthType.OTP -> {
                // Built once so the direct launches and the Tridentity fallback all start the same
                // challenge with the same parameter and callback.
                val challengeLaunchLambda =
                    ChallengeLaunchLambda(activity, parameter, callback)

                // Without a status the challenge is launched directly instead of going through Tridentity
                token?.let {
                    if (it.isNotEmpty()) {
                        // The activity here comes from TridentityManager, not from the
                        // constructor. If the reference is cleared, the challenge is launched
                        // directly.
                        val activityRef = TridentityManager.activityRef
                        val activity = activityRef?.get()
                        if (activityRef != null && activity != null) {
                            // In org.json, putting a null value removes the key, so a null reason
                            // code or card id is simply left out of the payload.
                            val jsonTokenParams = JSONObject()

                            jsonTokenParams.put("uid", TridentityManager.cardId)
                            jsonTokenParams.put("clientId",TridentityManager.clientId)
                            jsonTokenParams.put("hashKey", TridentityManager.hashKey)
                            jsonTokenParams.put("reasonCode", error)
                            jsonTokenParams.put("status", token)

                            AnalyticsLogger.logEvent(
                                activity, "PayU_Cards_Process_Transaction", "forwarded_to_tridentity",
                                jsonTokenParams.toString(), logType = LogType.Info)

                            // The challenge launcher is passed inside TransactionFallbackCallback,
                            // so the fallback route can still reach the standard 3DS challenge.
                            TridentitySDK.getInstance().processTransaction(
                                activity,
                                jsonTokenParams,
                                true, TransactionFallbackCallback(
                                    activity = activity,
                                    callback = challengeLaunchLambda
                                )
                            )
                        } else challengeLaunchLambda.invoke()
                    } else {
                        challengeLaunchLambda.invoke()
                    }
                } ?: challengeLaunchLambda.invoke()
            }

            AuthType.USER_CANCELLED -> {
                // Code 5 is also what ChallengeResultHandler.cancelled reports, so the merchant
                // sees one code for both kinds of cancellation.
                callback.onError(5, "User cancelled the transaction")
            }

            else -> {
                // Any AuthType not matched above ends the flow here with code 31.
                callback.onError(31, "User selected to do OTP authentication")
            }
        }
    }
}
