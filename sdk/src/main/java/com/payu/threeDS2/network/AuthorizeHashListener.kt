/*
 * Waits for generated hashes and, when the authorize-payment hash is present, builds the POST body
 * from the request and that hash. It sends the body to the production or test AuthorizeTransaction
 * endpoint, chosen by config.isProduction, and AuthorizeResponseHandler handles the reply. A
 * missing or empty hash reports error 105 and sends nothing.
 */
package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import java.util.HashMap

internal class AuthorizeHashListener(
    private val callback: PayU3DS2Callback,
    private val apiService: AuthorizePaymentApiService,
    private val request: Any?
) : PayUHashGeneratedListener {
    override fun onHashGenerated(map: HashMap<Any?, Any?>) {
        val hash = map[HashCommand.AuthorizePaymentHash.hashName] as String?
        if (!hash.isNullOrEmpty()) {
            // request must be a PaymentParams here, and a null or other type throws at the cast.
            val postData = apiService.generatePostData(request as PaymentParams, hash)
            val requestPayload = RequestPayload()

            val url = if (apiService.apiLayer.config.isProduction) {
                "https://secure.checkout.example/AuthorizeTransaction.php"
            } else {
                "https://test.checkout.example/AuthorizeTransaction.php"
            }

            requestPayload.url = url
            // The body sent is the string form of whatever generatePostData returned.
            requestPayload.body = postData.toString()
            NetworkClient().executeRequest(
                "POST", requestPayload,
                AuthorizeResponseHandler(apiService, callback)
            )

        } else {
            callback.onError(105, "Hash cannot be null")
        }
    }
}
