package com.payu.threedsui

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.payu.paymentparamhelper.HashCommand
import com.payu.threedsbase.data.BaseApiLayer
import com.payu.threedsbase.data.CardData
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.data.PArqResponse
import com.payu.threedsbase.data.apiRequest.CardBinInfoRequest
import com.payu.threedsbase.data.apiResponse.BinInfoResponse
import com.payu.threedsbase.data.apiResponse.MFAParams
import com.payu.threedsbase.data.apiResponse.PArsResponse
import com.payu.threedsbase.enums.AuthType
import com.payu.threedsbase.enums.PayUCurrency
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import com.payu.threedsui.interfaces.listeners.PayU3DS2PaymentBaseCallback
import com.payu.threedsui.interfaces.listeners.PayU3DS2PaymentCallback
import com.payu.threedsui.uiCustomisation.UICustomisation

/**
 * Stand-in for the payment-UI module (not the real one). [startPayment] drives the coupled payment
 * through the SDK's [BaseApiLayer] and reports to the merchant's callback. Its screens are plain
 * records of what they were asked to show; the card holder acts on them ([ModeSelectionScreen.choose],
 * [DeRegisterScreen.pressButton], [WebPage.finish]).
 */
object SdkUiInitializer {
    var apiLayer: BaseApiLayer? = null
        private set
    var useHalfScreenProgressLoader = false
        private set
    var progressLoaderShowing = false
        private set
    /** The merchant callback of the payment in progress. */
    var callback: PayU3DS2PaymentCallback? = null
        private set
    var modeSelectionScreen: ModeSelectionScreen? = null
        private set
    var deRegisterScreen: DeRegisterScreen? = null
        private set
    var webPage: WebPage? = null
        private set

    fun setApiLayer(layer: BaseApiLayer?) {
        apiLayer = layer
    }

    fun setUseHalfScreenProgressLoader(useHalfScreen: Boolean) {
        useHalfScreenProgressLoader = useHalfScreen
    }

    fun hideProgressLoader() {
        progressLoaderShowing = false
    }

    fun reset() {
        apiLayer = null; callback = null; modeSelectionScreen = null; deRegisterScreen = null; webPage = null
        useHalfScreenProgressLoader = false; progressLoaderShowing = false
    }

    /** The coupled flow: BIN info, 3DS2 set-up and device data, payment, challenge, then authorize or authenticate. */
    fun startPayment(activity: AppCompatActivity, payU3DS2Layer: BaseApiLayer, callback: PayU3DS2PaymentCallback) {
        this.callback = callback
        CoupledPayment(activity, payU3DS2Layer, callback).start()
    }

    /** Opens the bank's web page for [data]; the card holder finishes it. */
    fun openWebFlow(
        activity: Activity,
        data: Map<String, Any?>,
        payU3DS2Layer: BaseApiLayer,
        callback: PayU3DS2PaymentBaseCallback
    ) {
        payU3DS2Layer.setContext(activity)
        webPage = WebPage(data, payU3DS2Layer, callback)
    }

    fun showAuthNModeSelectionScreen(
        activity: AppCompatActivity, bankLogo: String?, cardNetworkLogo: String?, merchantName: String?,
        currency: PayUCurrency?, transactionTimeout: Int?, fallbackVisibilityTime: Int?, amount: String?,
        config: UICustomisation?, fullScreen: Boolean, handler: (AuthType, String?, String?) -> Unit
    ) {
        modeSelectionScreen = ModeSelectionScreen(
            bankLogo, cardNetworkLogo, merchantName, currency, amount, transactionTimeout, fallbackVisibilityTime, config, handler
        )
    }

    fun showAuthNModeSelectionScreen(
        activity: AppCompatActivity, bankLogo: String?, cardNetworkLogo: String?, merchantName: String?,
        amount: String?, transactionTimeout: Int?, fallbackVisibilityTime: Int?, config: UICustomisation?,
        handler: (AuthType) -> Unit
    ) {
        modeSelectionScreen = ModeSelectionScreen(
            bankLogo, cardNetworkLogo, merchantName, null, amount, transactionTimeout, fallbackVisibilityTime, config
        ) { type, _, _ -> handler(type) }
    }

    fun showDeRegisterScreen(
        activity: AppCompatActivity, config: UICustomisation?, bankLogo: String?, code: Int, error: String, onButton: () -> Unit
    ) {
        deRegisterScreen = DeRegisterScreen(config, bankLogo, code, error, onButton)
    }

    fun showDeRegisterScreen(
        activity: AppCompatActivity, config: UICustomisation?, bankLogo: String?, error: String, onButton: () -> Unit
    ) {
        deRegisterScreen = DeRegisterScreen(config, bankLogo, null, error, onButton)
    }

    /** The screen offering biometric, OTP or cancel for an out-of-band challenge. */
    class ModeSelectionScreen internal constructor(
        val bankLogo: String?, val cardNetworkLogo: String?, val merchantName: String?, val currency: PayUCurrency?,
        val amount: String?, val transactionTimeout: Int?, val fallbackVisibilityTime: Int?,
        val uiCustomisation: UICustomisation?, private val handler: (AuthType, String?, String?) -> Unit
    ) {
        /** The card holder's choice; [token] and [error] are the biometric step's status and reason code. */
        fun choose(authType: AuthType, token: String? = null, error: String? = null) {
            modeSelectionScreen = null
            handler(authType, token, error)
        }
    }

    /** Tells the card holder the device binding is gone. */
    class DeRegisterScreen internal constructor(
        val uiCustomisation: UICustomisation?, val bankLogo: String?, val code: Int?, val error: String,
        private val onButton: () -> Unit
    ) {
        fun pressButton() {
            deRegisterScreen = null
            onButton()
        }
    }

    /** A bank page in a web view: the redirection flow, or the 3DS1 fallback post. */
    class WebPage internal constructor(
        val data: Map<String, Any?>, val layer: BaseApiLayer, private val callback: PayU3DS2PaymentBaseCallback
    ) {
        /** The bank's page ends with its answer. */
        fun finish(result: Any) {
            webPage = null
            callback.onSuccess(result)
        }

        fun fail(code: Int, message: String) {
            webPage = null
            callback.onError(code, message)
        }
    }

    private class CoupledPayment(
        val activity: AppCompatActivity,
        val layer: BaseApiLayer,
        val merchant: PayU3DS2PaymentCallback
    ) {
        fun start() {
            progressLoaderShowing = true
            layer.setContext(activity)
            val cardBin = layer.paymentParams.cardNumber?.take(6) ?: layer.paymentParams.cardBin
            layer.fetchBinInfo(CardBinInfoRequest(cardBin), step { binInfo ->
                val bin = binInfo as BinInfoResponse
                if (bin.messageVersion.isNullOrEmpty() || bin.messageVersion!!.startsWith("1")) {
                    fallback(1, "Card not enrolled for 3DS2")
                } else {
                    setUp3DS2()
                }
            })
        }

        private fun setUp3DS2() {
            val init = layer.initialise3DSService(activity)
            if (init.failure != 0) return fallback(init.failure, init.message ?: "3DS2 initialisation failed")
            val device = layer.extractDeviceDetails(CardData(layer.paymentParams.cardNumber))
            val pArq = device.response as? PArqResponse ?: return fallback(device.failure, device.message ?: "No device data")
            layer.updatePaymentParamsWithSDKInfo(pArq)
            layer.initiatePayment(step { answer ->
                val pArs = answer as PArsResponse
                when (pArs.threeDSTransStatus) {
                    "Y", "A" -> complete()
                    "C" -> challenge(pArs)
                    else -> finishWithError(1, "Authentication failed: ${pArs.threeDSTransStatusReason}")
                }
            })
        }

        private fun challenge(pArs: PArsResponse) {
            val parameter = ChallengeParameter(
                pArs.threeDSServerTransID, pArs.acsTransID, pArs.acsReferenceNumber, pArs.acsSignedContent,
                pArs.mfaParams ?: pArs.payU3DS2MfaParam?.let {
                    MFAParams().apply {
                        clientId = it.tdyClientId; cardId = it.tdyCardId; bankLogo = it.issuerImage; cardNetworkLogo = it.psImage
                    }
                }
            )
            layer.initiateChallenge(parameter, object : PayU3DS2BaseCallback {
                override fun onSuccess(response: Any) {
                    val status = (response as? Map<*, *>)?.get("transactionStatus") ?: return
                    if (status == "Y") complete() else finishWithError(1, "Challenge failed with status $status")
                }

                override fun onError(failure: Int, message: String) = finishWithError(failure, message)
            })
        }

        private fun complete() {
            val done = step { answer ->
                hideProgressLoader()
                merchant.onSuccess(answer)
                layer.clean()
            }
            if (layer.isAuthenticationOnly) layer.authenticatePayment(done) else layer.authorizePayment(done)
        }

        private fun fallback(code: Int, message: String) {
            if (!layer.isFallbackAllowed()) return finishWithError(code, message)
            layer.generateFallbackPostData(HashCommand.PaymentHash, step {}) { postData ->
                hideProgressLoader()
                webPage = WebPage(mapOf("postData" to postData), layer, merchant)
            }
        }

        private fun finishWithError(code: Int, message: String) {
            hideProgressLoader()
            merchant.onError(code, message)
        }

        /** A layer callback that asks the merchant for hashes and goes on with [next]. */
        private fun step(next: (Any) -> Unit) = object : PayU3DS2Callback {
            override fun generateHash(hashString: String, listener: PayUHashGeneratedListener) =
                merchant.generateHash(hashString, listener)

            override fun onSuccess(response: Any) = next(response)
            override fun onError(failure: Int, message: String) = finishWithError(failure, message)
        }
    }
}
