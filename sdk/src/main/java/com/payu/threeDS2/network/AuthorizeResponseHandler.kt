/*
 * Forwards the outcome of the authorize-payment request to the callback: a success passes the
 * response through unchanged, and a failure passes its code and message. Unlike the authenticate
 * handler, it never reads a status from the body. It logs only when an activity is present.
 */
package com.payu.threeDS2.network

import com.payu.threeDS2.constants.LoggingConstants
import com.payu.threeDS2.constants.PayU3DS2Constants
import com.payu.threeDS2.interfaces.listeners.PayUAsyncTaskResponse
import com.payu.threeDS2.utils.LoggingUtils
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback

internal class AuthorizeResponseHandler(val apiService: AuthorizePaymentApiService,
                                        val callback: PayU3DS2Callback) : PayUAsyncTaskResponse {
    /**
     * The response reaches the caller as-is, with no parsing or checks.
     */
    override fun onSuccess(response: Any, executionTime: Long) {
        // Logged only when the layer has an activity; the callback runs either way.
        apiService.apiLayer.activity?.let { LoggingUtils.logMessage(
            activity = it,
            tag = LoggingConstants.AUTHORIZE_PAYMENT_TAG,
            message = PayU3DS2Constants.EMPTY_STRING,
            executionTime = executionTime
        ) }
        callback.onSuccess(response)
    }

    override fun onFailure(errorCode: Int, errorMessage: String, executionTime: Long) {
        apiService.apiLayer.activity?.let { LoggingUtils.logMessage(
            activity = it,
            tag = LoggingConstants.AUTHORIZE_PAYMENT_TAG,
            message = LoggingConstants.LOGGING_ERROR_KEY + errorMessage,
            executionTime
        ) }
        // The error code is passed through as the network client reported it.
        callback.onError(errorCode, errorMessage)
    }
}
