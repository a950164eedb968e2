/*
 * Reports the outcome of an authorize-payment request, first to analytics and then to the caller's
 * PayU3DS2Callback. The network layer calls onSuccess or onFailure, and each logs one
 * "PayU_Cards_Authorize_Payment" event with the request URL, response time and HTTP code before
 * forwarding the result.
 */
package com.payu.threeDS2.network

import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threeDS2.interfaces.listeners.PayUAsyncTaskResponse
import com.payu.threeDS2.utils.AnalyticsLogger
import com.payu.threeDS2.utils.payUAnalytics
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback

/**
 * service is used only to reach apiLayer.activity for logging.
 */
internal class AuthorizeResponseListener(
    val service: AuthorizePaymentService,
    val request: ApiRequest,
    val callback: PayU3DS2Callback
) : PayUAsyncTaskResponse {

    /**
     * The body is not inspected, so every response that reaches here is reported as a success.
     */
    override fun onSuccess(response: Any, responseTime: Long, httpCode: Int?) {
        // If activity is null, the !! throws here, so the callback below is never reached.
        AnalyticsLogger.payUAnalytics.logEvent(
            service.apiLayer.activity!!,
            "PayU_Cards_Authorize_Payment",
            "api_success",
            response.toString(),
            time = responseTime,
            status = ResultStatus.Success,
            httpCode = httpCode,
            url = request.url
        )
        // Passes the response object as received, not its string form.
        callback.onSuccess(response)
    }

    /**
     * Requires apiLayer.activity to be set; forwards errorCode and errorMessage unchanged.
     */
    override fun onFailure(errorCode: Int, errorMessage: String, responseTime: Long, httpCode: Int?) {
        // Analytics get the message with an "Error " prefix, while the callback gets it
        // unprefixed.
        AnalyticsLogger.payUAnalytics.logFailure(
            service.apiLayer.activity!!,
            "PayU_Cards_Authorize_Payment",
            "api_failed",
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
