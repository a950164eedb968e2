/*
 * Groups the card, bank, logo, timeout, theme and merchant values for one flow into a plain value
 * object with no logic of its own.
 */
package com.payu.threeDS2.data

/**
 * Only customerId and bindingType are var; the generated equals, hashCode and copy cover all 25
 * properties.
 */
data class MfaParams(
        val cardId: String?, val tempCardId: String?, val bankLogo: String?, val cardNetworkLogo: String?,
        val clientId: String?, val transactionTimeout: Int, val registrationTimeout: Int, val fallbackVisibilityDuration: Int,
        val bankId: String?, var customerId: String?, val themeType: String?, val hashKey: String?,
        var bindingType: String?, val tdyUrl: String?, val tdyApiKey: String?, val autoInvokeBiometricTime: Double,
        val cardBin: String?, val status: String?, val tdyClientId: String?, val tdyCardId: String?,
        val issuerImage: String?, val psImage: String?, val messageType: String?, val merchantId: String?, val merchantMobileNo: String?
)
