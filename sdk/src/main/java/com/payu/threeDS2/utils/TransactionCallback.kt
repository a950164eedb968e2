/*
 * Relays transaction outcome and progress from the Tridentity SDK to analytics and
 * TridentityManager.baseCallback; ConfigurationCallback attaches it in the OOB_INITIATED flow.
 */
package com.payu.threeDS2.utils

import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.wibmo.tridentity_headless.di.UpdateTransactionCallback
import org.json.JSONException
import org.json.JSONObject

class TransactionCallback(
    private val activity: AppCompatActivity
) : UpdateTransactionCallback {

    override fun onSuccess(event: JSONObject) {
        payUAnalytics.logEvent(activity, "PayU_Cards_Transaction", "success", event.toString(), logType = LogType.Info, status = ResultStatus.Success)
        // Every SDK success is passed through with its "status" field unchecked; optString turns a
        // missing field into an empty string.
        TridentityManager.baseCallback?.onSuccess(event.optString("status"))
    }

    override fun onError(code: Int, error: String) {
        payUAnalytics.logEvent(activity, "PayU_Cards_Transaction", "failed", "$code $error", code, Level.High, LogType.Error, status = ResultStatus.Failed)
        // Errors reach the client as code 33 with the SDK's message.
        TridentityManager.baseCallback?.onError(33, error)
    }

    override fun onTransactionProgress(progressJson: String) {
        // As with registration progress, malformed JSON is logged but never forwarded.
        try {
            val json = JSONObject(progressJson)
            payUAnalytics.logEvent(activity, "PayU_Cards_Transaction", json.optString("message"), progressJson)
            TridentityManager.baseCallback?.onStatusUpdate(json)
        } catch (e: JSONException) {
            payUAnalytics.logEvent(activity, "PayU_Cards_Transaction", e.message.orEmpty(), progressJson)
        }
    }
}
