package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.threeDS2.config.InternalConfig
import com.payu.threeDS2.constants.PayU3DS2Constants
import com.payu.threedsbase.data.BaseApiLayer
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import java.util.HashMap

/**
 * Listener for hash generation before initiating authentication API call.
 *
 * @property callback The callback to receive success/error.
 * @property apiService The API service for performing network calls.
 * @property request The original request object.
 */
class AuthenticateHashListener(
    private val callback: PayU3DS2Callback,
    private val apiService: PayU3DS2ApiServiceImpl,
    private val request: Any?
) : PayUHashGeneratedListener {

    /**
     * Sends the GET only once a non-empty hash arrives; otherwise it reports 105 and sends
     * nothing.
     */
    override fun onHashGenerated(map: HashMap<Any?, Any?>) {

        val hash = map[HashCommand.AuthenticatePaymentHash.hashName] as String?
        if (!hash.isNullOrEmpty()) {
            val requestPayload = RequestPayload()
            val headers = HashMap<String, String>()
            val body = HashMap<String, String>()
            // InternalConfig.key must already be set, or !! throws.
            headers[PayU3DS2Constants.KEY] = InternalConfig.key!!
            headers[PayU3DS2Constants.HASH] = hash
            // This is the same value generateHash hashed with, since date is fixed when the
            // service is constructed.
            headers[PayU3DS2Constants.DATE] = apiService.date

            // request must be a String or the cast throws. It is sent as a query parameter, not in
            // a body.
            body[PayU3DS2Constants.REFERENCE_ID] = request as String
            requestPayload.queryParams = body
            requestPayload.headers = headers
            // apiLayer must be a BaseApiLayer; its isProduction flag picks the production or test
            // host.
            val url = if ((apiService.apiLayer as BaseApiLayer).config.isProduction) {
                "https://secure.checkout.example/decoupled/AuthData"
            } else {
                "https://test.checkout.example/decoupled/AuthData"
            }
            requestPayload.url = url
            NetworkClient().executeRequest(
                "GET", requestPayload,
                AuthenticateResponseHandler(apiService, callback)
            )
        } else {
            callback.onError(105, "Hash cannot be null")
        }
    }
}
