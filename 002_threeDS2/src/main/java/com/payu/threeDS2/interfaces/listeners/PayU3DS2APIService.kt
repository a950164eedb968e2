package com.payu.threeDS2.interfaces.listeners

import com.payu.paymentparamhelper.PaymentParams
import com.payu.threedsbase.data.ErrorResponse
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener

/**
 * Calls run in this order: callAPI starts generateHash, and the hash listener then builds the
 * request and sends it.
 */
internal interface PayU3DS2APIService {

    fun validate(paymentParams: PaymentParams): ErrorResponse

    fun generatePostData(
        request: PaymentParams,
        hash: String,
    ): Any?

    fun callAPI(request: Any, callback: PayU3DS2Callback)

    /**
     * Asynchronous: the hash comes back through payUHashGeneratedListener, not as a return value.
     */
    fun generateHash(
        param: Any,
        callback: PayU3DS2Callback,
        payUHashGeneratedListener: PayUHashGeneratedListener
    )


}
