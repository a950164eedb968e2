/*
 * Declares the contract a 3DS2 service fills: send a request, validate payment params, obtain a
 * hash through the caller's callback and build post data.
 */
package com.payu.threeDS2.interfaces.listeners

import com.payu.paymentparamhelper.PaymentParams
import com.payu.threedsbase.data.ErrorResponse
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener

interface PayU3DS2APIService {
    fun callAPI(request: Any, callback: PayU3DS2Callback)
    fun validate(paymentParams: PaymentParams): ErrorResponse
    fun generateHash(param: Any, callback: PayU3DS2Callback, payUHashGeneratedListener: PayUHashGeneratedListener)
    /**
     * A call with two arguments resolves to the overload below, not to this default for isSi.
     */
    fun generatePostData(request: PaymentParams, hash: String, isSi: Boolean = false): Any?
        = generatePostData(request, hash)

    /** Services override either this form or the one with isSi; each form reaches the other. */
    fun generatePostData(request: PaymentParams, hash: String): Any? = generatePostData(request, hash, false)
}
