/*
 * Continues a payment once its hash is ready. The hash is read from the map and turned into post
 * data by PaymentApiService.generatePostData, then extra form fields are appended and
 * NetworkClient POSTs the result. The reply goes to a PaymentResponseHandler built around the same
 * service and callback. A missing hash or a post-data error is sent to the callback and stops the
 * flow before any request is made.
 */
package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.paymentparamhelper.PostData
import com.payu.threeDS2.config.InternalConfig
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener

class PaymentHashListener(
    private val callback: PayU3DS2Callback,
    private val paymentApi: PaymentApiService,
    private val request: Any
) : PayUHashGeneratedListener {

    override fun onHashGenerated(map: HashMap<Any?, Any?>) {
        // The map is keyed by hash name. A missing or empty PaymentHash entry yields error 105.
        val hash = map[HashCommand.PaymentHash.hashName] as String?
        if (hash.isNullOrEmpty()) {
            callback.onError(105, "Hash cannot be null")
            return
        }

        val data = paymentApi.generatePostData(request as PaymentParams, hash) as PostData
        // status is compared ignoring case; on ERROR, data.code and data.result are passed to the
        // callback as the error code and text.
        if (data.status.equals("ERROR", true)) {
            callback.onError(data.code, data.result)
            return
        }

        val requestPayload = RequestPayload().apply {
            // The isProduction flag in apiLayer.config picks the production or the test endpoint.
            url = if (paymentApi.apiLayer.config.isProduction)
                "https://secure.gateway.example/_payment"
            else
                "https://test.gateway.example/_payment"

            // Writes authOnly on the shared service instance, so it stays "2" for later requests
            // made through it.
            if (InternalConfig.authenticateOnly) paymentApi.authOnly = "2"

            val bodyBuilder = StringBuilder()
            // data.result is already the form body; extra fields are appended with "&", and
            // auth_only carries paymentApi.authOnly.
            bodyBuilder.append(data.result)
                .append("&txn_s2s_flow=4")
                .append("&auth_only=").append(paymentApi.authOnly)
                .append("&termUrl=")

            val termUrl = if (paymentApi.apiLayer.config.isProduction) {
                "https://acssimuat.gateway-sim.example/termUrl/DecoupledResponse"
            } else {
                "https://acssimuat.gateway-sim.example/termUrl/DecoupledResponse"
            }
            bodyBuilder.append(termUrl)
            body = bodyBuilder.toString()
        }

        // A new NetworkClient is created for each payment request, and the response handler shares
        // paymentApi and callback with this listener.
        NetworkClient().executeRequest("POST", requestPayload, PaymentResponseHandler(paymentApi, callback))
    }
}
