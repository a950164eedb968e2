/*
 * Handles the answer to a registration-status check by logging it to analytics, updating
 * SdkConfig.deviceDeregistered, and then either reporting to TridentityManager.baseCallback or
 * showing the de-register screen.
 */
package com.payu.threeDS2.utils

import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.config.SdkConfig
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threedsbase.constants.PayU3DS2ErrorConstants
import com.payu.threedsui.SdkUiInitializer
import com.payu.threedsui.uiCustomisation.UICustomisation
import com.wibmo.tridentity_headless.di.RegistrationStatusCallBack
import org.json.JSONObject

/**
 * Success clears the de-registered flag and error sets it. Only a case-insensitive registration_comm_success
 * counts as intact.
 */
class IntactCheckCallback internal constructor(private val activity: AppCompatActivity, private val uiCustomisation: UICustomisation) : RegistrationStatusCallBack {

    override fun onSuccess(event: JSONObject) {
        // Cleared before the status is read, so a success event with a non-intact status still
        // leaves the flag false while reporting code 32.
        SdkConfig.deviceDeregistered = false
        val status = event.optJSONObject("subParam")?.optString("customerStatus")
        // A missing subParam or customerStatus yields null, and a null receiver never equals the
        // literal, so such events take the de-registered branch.
        if (status.equals("registration_comm_success", true)) {
            payUAnalytics.logEvent(activity, "PayU_Cards_IntactCheck", "success", event.toString(), logType = LogType.Info, status = ResultStatus.Success)
            TridentityManager.baseCallback?.onSuccess(status ?: "")
        } else {
            payUAnalytics.logEvent(activity, "PayU_Cards_IntactCheck", "failed", "32 Device de-registered", 32, Level.High, LogType.Info, status = ResultStatus.Failed)
            TridentityManager.baseCallback?.onError(32, "Device de-registered")
        }
    }

    override fun onError(code: Int, error: String) {
        SdkConfig.deviceDeregistered = true
        payUAnalytics.logEvent(activity, "PayU_Cards_IntactCheck", "failed", "$code $error", code, Level.High, LogType.Error, status = ResultStatus.Failed)
        // Codes in RBA_ALREADY_DEREGISTERED_CODE show the de-register screen with
        // DeRegisteredNotifier as its action instead of calling baseCallback here; every other
        // code reports 37 with the SDK's message.
        if (code in PayU3DS2ErrorConstants.RBA_ALREADY_DEREGISTERED_CODE) {
            SdkUiInitializer.showDeRegisterScreen(activity, uiCustomisation, TridentityManager.bankLogoUrl, code, error, DeRegisteredNotifier)
        } else {
            TridentityManager.baseCallback?.onError(37, error)
        }
    }

}
