/*
 * Receives the hash the caller produced for an authenticate request and turns it into the network
 * call. A missing or empty hash is logged and reported as error 105, and nothing is sent.
 * Otherwise a GET request is built. Its headers are SdkConfig.key, the hash and the service's UTC
 * date, and its only parameter is the reference id. The request goes to the production or test
 * host. It is sent with an AuthenticateResponseListener that logs the reply and completes the same
 * callback.
 */
package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.threeDS2.config.SdkConfig
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threeDS2.utils.AnalyticsLogger
import com.payu.threeDS2.utils.payUAnalytics
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener

internal class AuthenticateHashListener(
    val service: PayU3DS2ApiServiceImpl,
    val startTime: Long,
    val callback: PayU3DS2Callback,
    val referenceId: Any
) : PayUHashGeneratedListener {

    override fun onHashGenerated(map: HashMap<*, *>) {
        // A missing entry yields null; a value that is not a String throws here.
        val hashResponse = map[HashCommand.AuthenticatePaymentHash.hashName] as String?

        if (hashResponse.isNullOrEmpty()) {
            AnalyticsLogger.payUAnalytics.logEvent(
                service.apiLayer.activity!!,
                "PayU_Cards_Authenticate_Payment",
                "failed",
                "Error Hash cannot be null",
                105,
                Level.High,
                LogType.Error,
                startTime,
                ResultStatus.Failed
            )
            callback.onError(105, "Hash cannot be null")
            return
        }

        val request = ApiRequest()
        val headers = HashMap<String, Any?>()
        val data = HashMap<String, Any?>()

        // SdkConfig.key must be set, or this throws.
        headers["key"] = SdkConfig.key!!
        headers["hash"] = hashResponse
        // Must equal the date hashed in generateHash; both read the service's single utcDate.
        headers["Date"] = service.utcDate

        // A reference id of any type other than String throws ClassCastException.
        data["referenceId"] = referenceId as String

        request.params = data
        request.headers = headers

        // The production flag picks the host.
        request.url = if (service.apiLayer.config.isProduction) {
            "https://secure.gateway.example/decoupled/AuthData"
        } else {
            "https://test.gateway.example/decoupled/AuthData"
        }

        AnalyticsLogger.payUAnalytics.logEvent(
            service.apiLayer.activity!!,
            "PayU_Cards_Authenticate_Payment",
            "AuthenticationRequestParameters",
            request.body,
            url = request.url
        )
        HttpRequestSender().send("GET", request, AuthenticateResponseListener(service, request, callback))
    }
}
