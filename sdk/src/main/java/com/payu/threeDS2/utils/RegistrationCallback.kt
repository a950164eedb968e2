/*
 * Relays registration outcome and progress from the Tridentity SDK to analytics and to
 * TridentityManager.baseCallback.
 */
package com.payu.threeDS2.utils

import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.wibmo.tridentity_headless.di.RegistrationStatusCallBack
import org.json.JSONException
import org.json.JSONObject

class RegistrationCallback(
    private val activity: AppCompatActivity
) : RegistrationStatusCallBack {

    override fun onSuccess(event: JSONObject) {
        // Only a case-insensitive registration_comm_success counts as registered; a missing
        // subParam or customerStatus gives null and falls to the failure branch with code 34.
        val status = event.optJSONObject("subParam")?.optString("customerStatus")
        if (status.equals("registration_comm_success", true)) {
            payUAnalytics.logEvent(activity, "PayU_Cards_Registration", "success", event.toString(), logType = LogType.Info, status = ResultStatus.Success)
            TridentityManager.baseCallback?.onSuccess(status ?: "")
        } else {
            payUAnalytics.logEvent(activity, "PayU_Cards_Registration", "failed", event.toString(), errorSeverity = Level.High, logType = LogType.Error, status = ResultStatus.Failed)
            TridentityManager.baseCallback?.onError(34, "Registration failed")
        }
    }

    override fun onError(code: Int, error: String) {
        payUAnalytics.logEvent(activity, "PayU_Cards_Registration", "failed", "$code $error", code, Level.High, LogType.Error, status = ResultStatus.Failed)
        // Uses the same code 34 as a non-success status, but carries the SDK's message instead of
        // the fixed "Registration failed".
        TridentityManager.baseCallback?.onError(34, error)
    }

    override fun onRegistrationProgress(progressJson: String) {
        // Each progress string is parsed and forwarded to onStatusUpdate; malformed JSON is only
        // logged with the parser's message, and the client receives no update for it.
        try {
            val json = JSONObject(progressJson)
            payUAnalytics.logEvent(activity, "PayU_Cards_Registration", json.optString("message"), progressJson)
            TridentityManager.baseCallback?.onStatusUpdate(json)
        } catch (e: JSONException) {
            payUAnalytics.logEvent(activity, "PayU_Cards_Registration", e.message.orEmpty(), progressJson)
        }
    }
}
