package com.payu.threeDS2.config

import com.payu.threedsbase.config.PayU3DS2BaseConfig
import com.payu.threedsbase.enums.PayUCurrency
import com.payu.threedsui.uiCustomisation.UICustomisation

/**
 * The PayU3DS2Config class represents the configuration settings for PayU 3D Secure 2.0 (3DS2) payments.
 * It extends PayU3DS2BaseConfig and provides various customization options for the 3DS2 payment process.
 *
 * @constructor Creates a new instance of PayU3DS2Config with default values.
 *
 * @property fallback3DS1 Indicates whether 3DS1 fallback should be allowed.
 * @property uiCustomisation The UI customization settings for the 3DS2 payment screen.
 * @property authenticateOnly Indicates whether only authentication is required.
 * @property autoRead Indicates whether automatic reading of OTP (One-Time Password) is enabled.
 * @property autoSubmit Indicates whether automatic submission of the OTP is enabled.
 * @property supportedUIMode The list of supported UI modes for the 3DS2 payment screen.
 * @property defaultProgressLoaderColor The default color of the progress loader.
 * @property showDefaultLoader Indicates whether the default progress loader should be shown.
 * @property merchantName The name of the merchant.
 * @property amount The payment amount.
 * @property currency The currency of the payment.
 * @property enableCustomizedOtpUIFlow Indicates whether a customized OTP UI flow should be enabled.
 * @property enableTxnTimeoutTimer Indicates whether a transaction timeout timer should be enabled.
 * @property acsContentConfig The configuration for the ACS (Access Control Server) content.
 * @property enableMFAViaBiometric Indicates whether Multi-Factor Authentication (MFA) via biometric should be enabled.
 */

class PayU3DS2Config : PayU3DS2BaseConfig() {

    var fallback3DS1: Boolean = false

    var uiCustomisation: UICustomisation? = null

    var authenticateOnly: Boolean = false

    var autoRead: Boolean = false

    var autoSubmit: Boolean = false

    var supportedUIMode: ArrayList<String>? = null

    /**
     * Internal so that code outside this module can change the loader only through
     * setDefaultProgressLoader, which sets both loader fields together.
     */
    internal var defaultProgressLoaderColor: String? = null

    internal var showDefaultLoader: Boolean = false

    var merchantName: String? = null

    /**
     * Held as text; this class does no numeric parsing or validation of it.
     */
    var amount: String? = null

    /**
     * Defaults to INR when the caller never sets a currency.
     */
    var currency: PayUCurrency = PayUCurrency.INR

    var enableCustomizedOtpUIFlow: Boolean = false

    var enableTxnTimeoutTimer: Boolean = false

    /**
     * The configuration for the ACS (Access Control Server) content.
     * Refer to [ACSContentConfig] for more details
     */
    var acsContentConfig: ACSContentConfig? = null

    var enableMFAViaBiometric: Boolean = false

    /**
     * A null flag is stored as false, so the loader stays off unless true is passed. The colour is
     * stored as given even when the loader is off, and omitting it clears any earlier colour.
     */
    fun setDefaultProgressLoader(showDefaultLoader: Boolean?, defaultProgressLoaderColor: String? = null) {
        this.showDefaultLoader = showDefaultLoader ?: false
        this.defaultProgressLoaderColor = defaultProgressLoaderColor
    }

    /**
     * Only the listed acsContentConfig fields are printed, each as "null" when acsContentConfig is
     * unset; uiCustomisation is not printed.
     */
    override fun toString(): String {
        return "PayU3DS2Config(fallback3DS1=$fallback3DS1" +
            ",authenticateOnly=$authenticateOnly" +
            ", autoRead=$autoRead" +
            ",autoSubmit=$autoSubmit" +
            ", supportedUIMode=$supportedUIMode" +
            ",defaultProgressLoaderColor=$defaultProgressLoaderColor" +
            ", showDefaultLoader=$showDefaultLoader" +
            ",enableCustomizedOtpUIFlow=$enableCustomizedOtpUIFlow" +
            ", enableTxnTimeoutTimer=$enableTxnTimeoutTimer" +
            ",merchantName=$merchantName" +
            ", amount=$amount" +
            ",submitButtonTitle=${acsContentConfig?.submitButtonTitle}" +
            ", resendButtonTitle=${acsContentConfig?.resendButtonTitle}" +
            ",otpContent=${acsContentConfig?.otpContent}" +
            ", currency=$currency" +
            ",resendInfoContent=${acsContentConfig?.resendInfoContent}" +
            ", maxResendInfoContent=${acsContentConfig?.maxResendInfoContent}" +
            ",enableMFAViaBiometric=$enableMFAViaBiometric)"
    }
}
