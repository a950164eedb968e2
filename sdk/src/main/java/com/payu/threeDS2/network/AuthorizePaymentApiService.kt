/*
 * Validates payment parameters for an authorize-payment call, then asks HashGenerationUtils for an
 * AuthorizePaymentHash and lets an AuthorizeHashListener carry on once the hash arrives. callAPI
 * always runs validate first. Any error code goes straight to the callback, and no hash is
 * requested. The listener is handed this service, so it can later call generatePostData, which
 * builds the post data from the hash and the same PaymentParams. Apart from apiLayer, whose
 * activity is used to log validation failures, the service holds no state.
 */
package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.interfaces.listeners.PayU3DS2APIService
import com.payu.threeDS2.utils.HashGenerationUtils
import com.payu.threeDS2.utils.HashPostDataUtils
import com.payu.threeDS2.utils.LoggingUtils
import com.payu.threedsbase.data.ErrorResponse
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener

class AuthorizePaymentApiService(val apiLayer: PayU3DS2ApiLayer) : PayU3DS2APIService {

    /**
     * request must be a PaymentParams, or the cast throws ClassCastException before any validation
     * runs.
     */
    override fun callAPI(request: Any, callback: PayU3DS2Callback) {
        val response = validate(request as PaymentParams)
        // Every branch of validate sets errorMessage together with errorCode, which is what the !!
        // on both fields relies on here; a null errorCode means the params passed.
        response.errorCode?.let {
            callback.onError(response.errorCode!!, response.errorMessage!!)
        } ?: run {
            generateHash(
                request,
                callback,
                AuthorizeHashListener(callback, this, request)
            )
        }
    }

    /**
     * The checks run in order: amount, then key, then txnId. A later failing check overwrites the
     * earlier code and message, so a bad amount combined with an empty key reports 102, not 103.
     */
    override fun validate(params: PaymentParams): ErrorResponse {
        val response = ErrorResponse()

        try {
            if (!params.amount.isNullOrEmpty())
                params.amount.toDouble()
        } catch (e: NumberFormatException) {
            LoggingUtils.logMessage(
                apiLayer.activity!!,
                "Authorize Payment API",
                "Authorize Payment Validation Amount should be a Double value example 5.00"
            )
            response.errorCode = 103
            response.errorMessage = "Amount should be a Double value example 5.00"
        } catch (e: NullPointerException) {
            LoggingUtils.logMessage(
                apiLayer.activity!!,
                "Authorize Payment API",
                "Authorize Payment Validation Amount should be a Double value example 5.00"
            )
            response.errorCode = 103
            response.errorMessage = "Amount should be a Double value example 5.00"
        }

        // Only one of key and txnId is reported: with both empty, the result is 102.
        if (params.key.isNullOrEmpty()) {
            LoggingUtils.logMessage(
                apiLayer.activity!!,
                "Authorize Payment API",
                "Authorize Payment Validation Merchant key cannot be null or empty"
            )
            response.errorCode = 102
            response.errorMessage = "Merchant key cannot be null or empty"
        } else if (params.txnId.isNullOrEmpty()) {
            LoggingUtils.logMessage(
                apiLayer.activity!!,
                "Authorize Payment API",
                "Authorize Payment Validation Transaction id cannot be null or empty"
            )
            response.errorCode = 104
            response.errorMessage = "Transaction id cannot be null or empty"
        }
        return response
    }

    /**
     * The whole PaymentParams goes to getHash. The result reaches payUHashGeneratedListener, and
     * callback is passed along with it.
     */
    override fun generateHash(
        param: Any,
        callback: PayU3DS2Callback,
        payUHashGeneratedListener: PayUHashGeneratedListener
    ) {
        HashGenerationUtils.getHash(
            HashCommand.AuthorizePaymentHash,
            param as PaymentParams,
            callback,
            payUHashGeneratedListener
        )
    }

    /**
     * Called back by the hash listener once the hash is known. The hash is paired with the
     * AuthorizePaymentHash name and the original request to build the post data.
     */
    override fun generatePostData(request: PaymentParams, hash: String): Any? {
        return HashPostDataUtils.buildPostData(
            HashCommand.AuthorizePaymentHash.hashName,
            hash,
            request
        )
    }
}
