/*
 * Runs the supplied callback after every SDK answer, success or error, and logs both with
 * ResultStatus.Fallback; nothing is reported to TridentityManager.baseCallback.
 */
package com.payu.threeDS2.utils

import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.wibmo.tridentity_headless.di.UpdateTransactionCallback
import org.json.JSONObject

internal class TransactionFallbackCallback(
    private val activity: AppCompatActivity,
    private val callback: ChallengeLaunchLambda
) : UpdateTransactionCallback {

    override fun onSuccess(event: JSONObject) {
        payUAnalytics.logEvent(activity, "PayU_Cards_Process_Transaction", "success", event.toString(), logType = LogType.Info, status = ResultStatus.Fallback)
        callback.invoke()
    }

    override fun onError(code: Int, error: String) {
        // The error message doubles as the event name here, unlike the fixed "failed" used by the
        // other callbacks.
        payUAnalytics.logEvent(activity, "PayU_Cards_Process_Transaction", error, "$code $error", code, Level.High, LogType.Error, status = ResultStatus.Fallback)
        callback.invoke()
    }
}
