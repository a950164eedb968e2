/*
 * Authorizes a card payment: callAPI validates the PaymentParams, logs analytics under the
 * AUTHORIZE_PAYMENT action, and then asks the merchant app for a hash of the AuthorizePaymentHash
 * string through PayU3DS2Callback.generateHash. callAPI is the entry point. It stops with
 * callback.onError on the error validate recorded. Otherwise it passes an
 * AuthorizePaymentHashListener holding the start time, callback and params to generateHash.
 * generateHash schedules a 10-second timer task and wraps that listener in GuardedHashListener,
 * handing the same two flag objects to both. generatePostData builds the post body once a hash
 * exists.
 */
package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.HashStringHelper
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threeDS2.interfaces.listeners.PayU3DS2APIService
import com.payu.threeDS2.utils.AnalyticsLogger
import com.payu.threeDS2.utils.payUAnalytics
import com.payu.threeDS2.utils.GuardedHashListener
import com.payu.threeDS2.utils.HashPostDataBuilder
import com.payu.threeDS2.utils.HashTimeoutTask
import com.payu.threedsbase.data.ErrorResponse
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import java.util.Timer
import kotlin.jvm.internal.Ref

class AuthorizePaymentService(val apiLayer: ThreeDS2ApiLayer): PayU3DS2APIService {

    override fun callAPI(request: Any, callback: PayU3DS2Callback) {
        // Any request that is not a PaymentParams throws ClassCastException here, before
        // validation or any logging.
        val paymentParams = request as PaymentParams
        val validationResponse = validate(paymentParams)
        // This is taken after validate has run, so validation time is not counted; the value is
        // handed on to the hash listener.
        val startTime = System.currentTimeMillis()
        // apiLayer.activity must be non-null here and in every failure log inside validate, since
        // each one dereferences it with !!.
        AnalyticsLogger.payUAnalytics.logEvent(
            activity = apiLayer.activity!!,
            action = BinInfoService.AUTHORIZE_PAYMENT,
            actionValue = "init_params"
        )
        // Only errorCode decides the branch; validate always sets errorMessage together with it,
        // so the second !! holds.
        if (validationResponse.errorCode != null) {
            callback.onError(validationResponse.errorCode!!, validationResponse.errorMessage!!)
        } else {
            AnalyticsLogger.payUAnalytics.logEvent(
                activity = apiLayer.activity!!,
                action = BinInfoService.AUTHORIZE_PAYMENT,
                actionValue = "hash_requested"
            )
            generateHash(
                param = paymentParams,
                callback,
                AuthorizePaymentHashListener(this, startTime, callback, paymentParams)
            )
        }
    }

    /**
     * Checks amount, then key, then txnId, and returns an ErrorResponse whose errorCode stays null
     * when all pass. A later failure overwrites an earlier one: amount "abc" with an empty key
     * returns 102, not 103. A null or empty amount is not rejected.
     */
    override fun validate(paymentParams: PaymentParams): ErrorResponse {
        val errorResponse = ErrorResponse()
        try {
            if (!paymentParams.amount.isNullOrEmpty()) {
                // The parsed value is discarded; the call only makes a non-numeric amount throw
                // NumberFormatException, so "5.00" passes and "5,00" fails.
                paymentParams.amount.toDouble()
            }
        } catch (e: NumberFormatException) {
            AnalyticsLogger.payUAnalytics.logEvent(
                activity = apiLayer.activity!!,
                action = BinInfoService.AUTHORIZE_PAYMENT,
                actionValue = "failed",
                message = "Authorize Payment Validation Amount should be a Double value example 5.00",
                errorCode = 103,
                level = Level.High,
                logType = LogType.Error,
                resultStatus = ResultStatus.Failed
            )
            errorResponse.errorCode = 103
            errorResponse.errorMessage = "Amount should be a Double value example 5.00"
        } catch (e: NullPointerException) {
            AnalyticsLogger.payUAnalytics.logEvent(
                activity = apiLayer.activity!!,
                action = BinInfoService.AUTHORIZE_PAYMENT,
                actionValue = "failed",
                message = "Authorize Payment Validation Amount should be a Double value example 5.00",
                errorCode = 103,
                level = Level.High,
                logType = LogType.Error,
                resultStatus = ResultStatus.Failed
            )
            errorResponse.errorCode = 103
            errorResponse.errorMessage = "Amount should be a Double value example 5.00"
        }
        // key is checked before txnId, so when both are empty only 102 is reported.
        if (paymentParams.key.isNullOrEmpty()) {
            AnalyticsLogger.payUAnalytics.logEvent(
                activity = apiLayer.activity!!,
                action = BinInfoService.AUTHORIZE_PAYMENT,
                actionValue = "failed",
                message = "Authorize Payment Validation Merchant key cannot be null or empty",
                errorCode = 102,
                level = Level.High,
                logType = LogType.Error,
                resultStatus = ResultStatus.Failed
            )
            errorResponse.errorCode = 102
            errorResponse.errorMessage = "Merchant key cannot be null or empty"
        } else if (paymentParams.txnId.isNullOrEmpty()) {
            AnalyticsLogger.payUAnalytics.logEvent(
                activity = apiLayer.activity!!,
                action = BinInfoService.AUTHORIZE_PAYMENT,
                actionValue = "failed",
                message = "Authorize Payment Validation Transaction id cannot be null or empty",
                errorCode = 104,
                level = Level.High,
                logType = LogType.Error,
                resultStatus = ResultStatus.Failed
            )
            errorResponse.errorCode = 104
            errorResponse.errorMessage = "Transaction id cannot be null or empty"
        }

        return errorResponse
    }

    override fun generateHash(
        param: Any,
        callback: PayU3DS2Callback,
        payUHashGeneratedListener: PayUHashGeneratedListener
    ) {
        val hashString =
            HashStringHelper().getHashString(HashCommand.AuthorizePaymentHash, param as PaymentParams)
        // The same two flag objects go to both HashTimeoutTask and GuardedHashListener, so a flag
        // set by one is seen by the other; the task is scheduled to run 10000 ms after this call.
        val timerFired = Ref.BooleanRef()
        val hashReceived = Ref.BooleanRef()
        Timer().schedule(HashTimeoutTask(timerFired, hashReceived, callback), 10000)
        // The merchant app answers through the guarded wrapper rather than the raw listener passed
        // in.
        callback.generateHash(
            hashString,
            GuardedHashListener(timerFired, payUHashGeneratedListener, hashReceived)
        )
    }

    override fun generatePostData(request: PaymentParams, hash: String, isSiCard: Boolean): Any? {
        // isSiCard is not forwarded; false is always passed to the builder.
        return HashPostDataBuilder.buildPostData(
            command = HashCommand.AuthorizePaymentHash.hashName,
            hash, request, false
        )

    }
}
