/*
 * Starts a payment by requesting a PaymentHash for the payment params. PaymentHashListener
 * receives this service, the callback and the request. generatePostData puts the hash into the
 * params and builds card post params from them.
 */
package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.paymentparamhelper.PaymentPostParams
import com.payu.threeDS2.interfaces.listeners.PayU3DS2APIService
import com.payu.threeDS2.utils.HashGenerationUtils
import com.payu.threedsbase.data.ErrorResponse
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener

class PaymentApiService(val apiLayer: PayU3DS2ApiLayer): PayU3DS2APIService {

    var authOnly : String = "1"

    override fun callAPI(request : Any, callback: PayU3DS2Callback) {
        generateHash(request,callback,PaymentHashListener(callback,this, request))
    }

    /**
     * Always returns a new ErrorResponse and never inspects the params.
     */
    override fun validate(paymentParams: PaymentParams): ErrorResponse {
        return ErrorResponse()
    }

    override fun generateHash(param: Any,
                              callback: PayU3DS2Callback,
                              payUHashGeneratedListener: PayUHashGeneratedListener
    ) {
        // The cast throws ClassCastException if callAPI is given anything other than
        // PaymentParams.
        HashGenerationUtils.getHash(HashCommand.PaymentHash,
            param as PaymentParams, callback, payUHashGeneratedListener)
    }

    override fun generatePostData(request: PaymentParams, hash: String): Any {
        // Mutates the caller's params, so the hash stays set on the shared object after this
        // returns.
        request.hash=hash
        return PaymentPostParams(request, "CC").paymentPostParams
    }
}
