/*
 * Looks up card bin information. callAPI turns a CardBinInfoRequest into PaymentParams, validates
 * them, and asks the merchant app for a BinInfoHash built from the merchant key alone. The hash
 * arrives in a BinInfoHashListener that holds the start time, callback, params and original
 * request; generatePostData builds the body for that call. sendAnalyticsEvent is the logger used
 * by this service and by BinInfoResponseHandler. The companion constants name the analytics action
 * for this flow and for AuthorizePaymentService. generateHash sets up the same 10-second timer
 * task and guarded listener as the authorize flow.
 */
package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.HashStringHelper
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.config.SdkConfig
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
import com.payu.threedsbase.data.apiRequest.CardBinInfoRequest
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import java.util.Timer
import kotlin.jvm.internal.Ref

class BinInfoService(val apiLayer: ThreeDS2ApiLayer): PayU3DS2APIService {
    override fun callAPI(request: Any, callback: PayU3DS2Callback) {
        // cardDetails becomes cardBin. The key always comes from SdkConfig.key, never from the
        // caller. A request that is not a CardBinInfoRequest throws ClassCastException here.
        val paymentParams = PaymentParams().apply {
            this.cardBin = (request as CardBinInfoRequest).cardDetails
            this.key = SdkConfig.key
        }

        // capture timestamp
        val startTime = System.currentTimeMillis()

        // create event logs for bin info call
        sendAnalyticsEvent(
            action = "init_params",
            message = request.toString()
        )

        // Validation runs after init_params is logged, so every call leaves at least that event
        // even when it fails.
        val validationResponse = validate(paymentParams)

        // Both fields must be non-null to take the error path; validate always sets them together.
        if (validationResponse.errorCode != null && validationResponse.errorMessage != null) {
            // Log error event
            sendAnalyticsEvent(
                action = "PayU_Cards_Bin_Info",
                message = "failed",
                errorCode = validationResponse.errorCode, level = Level.High, logType = LogType.Error,
                resultStatus = ResultStatus.Failed
            )
            callback.onError(validationResponse.errorCode!!, validationResponse.errorMessage!!)
        } else {
            // The listener gets the absolute start time, but this event gets the milliseconds
            // elapsed since the call began.
            sendAnalyticsEvent(
                action = "hash_requested",
                message = "",
                startTime = System.currentTimeMillis() - startTime
            )
            generateHash(
                param = paymentParams,
                callback,
                BinInfoHashListener(this, startTime, callback, paymentParams, request)
            )
        }
    }

    /**
     * Checks cardBin before key and reports only the first failure, either 101 or 102; a null
     * errorCode means success. Because callAPI fills key from SdkConfig.key, a 102 means that
     * config value is null or empty.
     */
    override fun validate(paymentParams: PaymentParams): ErrorResponse {
        val errorResponse = ErrorResponse()

        if (paymentParams.cardBin.isNullOrEmpty()) {
            sendAnalyticsEvent(
                action = "failed",
                message = "Bin Info Validation Card details cannot be null or empty",
                errorCode = 101, level = Level.High, logType = LogType.Error,
                resultStatus = ResultStatus.Failed
            )
            errorResponse.errorCode = 101
            errorResponse.errorMessage = "Card details cannot be null or empty"
        } else if (paymentParams.key.isNullOrEmpty()) {
            sendAnalyticsEvent(
                action = "failed",
                message = "Bin Info Validation Merchant key cannot be null or empty",
                errorCode = 102, level = Level.High, logType = LogType.Error,
                resultStatus = ResultStatus.Failed
            )
            errorResponse.errorCode = 102
            errorResponse.errorMessage = "Merchant key cannot be null or empty"
        }

        return errorResponse
    }

    override fun generateHash(
        param: Any,
        callback: PayU3DS2Callback,
        payUHashGeneratedListener: PayUHashGeneratedListener
    ) {
        val key: String = (param as PaymentParams).key
        // The hash string depends only on the merchant key, not on the card bin.
        val hashString = HashStringHelper().getHashString(key, HashCommand.BinInfoHash)
        // Both flags are shared between HashTimeoutTask and GuardedHashListener, so each sees what
        // the other sets; the task runs 10000 ms after it is scheduled.
        val timerFired = Ref.BooleanRef()
        val hashReceived = Ref.BooleanRef()

        // Start a single timeout handler
        Timer().schedule(HashTimeoutTask(timerFired, hashReceived, callback), 10000)
        callback.generateHash(
            hashString,
            GuardedHashListener(timerFired, payUHashGeneratedListener, hashReceived)
        )
    }

    override fun generatePostData(request: PaymentParams, hash: String, isSiCard: Boolean): Any? {
        // Unlike AuthorizePaymentService, isSiCard is passed through to the builder.
        return HashPostDataBuilder.buildPostData(
            command = HashCommand.BinInfoHash.hashName,
            hash,
            request,
            isSiCard
        )

    }

    /**
     * Every event is logged under BIN_INFO_ACTION, and the action argument becomes actionValue.
     * When a caller omits them, startTime defaults to 0 and resultStatus to Initiated.
     */
    fun sendAnalyticsEvent(action: String, message: String, errorCode: Int? = null, level: Level = Level.Low, logType: LogType = LogType.Info, startTime: Long = 0L, resultStatus: ResultStatus = ResultStatus.Initiated, responseCode: Int? = null, requestUrl: String? = null  ){
        try {
            // Logging is skipped when there is no activity, and any exception from the logger is
            // swallowed. Analytics therefore never interrupts the API flow or reaches the
            // callback.
            apiLayer.activity?.let {
                AnalyticsLogger.payUAnalytics.logEvent(
                    activity = it,
                    action = BIN_INFO_ACTION,
                    requestUrl = requestUrl,
                    actionValue = action,
                    message = message,
                    errorCode = errorCode,
                    level = level,
                    logType = logType,
                    startTime = startTime,
                    resultStatus = resultStatus,
                    responseCode = responseCode
                )
            }
        }catch (ignored: Exception){
        }

    }
    companion object {
        const val BIN_INFO_ACTION = "PayU_Cards_Bin_Info"
        const val AUTHORIZE_PAYMENT = "PayU_Cards_Authorize_Payment"

    }
}
