/*
 * Turns the identity library's registration-start result into calls on the session callback. A
 * case-insensitive match of subParam.customerStatus against the success token forwards the status
 * to onSuccess. Everything else, including library errors, ends in onError with code 34.
 */
package com.payu.threeDS2.utils

import com.payu.threeDS2.enums.LogLevel
import com.payu.threeDS2.enums.Priority
import com.wibmo.tridentity_headless.di.RegistrationStatusCallBack
import org.json.JSONObject

/**
 * Maps the initiateRegistration result onto the session callback; every failure path reports code
 * 34, and is logged while the session's activity is still there.
 */
class InitiateRegistrationCallback: RegistrationStatusCallBack {
    override fun onSuccess(event: JSONObject) {
        // Null only when subParam is absent or is not an object; with subParam present but
        // customerStatus missing, optString gives an empty string, which takes the else branch
        // rather than run.
        val customerStatus =
            event.optJSONObject("subParam")
                ?.optString("customerStatus")
        customerStatus?.let {
            if (it.equals("registration_comm_success", true)) {
                TridentitySdkSession.callback?.onSuccess(it)
            } else {
                TridentitySdkSession.activityRef?.get()?.let { LoggingUtils.logMessage(
                    it,
                    "initiateRegistration",
                    "Registration failed",
                    Priority.HIGH,
                    LogLevel.ERROR
                ) }
                TridentitySdkSession.callback?.onError(
                    34,
                    "Registration failed"
                )
            }
        } ?: run {
            // Reached when the status is missing or no callback is registered
            TridentitySdkSession.activityRef?.get()?.let { LoggingUtils.logMessage(
                it,
                "initiateRegistration",
                "Registration failed",
                Priority.HIGH,
                LogLevel.ERROR
            ) }
            TridentitySdkSession.callback?.onError(
                34,
                "Registration failed"
            )
        }
    }

    /**
     * The library's own code appears only in the log text; the caller always receives 34 with the
     * bare error message.
     */
    override fun onError(code: Int, error: String) {
        // Logging is skipped when the activity has been collected, but the callback below is still
        // invoked.
        TridentitySdkSession.activityRef?.get()?.let { LoggingUtils.logMessage(
            it,
            "initiateRegistration",
            "$code $error",
            Priority.HIGH,
            LogLevel.ERROR
        ) }
        TridentitySdkSession.callback?.onError(34, error)
    }
}
