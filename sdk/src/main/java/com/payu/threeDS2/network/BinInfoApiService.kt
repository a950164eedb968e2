/*
 * Looks up card BIN information. callAPI wraps the card details from a CardBinInfoRequest and the
 * key from InternalConfig in a fresh PaymentParams, validates them and, if they are valid,
 * requests a BinInfoHash. A BinInfoHashListener, given this service and the same params, later
 * calls generatePostData with the hash. Validation failures are logged through logToAnalytics,
 * which reaches the activity through apiLayer.
 */
package com.payu.threeDS2.network

import android.util.Log
import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.config.InternalConfig
import com.payu.threeDS2.interfaces.listeners.PayU3DS2APIService
import com.payu.threeDS2.utils.HashGenerationUtils
import com.payu.threeDS2.utils.HashPostDataUtils
import com.payu.threeDS2.utils.LoggingUtils
import com.payu.threedsbase.data.ErrorResponse
import com.payu.threedsbase.data.apiRequest.CardBinInfoRequest
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import java.lang.ref.WeakReference

class BinInfoApiService(val apiLayer: PayU3DS2ApiLayer) : PayU3DS2APIService {

    override fun callAPI(request: Any, callback: PayU3DS2Callback) {
        // The merchant key comes from the shared InternalConfig, not from the caller, so the key
        // check below tests that global state.
        val params = PaymentParams().apply {
            cardBin = (request as CardBinInfoRequest).cardDetails
            key = InternalConfig.key
        }

        val response = validate(params)
        // An error is reported only when both fields are set, which validate always does together.
        if (response.errorCode != null && response.errorMessage != null) {
            callback.onError(response.errorCode!!, response.errorMessage!!)
        } else {
            generateHash(params, callback, BinInfoHashListener(callback, this, params))
        }
    }

    override fun validate(params: PaymentParams): ErrorResponse {
        val response = ErrorResponse()

        // when stops at the first matching branch, so a missing card BIN (101) is reported ahead
        // of a missing key (102), and only one error is returned.
        when {
            params.cardBin.isNullOrEmpty() -> {
                logToAnalytics("Bin Info Validation Card details cannot be null or empty", 0)
                response.errorCode = 101
                response.errorMessage = "Card details cannot be null or empty"
            }

            params.key.isNullOrEmpty() -> {
                logToAnalytics("Bin Info Validation Merchant key cannot be null or empty", 0)
                response.errorCode = 102
                response.errorMessage = "Merchant key cannot be null or empty"
            }
        }

        return response
    }

    override fun generateHash(
        param: Any,
        callback: PayU3DS2Callback,
        payUHashGeneratedListener: PayUHashGeneratedListener
    ) {
        // Unlike the authorize path, only the key and the command are passed to getHash, not the
        // whole params.
        val key = (param as PaymentParams).key
        HashGenerationUtils.getHash(key, HashCommand.BinInfoHash, callback, payUHashGeneratedListener)
    }

    override fun generatePostData(request: PaymentParams, hash: String): Any? {
        return HashPostDataUtils.buildPostData(HashCommand.BinInfoHash.hashName, hash, request)
    }

    /**
     * Exceptions thrown while logging are caught and written to the Android log instead of
     * reaching the caller. If apiLayer.activity is null, get() returns null and nothing is logged.
     */
    fun logToAnalytics(message: String, time: Long) {
        try {
            val weakActivity = WeakReference(apiLayer.activity)
            weakActivity.get()?.let {
                LoggingUtils.logMessage(it, "Bin Info API", message, time)
            }
        } catch (e: Exception) {
            Log.e("Bin Info API", "Exception while logging to Analytics ${e.message}")
        }
    }
}
