package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentPostParams
import com.payu.threedsbase.interfaces.listeners.FallbackPostDataListener
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import com.payu.threeDS2.utils.AnalyticsLogger

/**
 * A hash listener that is called when a hash value has been generated.
 *
 * @property hashCommand The hash command.
 * @property apiLayer The API layer.
 * @property fallbackListener The listener that receives the generated fallback post data.
 */
class FallbackHashListener(
    val hashCommand: HashCommand,
    val apiLayer: ThreeDS2ApiLayer,
    val fallbackListener: FallbackPostDataListener,
) : PayUHashGeneratedListener {

    /**
     * Called when a hash value has been generated.
     *
     * The `map` parameter is a map of hash names and values.
     */
    override fun onHashGenerated(map: HashMap<*, *>) {
        // A key absent from the map leaves the hash null. A non-String value under the key throws
        // ClassCastException.
        val hashValue = map[hashCommand.hashName] as String?
        apiLayer.paymentParams.hash = hashValue
        // sdkInfo is cleared so the fallback post data carries none of the 3DS2 SDK fields that
        // updatePaymentParamsWithSDKInfo sets.
        apiLayer.paymentParams.sdkInfo = null
        apiLayer.paymentParams.sdkPlatformData = AnalyticsLogger.buildSdkInfo(apiLayer.paymentParams.sdkPlatformData)
        // A null or empty pg falls back to "CC".
        val paymentPostParams = PaymentPostParams(apiLayer.paymentParams, if (apiLayer.paymentParams.pg.isNullOrEmpty()) "CC" else apiLayer.paymentParams.pg)
        fallbackListener.onFallbackPostDataGenerated(paymentPostParams.paymentPostParams.result)
    }
}
