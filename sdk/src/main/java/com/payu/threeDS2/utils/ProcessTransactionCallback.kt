/*
 * Relays transaction-update results to the session callback: success passes on the event's status
 * string, and failure reports code 33 after logging the library's code and message.
 */
package com.payu.threeDS2.utils

import com.payu.threeDS2.enums.LogLevel
import com.payu.threeDS2.enums.Priority
import com.wibmo.tridentity_headless.di.UpdateTransactionCallback
import org.json.JSONObject

class ProcessTransactionCallback: UpdateTransactionCallback {
    override fun onSuccess(event: JSONObject) {
        // optString yields an empty string when status is absent.
        TridentitySdkSession.callback?.onSuccess(event.optString("status"))
    }

    override fun onError(code: Int, error: String) {
        LoggingUtils.logMessage(
            TridentitySdkSession.activityRef?.get()!!,
            "processTransaction",
            "$code $error",
            Priority.HIGH,
            LogLevel.ERROR
        )
        TridentitySdkSession.callback?.onError(33, error)
    }
}
