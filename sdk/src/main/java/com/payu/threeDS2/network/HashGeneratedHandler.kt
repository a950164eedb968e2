/*
 * Continues a payment once the host app returns the hash. It builds the form body from the payment
 * params and the hash, picks the production or test endpoint, and logs the body with card data
 * removed. It then posts the body with an ApiResponseHandler that reports to the same callback. A
 * missing hash or an ERROR post-data result ends early in callback.onError, and no request is
 * sent.
 */
package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.paymentparamhelper.PostData
import com.payu.threeDS2.config.SdkConfig
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener

/**
 * startTime is taken in callAPI, so logged durations include the wait for the host's hash. request
 * must be the PaymentParams that was passed to callAPI.
 */
class HashGeneratedHandler(private val hashCommand: HashCommand, private val apiService: ThreeDS2ApiService, private val startTime: Long, private val callback: PayU3DS2Callback, private val request: Any?): PayUHashGeneratedListener {

    override fun onHashGenerated(hashMap: HashMap<*, *>) {
        // The host must return the hash under the name of the command chosen in callAPI. A null or
        // empty value leads to error 105.
        val hashString = hashMap[hashCommand.hashName] as String?
        if (hashString != null && hashString.isNotEmpty()) {
            val result = apiService.generatePostData(request as PaymentParams, hashString) as PostData
            // An ERROR status in any letter case carries its own code and message in result.code
            // and result.result, and both are forwarded as they are.
            if (result.status.equals("ERROR", ignoreCase = true)) {
                ThreeDS2ApiService.logEvent(apiService, "failed", "onError ${result.code} ${result.result}", logType = LogType.Error, level = Level.High, duration = System.currentTimeMillis() - startTime, status=ResultStatus.Failed)
                callback.onError(result.code, result.result)
                return
            }

            val baseUrl = if (apiService.apiLayer.config.isProduction)
                "https://secure.gateway.example/_payment" else "https://test.gateway.example/_payment"

            val request = ApiRequest().apply {
                url = baseUrl
                // Written onto the shared service, so once authenticate-only sets "2" it stays for later
                // requests through the same service.
                if (SdkConfig.authenticateOnly) {
                    apiService.authOnly = "2"
                }

                // On success, result.result is the form-encoded payment body, and the
                // txn_s2s_flow, auth_only and termUrl fields are appended to it.
                body = "${result.result}" +
                        "&txn_s2s_flow=4" +
                        "&auth_only=${apiService.authOnly}" +
                        "&termUrl=https://acs.gateway.example/termUrl/DecoupledResponse"
            }

            // Logged request parameters leave out the 3DS2 request data and the card details
            val loggedParams = result.result.split("&")
                .filterNot { it.substringBefore("=") in setOf("threeDS2RequestData", "ccnum", "ccname", "ccvv", "ccexpmon", "ccexpyr") }
                .joinToString("&")

            ThreeDS2ApiService.logEvent(apiService,"api_params",loggedParams, url = request.url)

            // The response handler gets the built request, so its log events carry this same URL.
            HttpRequestSender().send("POST", request, ApiResponseHandler(request, apiService, callback))
            } else {
                ThreeDS2ApiService.logEvent(
                    apiService,
                    "failed",
                    "Error Hash cannot be null",
                    statusCode = 105,
                    logType = LogType.Error,
                    level = Level.High,
                    duration = System.currentTimeMillis() - startTime,
                    status=ResultStatus.Failed
                )
                callback.onError(105, "Hash cannot be null")
            }
        }

}
