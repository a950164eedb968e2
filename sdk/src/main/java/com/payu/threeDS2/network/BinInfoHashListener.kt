/*
 * Checks the bin-info hash the merchant produced and, when it is present, builds and sends the
 * bin-info POST. A missing hash ends the attempt with one analytics event and one onError call.
 * Otherwise the form body comes from service.generatePostData, the host is chosen by
 * config.isProduction, an api_params event is logged, and HttpRequestSender carries the request to
 * a BinInfoResponseHandler, which reports the outcome on the same callback.
 */
package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threedsbase.data.apiRequest.CardBinInfoRequest
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import java.util.HashMap

/**
 * startTime is a wall-clock reading in milliseconds, and the analytics events receive the time
 * elapsed since then. request must be a CardBinInfoRequest by the time a hash arrives, because its
 * isSI flag is read on that path.
 */
class BinInfoHashListener(
    private val service: BinInfoService,
    private val startTime: Long,
    private val callback: PayU3DS2Callback,
    private val paymentParams: PaymentParams,
    private val request: Any?
) : PayUHashGeneratedListener {

    /** The form in which BinInfoApiService asks for its hash. */
    constructor(callback: PayU3DS2Callback, binInfoApi: BinInfoApiService, params: PaymentParams) : this(
        BinInfoService(ThreeDS2ApiLayer(binInfoApi.apiLayer)), System.currentTimeMillis(), callback, params,
        CardBinInfoRequest(params.cardBin)
    )

    override fun onHashGenerated(map: HashMap<*, *>) {
        // A missing entry and an empty entry are both reported as error 105.
        val hashValue = map[HashCommand.BinInfoHash.hashName] as String?

        if (hashValue.isNullOrEmpty()) {
            // The startTime argument carries the elapsed time, not a timestamp. For example, a
            // listener built at 1000 that fails at 1250 logs 250.
            service.sendAnalyticsEvent(
                action = "failed",
                message = "Error Hash cannot be null",
                errorCode = 105,
                level = Level.High,
                logType = LogType.Error,
                startTime = System.currentTimeMillis() - startTime,
                resultStatus = ResultStatus.Failed
            )
            callback.onError(105, "Hash cannot be null")
        } else {
            // The SI flag decides what generatePostData puts in the body. The cast fails unless
            // the listener was built with a CardBinInfoRequest, as the secondary constructor does.
            val postData = service.generatePostData(
                paymentParams, hashValue, (request as CardBinInfoRequest).isSI
            )

            val binInfoRequest = ApiRequest().apply {
                // The host depends on config.isProduction, and both URLs use form=2.
                url = if (service.apiLayer.config.isProduction) "https://info.payments.example/merchant/postservice.php?form=2" else "https://apitest.payments.example/merchant/postservice.php?form=2"
                body = postData.toString()
            }

            // This is logged before the request leaves, so api_params always comes before
            // api_success or api_failed.
            service.sendAnalyticsEvent(
                action = "api_params",
                message = "",
                requestUrl = binInfoRequest.url
            )

            // The handler receives binInfoRequest so that its url can be logged with the result.
            HttpRequestSender().send(
                "POST", binInfoRequest,
                BinInfoResponseHandler(service, binInfoRequest, callback)
            )
        }
    }
}
