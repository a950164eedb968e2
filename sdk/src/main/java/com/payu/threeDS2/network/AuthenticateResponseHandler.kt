/*
 * Turns replies from the authentication API into PayU3DS2Callback results. A reply that arrives is
 * parsed as JSON: a "FAILURE" status goes to onError with code 1 and the server's errorMessage,
 * and any other status goes to onSuccess with the original string. A transport failure goes to
 * onError with the code and message it came with. Each path logs under the authenticate tag with
 * the execution time before it calls the callback, and each path needs
 * apiService.apiLayer.activity to be non-null because of the !! operator.
 */
package com.payu.threeDS2.network

import com.payu.threeDS2.constants.LoggingConstants
import com.payu.threeDS2.constants.PayU3DS2Constants
import com.payu.threeDS2.interfaces.listeners.PayUAsyncTaskResponse
import com.payu.threeDS2.utils.LoggingUtils
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import org.json.JSONObject

/**
 * Handles the authentication API response and delegates callbacks.
 *
 * @property apiService The API service implementation.
 * @property callback The callback for result/error delegation.
 */
internal class AuthenticateResponseHandler(
    private val apiService: PayU3DS2ApiServiceImpl,
    private val callback: PayU3DS2Callback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any, executionTime: Long) {
        // The response must be a String holding a JSON object, and getString throws JSONException
        // when "status" is missing.
        val jsonObject = JSONObject(response as String)
        // Only the exact value "FAILURE" counts as an error, so "failure" or any other status
        // takes the success path.
        when (jsonObject.getString("status")) {
            "FAILURE" -> {
                LoggingUtils.logMessage(
                    activity = apiService.apiLayer.activity!!,
                    tag = LoggingConstants.AUTHENTICATE_PAYMENT_TAG,
                    message = jsonObject.getString("errorMessage"),
                    executionTime = executionTime
                )
                // Code 1 marks a failure reported in the reply body, apart from network error
                // codes.
                callback.onError(
                    1,
                    jsonObject.getString("errorMessage")
                )
            }

            else -> {
                LoggingUtils.logMessage(
                    activity = apiService.apiLayer.activity!!,
                    tag = LoggingConstants.AUTHENTICATE_PAYMENT_TAG,
                    message = PayU3DS2Constants.EMPTY_STRING,
                    executionTime = executionTime
                )
                // Passes on the raw response string, not the parsed JSONObject, so the caller
                // parses it again if it needs fields.
                callback.onSuccess(response)
            }

        }

    }

    override fun onFailure(errorCode: Int, errorMessage: String, executionTime: Long) {
        LoggingUtils.logMessage(
            activity = apiService.apiLayer.activity!!, tag = LoggingConstants.AUTHENTICATE_PAYMENT_TAG,
            message = LoggingConstants.LOGGING_ERROR_KEY + errorMessage,
            executionTime = executionTime
        )
        // Passes on the network client's own error code unchanged.
        callback.onError(errorCode, errorMessage)
    }
}
