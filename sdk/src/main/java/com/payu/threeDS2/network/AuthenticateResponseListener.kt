/*
 * Finishes the authenticate call by turning the HTTP outcome into analytics events and one
 * callback result. A reply is parsed as JSON. A status of "failure" becomes onError with code 1
 * and the server's errorMessage. Anything else is logged in full and passed on as the raw response
 * string. Transport failures are logged and forwarded with their own code and message. Each path
 * logs before it calls back.
 */
package com.payu.threeDS2.network

import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threeDS2.interfaces.listeners.PayUAsyncTaskResponse
import com.payu.threeDS2.utils.AnalyticsLogger
import com.payu.threeDS2.utils.payUAnalytics
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import org.json.JSONObject

internal class AuthenticateResponseListener(
    val service: PayU3DS2ApiServiceImpl,
    val request: ApiRequest,
    val callback: PayU3DS2Callback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any, responseTime: Long, httpCode: Int?) {
        // The response must be a JSON string with a status field; otherwise parsing or getString
        // throws before any callback.
        val respJson = JSONObject(response as String)

        // Any status other than exactly failure is treated as success.
        if (respJson.getString("status") == "failure") {
            AnalyticsLogger.payUAnalytics.logEvent(
                service.apiLayer.activity!!,
                "PayU_Cards_Authenticate_Payment",
                "failed",
                respJson.getString("errorMessage"),
                level = Level.High,
                logType = LogType.Error,
                time = responseTime,
                status = ResultStatus.Failed,
                httpCode = httpCode,
                url = request.url
            )
            callback.onError(1, respJson.getString("errorMessage"))
        } else {
            AnalyticsLogger.payUAnalytics.logEvent(
                service.apiLayer.activity!!,
                "PayU_Cards_Authenticate_Payment",
                "success",
                "${respJson}",
                time = responseTime,
                status = ResultStatus.Success,
                httpCode = httpCode,
                url = request.url
            )
            // Hands over the unparsed string, not respJson.
            callback.onSuccess(response)
        }
    }

    override fun onFailure(errorCode: Int, errorMessage: String, responseTime: Long, httpCode: Int?) {
        AnalyticsLogger.payUAnalytics.logFailure(
            service.apiLayer.activity!!,
            "PayU_Cards_Authenticate_Payment",
            "failed",
            Level.High,
            LogType.Error,
            ResultStatus.Failed,
            responseTime,
            "Error $errorMessage",
            errorCode,
            httpCode,
            request.url
        )
        callback.onError(errorCode, errorMessage)
    }
}
