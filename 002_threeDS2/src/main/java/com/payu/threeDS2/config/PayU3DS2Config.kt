package com.payu.threeDS2.config

import com.payu.threedsbase.config.PayU3DS2BaseConfig
import com.payu.threedsbase.enums.PayUCurrency
import com.payu.threedsui.uiCustomisation.UICustomisation

/**
 * The `PayU3DS2Config` class extends the `PayU3DS2BaseConfig` class and is used to store
 * configuration data related to PayU 3DS2 implementation
 *
 * @property fallback3DS1 A Boolean defines whether the payment should fall back on 3DS1 when
 * verification via 3DS2 fails or is not possible.
 *
 * @property uiCustomisation An instance of [UICustomisation], a custom user interface (UI)
 * configuration object that allows you to modify the appearance of UI elements related to
 * the challenge screen.
 *
 * @property authenticateOnly A boolean flag indicating whether the payment should be done via
 * authentication only, without actual authorization.
 *
 * @property autoRead A boolean flag that enables automatic reading of the OTP.
 *
 * @property autoSubmit A boolean flag that determines whether the OTP screen displayed on challenge
 * flow should be automatically submitted when otp length reached.
 *
 * @property supportedUIMode ArrayList of type [String] containing UI modes supported by merchant
 * for ACS page.
 *
 * @property defaultProgressLoaderColor color value for default progressbar
 *
 * @property enableTxnTimeoutTimer add Transaction timeout Timer
 * */
class PayU3DS2Config() : PayU3DS2BaseConfig() {

    var fallback3DS1: Boolean = false
    var uiCustomisation: UICustomisation? = null
    /**
     * initiatePayment copies this into InternalConfig. initialise does not read it directly.
     */
    var authenticateOnly: Boolean = false
    var autoRead: Boolean = false
    var autoSubmit: Boolean = false

    var supportedUIMode: ArrayList<String>? = null
    /**
     * Both loader fields are internal, so callers outside the module can set them only through
     * setDefaultProgressLoader.
     */
    internal var defaultProgressLoaderColor: String? = null
    internal var showDefaultLoader: Boolean = false

    var merchantName: String? = null
    var amount: String? = null
    /**
     * Defaults to INR when the caller sets no currency.
     */
    var currency: PayUCurrency = PayUCurrency.INR
    var enableCustomizedOtpUIFlow = false

    var enableTxnTimeoutTimer: Boolean = false
    var acsContentConfig: ACSContentConfig? = null
    var enableMFAViaBiometric: Boolean = false

    /**
     * Configures the default progress loader shown during the challenge flow.
     *
     * @param showDefaultLoader  to Enable Default Loader throughout the Challenge Flow
     * @param defaultProgressLoaderColor   [String] to customize the color of Default loader
     *
     * */
    fun setDefaultProgressLoader(showDefaultLoader: Boolean?, defaultProgressLoaderColor: String? = null) {
        // A null flag turns the loader off. The color is replaced on every call, and omitting it
        // resets it to null.
        this.showDefaultLoader = showDefaultLoader ?: false
        this.defaultProgressLoaderColor = defaultProgressLoaderColor
    }

    /**
     * acsContentConfig texts are listed one by one and print as null when no acsContentConfig is
     * set. uiCustomisation is left out.
     */
    override fun toString(): String {
        return "PayU3DS2Config(fallback3DS1=$fallback3DS1,authenticateOnly=$authenticateOnly, " +
                "autoRead=$autoRead,autoSubmit=$autoSubmit, supportedUIMode=$supportedUIMode," +
                "defaultProgressLoaderColor=$defaultProgressLoaderColor, " +
                "showDefaultLoader=$showDefaultLoader,enableCustomizedOtpUIFlow=$enableCustomizedOtpUIFlow, " +
                "enableTxnTimeoutTimer=$enableTxnTimeoutTimer,merchantName=$merchantName, amount=$amount," +
                "submitButtonTitle=${acsContentConfig?.submitButtonTitle}, " +
                "resendButtonTitle=${acsContentConfig?.resendButtonTitle},otpContent=${acsContentConfig?.otpContent}, currency=$currency," +
                "resendInfoContent=${acsContentConfig?.resendInfoContent}, maxResendInfoContent=${acsContentConfig?.maxResendInfoContent}, " +
                "enableMFAViaBiometric=$enableMFAViaBiometric)"
    }
}
