package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.config.InternalConfig
import com.payu.threeDS2.interfaces.listeners.PayU3DS2APIService
import com.payu.threeDS2.utils.HashGenerationUtils
import com.payu.threeDS2.utils.Utils
import com.payu.threedsbase.data.ErrorResponse
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener

/**
 * Implementation of PayU3DS2APIService to handle payment authentication.
 *
 * @property apiLayer The API layer providing context and configuration.
 */
class PayU3DS2ApiServiceImpl(val apiLayer: PayU3DS2ApiLayer) : PayU3DS2APIService {

    /**
     * Captured once per instance and read by both the hash and the Date header, so the two always
     * match.
     */
    val date: String = Utils.getCurrentDateInDDMMYYHHMMSSFormat()

    /**
     * Always returns a new default ErrorResponse without inspecting paymentParams.
     */
    override fun validate(paymentParams: PaymentParams): ErrorResponse = ErrorResponse()

    override fun callAPI(request: Any, callback: PayU3DS2Callback) {
        // The listener gets this same request, so the reference id it sends is the one that was
        // hashed.
        generateHash(request, callback, AuthenticateHashListener(callback, this, request))
    }

    /**
     * Always null, because the authenticate flow sends its id as a query parameter instead of a
     * body.
     */
    override fun generatePostData(request: PaymentParams, hash: String): Any? = null

    override fun generateHash(
        param: Any,
        callback: PayU3DS2Callback,
        payUHashGeneratedListener: PayUHashGeneratedListener
    ) {
        // param must be a String, and InternalConfig.key must be set, or this throws.
        HashGenerationUtils.getHash(
            InternalConfig.key!!, param as String, date,
            HashCommand.AuthenticatePaymentHash, callback, payUHashGeneratedListener
        )
    }
}
