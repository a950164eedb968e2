package com.payu.threedsbase.data.apiResponse

// Stand-ins for the base library's gateway answers.

class BinInfoResponse {
    var cardType: String? = null
    var domestic: String? = null
    var atmPinCard: String? = null
    var issuingBank: String? = null
    var bin: String? = null
    var category: String? = null
    var messageVersion: String? = null
    var otpOnTheFly: Int = 0
    var siSupported: Int = 0
    var oobEligible: Boolean = false
}

/** The card's device-binding (MFA) data from the payment answer. */
class MFAParams {
    var bankLogo: String? = null
    var cardNetworkLogo: String? = null
    var cardId: String? = null
    var tempCardId: String? = null
    var clientId: String? = null
    var binValue: String? = null
    var registrationTimeout: Int = 0
    var transactionTimeout: Int = 0
    var fallbackVisibilityDuration: Int? = null
}
