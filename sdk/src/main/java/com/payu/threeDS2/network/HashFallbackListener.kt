/*
 * Takes a generated hash map and writes the hash named by the command into the API layer's shared
 * payment params. It then clears their SDK info, refreshes the platform data, builds post params
 * and passes the result to the fallback listener.
 */
package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentPostParams
import com.payu.threeDS2.utils.LoggingUtils
import com.payu.threedsbase.interfaces.listeners.FallbackPostDataListener
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener

class HashFallbackListener(private val hashCommand: HashCommand, private val apiLayer: PayU3DS2ApiLayer, private val listener: FallbackPostDataListener): PayUHashGeneratedListener{

    override fun onHashGenerated(map: HashMap<*, *>) {

        // A missing key leaves the hash null, and a non-String value throws ClassCastException.
        val hash = map[hashCommand.hashName] as String?
        apiLayer.paymentParams.hash = hash
        // Clearing sdkInfo means the fallback post data omits the 3DS2 details that
        // updatePaymentParamsWithSDKInfo may have written into the same params.
        apiLayer.paymentParams.sdkInfo = null
        apiLayer.paymentParams.sdkPlatformData = LoggingUtils.getAnalyticsString(apiLayer.paymentParams.sdkPlatformData)


        val postParamsBuilder = PaymentPostParams(apiLayer.paymentParams, "CC")
        val postParams = postParamsBuilder.paymentPostParams
        listener.onFallbackPostDataGenerated(postParams.result)
    }
}
