/*
 * Runs the authenticate-payment call in two steps. callAPI logs that a hash was requested and
 * starts generateHash, whose result lands in an AuthenticateHashListener that sends the network
 * request. generateHash builds the hash string from SdkConfig.key, the request string and the
 * service's fixed UTC date, then asks the caller to hash it through the callback. The listener
 * handed to the caller is wrapped, so that it and a 10 second timeout task share two flags.
 */
package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.HashStringHelper
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.config.SdkConfig
import com.payu.threeDS2.interfaces.listeners.PayU3DS2APIService
import com.payu.threeDS2.utils.AnalyticsLogger
import com.payu.threeDS2.utils.payUAnalytics
import com.payu.threeDS2.utils.GuardedHashListener
import com.payu.threeDS2.utils.HashTimeoutTask
import com.payu.threeDS2.utils.ThreeDS2Utils
import com.payu.threedsbase.data.ErrorResponse
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import kotlin.jvm.internal.Ref
import java.util.Timer

class PayU3DS2ApiServiceImpl(val apiLayer: ThreeDS2ApiLayer) : PayU3DS2APIService {

    /** For callers that hold a [PayU3DS2ApiLayer]. */
    constructor(apiLayer: PayU3DS2ApiLayer) : this(ThreeDS2ApiLayer(apiLayer))

    /**
     * Set once per instance, so the hashed date and the Date header sent later always match.
     */
    val utcDate = ThreeDS2Utils.getUTCDate()

    override fun callAPI(request: Any, callback: PayU3DS2Callback) {
        val startTime = System.currentTimeMillis()
        AnalyticsLogger.payUAnalytics.logEvent(
            apiLayer.activity!!,
            "PayU_Cards_Authenticate_Payment",
            "hash_requested",
            time = System.currentTimeMillis() - startTime
        )
        // The same request object is both the hashed input and the reference id sent in the
        // request.
        generateHash(request, callback, AuthenticateHashListener(this, startTime, callback, request))
    }

    override fun validate(paymentParams: PaymentParams): ErrorResponse {
        return ErrorResponse()
    }

    override fun generatePostData(request: PaymentParams, hash: String, isSi: Boolean): Any? {
        return null
    }

    override fun generateHash(param: Any, callback: PayU3DS2Callback, payUHashGeneratedListener: PayUHashGeneratedListener) {
        // param must be a String, and SdkConfig.key must be set.
        val hashString = HashStringHelper().getHashString(SdkConfig.key!!, param as String, utcDate, HashCommand.AuthenticatePaymentHash)
        val timerFired = Ref.BooleanRef()
        val hashReceived = Ref.BooleanRef()
        // Guards the hash request with a 10 second timeout
        Timer().schedule(HashTimeoutTask(timerFired, hashReceived, callback), 10000L)
        callback.generateHash(hashString, GuardedHashListener(timerFired, payUHashGeneratedListener, hashReceived))
    }
}
