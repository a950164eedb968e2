package com.payu.threedsbase.config

import com.payu.threedsbase.enums.PayU3DS2MFARequestType
import com.payu.threedsbase.enums.PayU3DS2MFAStatus
import com.payu.threedsbase.enums.PayU3DSDeregisterType

/** Stand-in for the base library's PayU3DS2MFAResponse: the status of an MFA (de-)registration. */
data class PayU3DS2MFAResponse(
    val mfaRequestType: PayU3DS2MFARequestType,
    val status: PayU3DS2MFAStatus,
    val error: String? = null,
    val registrationTimeout: Int? = null,
    val deRegistrationType: PayU3DSDeregisterType? = null
)
