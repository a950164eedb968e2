/*
 * Implements the base API layer for the 3DS2 flow by passing each step to a dedicated service or
 * helper. Most steps work on the one shared paymentParams object. updatePaymentParamsWithSDKInfo
 * fills it, the payment services send it, and the hash fallback path clears part of it. setContext
 * must run before getBankJS and logData, which dereference the activity with `!!`. clean resets
 * the static ThreeDS2Helper state that initialise3DSService and initiateChallenge go through.
 */
package com.payu.threeDS2.network

import android.app.Activity
import android.content.Context
import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.paymentparamhelper.threeDS2Params.SDKDeviceRenderOptions
import com.payu.paymentparamhelper.threeDS2Params.SDKEphemParams
import com.payu.paymentparamhelper.threeDS2Params.SDKInfo
import com.payu.threeDS2.config.InternalConfig
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.utils.HashGenerationUtils
import com.payu.threeDS2.utils.LoggingUtils
import com.payu.threeDS2.utils.ThreeDS2Helper
import com.payu.threeDS2.utils.Utils
import com.payu.threedsbase.data.BaseApiLayer
import com.payu.threedsbase.data.CardData
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.data.PArqResponse
import com.payu.threedsbase.data.PayU3DS2Response
import com.payu.threedsbase.data.apiRequest.CardBinInfoRequest
import com.payu.threedsbase.interfaces.listeners.FallbackPostDataListener
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback

class PayU3DS2ApiLayer(payU3DS2Config: PayU3DS2Config) : BaseApiLayer(payU3DS2Config) {

    override var config: PayU3DS2Config = payU3DS2Config

    /**
     * Stays null until setContext is called.
     */
    var activity: Activity? = null

    /**
     * Sets the inherited paymentParams, which the payment, authorise and fallback calls read. The
     * primary constructor leaves them unset.
     */
    constructor(payU3DS2Config: PayU3DS2Config, paymentParams: PaymentParams) : this(payU3DS2Config) {
        this.config = payU3DS2Config
        this.paymentParams = paymentParams
    }

    /**
     * Each call creates a fresh service bound to this layer, so no service state carries over
     * between calls.
     */
    public override fun fetchBinInfo(cardBinInfoRequest: CardBinInfoRequest, callback: PayU3DS2Callback) {
        BinInfoApiService(this).callAPI(cardBinInfoRequest, callback)
    }

    public override fun initiatePayment(callback: PayU3DS2Callback) {
        PaymentApiService(this).callAPI(paymentParams, callback);
    }

    public override fun authorizePayment(callback: PayU3DS2Callback) {
        AuthorizePaymentApiService(this).callAPI(paymentParams, callback);
    }

    /**
     * Writes the page into the private file "initialize" only on HTTP 200. Other codes, a null
     * connection and any exception are all dropped without notice, including a null activity.
     */
    public override fun getBankJS(url: String) {
        Utils.getHttpsConn(url)?.let { httpsConn ->
            try {
                if (httpsConn.responseCode == 200) {
                    val inputStream = httpsConn.inputStream
                    Utils.writeFileOutputStream(inputStream, activity!!, "initialize", Context.MODE_PRIVATE)
                }
            } catch (ignore: Exception) {
            }
        }
    }

    override fun isFallbackAllowed() = config.fallback3DS1

    override fun extractDeviceDetails(cardData: CardData): PayU3DS2Response {
        return ThreeDS2Helper.generateDeviceDetails(cardData);
    }

    override fun initiateChallenge(
        challengeParameter: ChallengeParameter,
        baseCallback: PayU3DS2BaseCallback
    ) {
        // With no activity set, no challenge starts and the callback is never invoked.
        activity?.let {
            ThreeDS2Helper.startChallenge(it, challengeParameter, baseCallback)
        }
    }

    override fun initialise3DSService(activity: Activity): PayU3DS2Response {
        return ThreeDS2Helper.initialize(activity, config);
    }

    override fun setContext(activity: Activity) {
        this.activity = activity
    }

    /**
     * Replaces any earlier sdkInfo with a new object built from the PArq response, adding fixed
     * timeout, interface and UI type codes.
     */
    override fun updatePaymentParamsWithSDKInfo(pArqResponse: PArqResponse) {
        paymentParams.sdkInfo = SDKInfo().apply {
            sdkEncData = pArqResponse.sdkEncData
            sdkAppID = pArqResponse.sdkAppID
            sdkReferenceNumber = pArqResponse.sdkReferenceNumber
            sdkTransID = pArqResponse.sdkTransID
            sdkMaxTimeout = "05"
            sdkEphemPubKey = SDKEphemParams().apply {
                crv = pArqResponse.crv
                kty = pArqResponse.kty
                x = pArqResponse.x
                y = pArqResponse.y
            }
            this.sdkDeviceRenderOptions = SDKDeviceRenderOptions().apply {
                this.sdkInterface = "03"
                this.sdkUiType = mutableListOf(
                    "05",
                    "01",
                    "02",
                    "03",
                    "04"
                )
            }
        }
        // Also run on the hash fallback path, so the platform data is reprocessed each time either
        // path executes.
        paymentParams.sdkPlatformData =
            LoggingUtils.getAnalyticsString(paymentParams.sdkPlatformData)
    }

    /**
     * Hashing goes through HashGenerationUtils. HashFallbackListener is the listener handed over,
     * and it builds the post data from this layer's paymentParams.
     */
    override fun generateFallbackPostData(
        hashCommand: HashCommand,
        callback: PayU3DS2Callback,
        fallbackPostDataListener: FallbackPostDataListener,
    ) {
        HashGenerationUtils.getHash(
            hashCommand,
            paymentParams,
            callback,
            HashFallbackListener(hashCommand, this, fallbackPostDataListener)
        )
    }

    override fun clean() {
        // These are shared static fields, so clearing them affects every layer instance that uses
        // ThreeDS2Helper.
        ThreeDS2Helper.threeDS2Service = null
        ThreeDS2Helper.transaction = null
    }

    override fun logData(key: String, msg: String) {
        LoggingUtils.logMessage(activity!!, key, msg)
    }

    override val isAuthenticationOnly: Boolean get() = InternalConfig.authenticateOnly

    override fun authenticatePayment(callback: PayU3DS2Callback) {
        // Throws NullPointerException if InternalConfig.referenceId has not been set.
        PayU3DS2ApiServiceImpl(this).callAPI(InternalConfig.referenceId!!, callback)
    }

    override fun getUICustomisation(): Any? {
        return config.uiCustomisation
    }
}
