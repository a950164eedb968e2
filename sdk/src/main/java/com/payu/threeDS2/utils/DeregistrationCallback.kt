/*
 * Turns the Tridentity deregistration result into an analytics event plus a call on
 * TridentityManager.baseCallback, which is skipped when no base callback is set.
 */
package com.payu.threeDS2.utils

import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.wibmo.tridentity_headless.di.DeregCallback
import org.json.JSONObject

class DeregistrationCallback(
    private val activity: AppCompatActivity
) : DeregCallback {

    override fun onSuccess(event: JSONObject) {
        // optString gives "" when "code" is missing, so such events fail; only "200" succeeds, and
        // that string itself is what onSuccess receives.
        val code = event.optString("code")
        if (code.equals("200", true)) {
            payUAnalytics.logEvent(activity, "PayU_Cards_Deregister", "success", event.toString(), logType = LogType.Info, status = ResultStatus.Success)
            TridentityManager.baseCallback?.onSuccess(code)
        } else {
            payUAnalytics.logEvent(activity, "PayU_Cards_Deregister", "failed", event.toString(), errorSeverity = Level.High, logType = LogType.Error, status = ResultStatus.Failed)
            TridentityManager.baseCallback?.onError(40, "DeRegistration failed")
        }
    }

    override fun onError(code: Int, error: String) {
        payUAnalytics.logEvent(activity, "PayU_Cards_Deregister", "failed", "$code $error", code, Level.High, LogType.Error, status = ResultStatus.Failed)
        // Both failure paths report code 40; this one passes on the SDK's message, while its own
        // code appears only in the log.
        TridentityManager.baseCallback?.onError(40, error)
    }

}
