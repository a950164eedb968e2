package com.payu.threeDS2.network

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.interfaces.listeners.PayUAsyncTaskResponse
import com.payu.threedsbase.data.BaseApiLayer
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener

class BinInfoHashListener(
    private val callback: PayU3DS2Callback,
    private val binInfoApi: BinInfoApiService,
    private val params: PaymentParams
) : PayUHashGeneratedListener {

    override fun onHashGenerated(map: HashMap<Any?, Any?>) {
        // The hash is read under BinInfoHash's name. If it is null or empty, the call ends with
        // 105 before any request is sent.
        val hash = map[HashCommand.BinInfoHash.hashName] as String?
        if (hash.isNullOrEmpty()) {
            callback.onError(105, "Hash cannot be null")
            return
        }

        val postData = binInfoApi.generatePostData(params, hash)

        val requestPayload = RequestPayload().apply {
            // Assumes apiLayer is a BaseApiLayer; isProduction picks the host, and both hosts use
            // form=2.
            url = if ((binInfoApi.apiLayer as BaseApiLayer).config.isProduction)
                "https://info.gateway.example/merchant/postservice.php?form=2"
            else
                "https://apitest.gateway.example/merchant/postservice.php?form=2"
            body = postData.toString()
        }

        // The response handler reports to the same callback the caller passed in.
        val callback1: PayUAsyncTaskResponse = BinInfoResponseHandler(binInfoApi, callback)
        NetworkClient().executeRequest("POST", requestPayload, callback1)
    }
}
