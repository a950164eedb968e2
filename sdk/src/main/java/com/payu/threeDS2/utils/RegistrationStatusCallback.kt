/*
 * Handles the result of the registration-status check. Success marks the device as registered,
 * then forwards the status only if it matches the success token and otherwise reports 32. Errors
 * mark the device as de-registered, then either open the de-register screen or report 37. The
 * deregistered flag lives in InternalConfig and is written before any callback runs.
 */
package com.payu.threeDS2.utils

import com.payu.threeDS2.config.InternalConfig
import com.payu.threeDS2.enums.LogLevel
import com.payu.threeDS2.enums.Priority
import com.payu.threedsbase.constants.PayU3DS2ErrorConstants
import com.payu.threedsui.SdkUiInitializer
import com.payu.threedsui.uiCustomisation.UICustomisation
import com.wibmo.tridentity_headless.di.RegistrationStatusCallBack
import org.json.JSONObject

class RegistrationStatusCallback(val uiCustomisation: UICustomisation?): RegistrationStatusCallBack {

    override fun onSuccess(event: JSONObject) {
        // Cleared on any success response, even when the status below does not match.
        InternalConfig.deviceDeregistered = false
        val customerStatus =
            event.optJSONObject("subParam")
                ?.optString("customerStatus")

        // The == true comparison also sends a null status (no subParam) to the error branch.
        if (customerStatus?.equals("registration_comm_success",true) == true) {
            TridentitySdkSession.callback?.onSuccess(customerStatus)
        } else {
            LoggingUtils.logMessage(
                TridentitySdkSession.activityRef?.get()!!,
                "checkRegistrationStatus",
                "32 Device de-registered",
                Priority.HIGH,
                LogLevel.INFO
            )
            TridentitySdkSession.callback?.onError(
                32,
                "Device de-registered"
            )
        }
    }

    override fun onError(code: Int, error: String) {
        InternalConfig.deviceDeregistered = true
        LoggingUtils.logMessage(
            TridentitySdkSession.activityRef?.get()!!,
            "checkRegistrationStatus",
            "$code $error",
            Priority.HIGH,
            LogLevel.ERROR
        )
        // Codes listed in RBA_ALREADY_DEREGISTERED_CODE get the screen, driven by
        // DeRegisterCallback, and the session callback is not called here; every other code
        // reaches the caller as 37.
        if (PayU3DS2ErrorConstants.RBA_ALREADY_DEREGISTERED_CODE.contains(code)) {
            SdkUiInitializer.showDeRegisterScreen(
                TridentitySdkSession.activityRef?.get()!!,
                uiCustomisation,
                TridentitySdkSession.bankLogo,
                error,
                DeRegisterCallback
            )
        } else {
            TridentitySdkSession.callback?.onError(
                37,
                error
            )
        }
    }
}
