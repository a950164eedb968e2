package com.payu.threedsbase.data

import android.app.Activity
import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threedsbase.config.PayU3DS2BaseConfig
import com.payu.threedsbase.data.apiRequest.CardBinInfoRequest
import com.payu.threedsbase.interfaces.listeners.FallbackPostDataListener
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback

/**
 * Stand-in for the base library's BaseApiLayer: the calls the payment-UI module makes on the SDK
 * during a coupled payment. The logging and OTP-sheet members are optional.
 */
abstract class BaseApiLayer(payU3DS2Config: PayU3DS2BaseConfig) {
    open val payU3DS2Config: PayU3DS2BaseConfig = payU3DS2Config
    open val config: PayU3DS2BaseConfig get() = payU3DS2Config

    var paymentParams: PaymentParams = PaymentParams()
        @JvmName("assignPaymentParams") set

    fun setPaymentParams(paymentParams: PaymentParams) {
        this.paymentParams = paymentParams
    }

    abstract val isAuthenticationOnly: Boolean

    abstract fun setContext(activity: Activity)
    abstract fun fetchBinInfo(cardBinInfoRequest: CardBinInfoRequest, callback: PayU3DS2Callback)
    abstract fun initialise3DSService(activity: Activity): PayU3DS2Response
    abstract fun extractDeviceDetails(cardData: CardData): PayU3DS2Response
    abstract fun updatePaymentParamsWithSDKInfo(pArqResponse: PArqResponse)
    abstract fun initiatePayment(callback: PayU3DS2Callback)
    abstract fun initiateChallenge(challengeParameter: ChallengeParameter, baseCallback: PayU3DS2BaseCallback)
    abstract fun authorizePayment(callback: PayU3DS2Callback)
    abstract fun authenticatePayment(callback: PayU3DS2Callback)
    abstract fun isFallbackAllowed(): Boolean
    abstract fun generateFallbackPostData(
        hashCommand: HashCommand,
        callback: PayU3DS2Callback,
        fallbackPostDataListener: FallbackPostDataListener
    )
    abstract fun getBankJS(url: String)
    abstract fun getUICustomisation(): Any?
    abstract fun clean()

    open fun logData(key: String, msg: String) {}
    open fun logData(key: String, msg: String, requestHeaders: String?) {}
    open fun logDataFailure(key: String, msg: String, requestHeaders: String?, responseCode: Int?) {}
    open fun logMessageSuccess(key: String, msg: String, requestHeaders: String?) {}
    open fun logDataWithAdditionalKeys(key: String, msg: String, map: Map<String, Any>?, requestHeaders: String?) {}
    open fun showAutoReadBottomSheet(
        activity: Activity,
        showOtpLoader: Boolean,
        otpAutoReadEnabled: Boolean,
        submitListener: (String) -> Unit
    ) {}
    open fun setOTP(otp: String) {}
    open fun dismissBottomSheet() {}
}
