/*
 * Takes the hash that the merchant returns for an authorize-payment request and either reports a
 * failure or sends the request. If the hash entry is missing or empty, it logs a failed event and
 * calls callback.onError with 105. Otherwise it builds post data through AuthorizePaymentService,
 * logs the request URL, and posts the request with HttpRequestSender, which passes the reply to
 * AuthorizeResponseListener. Both analytics events use activity!!, so a null activity throws
 * before the callback or the send is reached.
 */
package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threeDS2.utils.AnalyticsLogger
import com.payu.threeDS2.utils.payUAnalytics
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import java.util.HashMap

/**
 * startTime is used only by the failure event. paymentParams is declared as Any but is cast to
 * PaymentParams when the post data is built.
 */
class AuthorizePaymentHashListener(
    private val authorizeService: AuthorizePaymentService,
    private val startTime: Long,
    private val callback: PayU3DS2Callback,
    private val paymentParams: Any

) : PayUHashGeneratedListener {

    override fun onHashGenerated(map: HashMap<*, *>) {
        // Only the entry under the AuthorizePaymentHash name is read. A missing entry and an empty
        // string are handled the same way and reported as error 105.
        val hashValue = map[HashCommand.AuthorizePaymentHash.hashName] as String?
        if (hashValue.isNullOrEmpty()) {
            AnalyticsLogger.payUAnalytics.logEvent(
                activity = authorizeService.apiLayer.activity!!,
                action = BinInfoService.AUTHORIZE_PAYMENT,
                actionValue = "failed",
                message = "Error Hash cannot be null",
                errorCode = 105,
                level = Level.High,
                logType = LogType.Error,
                startTime = startTime,
                resultStatus = ResultStatus.Failed
            )
            callback.onError(105, "Hash cannot be null")
        } else {
            // The cast throws ClassCastException if paymentParams is not a PaymentParams. The
            // isSiCard value is ignored by AuthorizePaymentService.
            val postData = authorizeService.generatePostData(paymentParams as PaymentParams, hashValue)
            val request = ApiRequest().apply {
                // The host depends only on config.isProduction.
                url = if (
                    authorizeService.apiLayer.config.isProduction
                ) "https://secure.payments.example/AuthorizeTransaction.php"
                else "https://test.payments.example/AuthorizeTransaction.php"
                // Kotlin's toString on a null value gives the text "null", so a null postData is
                // still sent as a body.
                body = postData.toString()
            }
            AnalyticsLogger.payUAnalytics.logEvent(
                activity = authorizeService.apiLayer.activity!!,
                action = BinInfoService.AUTHORIZE_PAYMENT,
                actionValue = "api_params",
                requestUrl = request.url
            )
            // The response handler gets the same request object, so its url is still available
            // later.
            HttpRequestSender().send(
                "POST", request,
                AuthorizeResponseListener(authorizeService,request, callback)
            )
        }
    }
}
