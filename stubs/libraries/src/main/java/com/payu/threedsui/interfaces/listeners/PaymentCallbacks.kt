package com.payu.threedsui.interfaces.listeners

import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener

// Stand-ins for the payment-UI module's merchant callbacks.

/** Outcome of a flow the UI module runs (a coupled payment or a web redirection). */
interface PayU3DS2PaymentBaseCallback {
    fun onSuccess(response: Any)
    fun onError(failure: Int, message: String)
}

/** A coupled payment's callback: also signs the gateway calls' hash strings on the merchant's server. */
interface PayU3DS2PaymentCallback : PayU3DS2PaymentBaseCallback {
    fun generateHash(hashString: String, listener: PayUHashGeneratedListener)
}
