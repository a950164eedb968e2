/*
 * Starts the card authentication request. callAPI picks SIPaymentHash or PaymentHash from siParams
 * and then calls generateHash. generateHash builds the hash string, starts a 10-second timeout and
 * asks the host for the hash through callback.generateHash. The host's reply reaches
 * HashGeneratedHandler, which calls generatePostData and sends the request. authOnly lives on the
 * instance, so all requests through one service share it, and the static logEvent and
 * getStringOrNull helpers are used by the other network classes.
 */
package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.HashStringHelper
import com.payu.paymentparamhelper.PaymentParams
import com.payu.paymentparamhelper.PaymentPostParams
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threeDS2.interfaces.listeners.PayU3DS2APIService
import com.payu.threeDS2.utils.AnalyticsLogger
import com.payu.threeDS2.utils.GuardedHashListener
import com.payu.threeDS2.utils.HashTimeoutTask
import com.payu.threedsbase.data.ErrorResponse
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.util.Timer

class ThreeDS2ApiService(val apiLayer: ThreeDS2ApiLayer):
    PayU3DS2APIService {
    /**
     * Sent as auth_only in the payment body; "1" unless authenticate-only has switched it to "2".
     */
    var authOnly = "1"
    override fun validate(paymentParams: PaymentParams): ErrorResponse {
        return ErrorResponse()
    }

    override fun callAPI(request: Any, callback: PayU3DS2Callback) {
        val param = request as PaymentParams
        // A non-null siParams selects SIPaymentHash. generateHash makes the same choice again, so
        // the two agree as long as siParams does not change in between.
        val hashCommand = when (param.siParams != null) {
            true -> HashCommand.SIPaymentHash
            false -> HashCommand.PaymentHash
        }
        val startTime = System.currentTimeMillis()

        logEvent(this, "init_params", "")
        logEvent(this, "hash_requested", "", duration = System.currentTimeMillis() - startTime)
        generateHash(param, callback, HashGeneratedHandler(hashCommand, this, startTime, callback, request))
    }

    override fun generateHash(
        param: Any,
        callback: PayU3DS2Callback,
        hashListener: PayUHashGeneratedListener
    ) {
        val params = param as PaymentParams
        val hashCommand: HashCommand = when (params.siParams != null) {
            true -> HashCommand.SIPaymentHash
            false -> HashCommand.PaymentHash
        }
        val hashString = HashStringHelper().getHashString(hashCommand, params)
        // The timeout task and the listener wrapper receive the same two flag holders, which are
        // the only state linking the timer to the host's hash reply.
        val timerFired = Ref.BooleanRef()
        val hashReceived = Ref.BooleanRef()

        // The timer is scheduled before the hash is requested, so the timeout task still runs
        // after 10000 ms if the host never replies.
        Timer().schedule(
            HashTimeoutTask(
                timerFired,
                hashReceived,
                callback
            ), 10000
        )

        callback.generateHash(
            hashString,
            GuardedHashListener(
                timerFired,
                hashListener,
                hashReceived
            )
        )
    }

    override fun generatePostData(params: PaymentParams, hash: String, isSi: Boolean): Any? {
        // The hash is written onto the caller's params object, and a null or empty pg becomes CC.
        params.hash = hash
        return PaymentPostParams(params, if (params.pg.isNullOrEmpty()) "CC" else params.pg).paymentPostParams
    }

    companion object {
        @JvmStatic
        fun logEvent(
            service: ThreeDS2ApiService,
            eventName: String,
            message: String,
            statusCode: Int? = null,
            level: Level = Level.Low,
            logType: LogType = LogType.Info,
            duration: Long = 0L,
            status: ResultStatus = ResultStatus.Initiated,
            httpStatus: Int? = null,
            url: String? = null,
        ) {
            try {
                // Nothing is logged when the layer has no activity, and any exception from the
                // logger is swallowed, so logging cannot stop the payment flow.
                service.apiLayer.activity?.let {
                    AnalyticsLogger.log(
                        activity = it,
                        eventType = "PayU_Cards_AReq",
                        eventName = eventName,
                        level = level,
                        logType = logType,
                        resultStatus = status,
                        duration = duration,
                        message = message,
                        statusCode = statusCode,
                        httpStatus = httpStatus,
                        url = url
                        )
                }
            } catch (ignored: Exception) {
            }
        }

        // Empty values and the literal "null" are treated as missing
        @JvmStatic
        fun getStringOrNull(key: String, json: JSONObject): String? {
            val value = json.optString(key)
            // For example, {"id":null} gives "null" from optString and therefore null here, while
            // {"id":"7"} gives "7".
            return if (value.isNullOrEmpty() || value == "null") null else value
        }
    }

}
