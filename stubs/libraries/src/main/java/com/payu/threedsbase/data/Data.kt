package com.payu.threedsbase.data

import com.payu.threedsbase.data.apiResponse.MFAParams
import com.payu.threedsbase.enums.ACSActionType
import com.payu.threedsbase.enums.DeviceSeverity

// Stand-ins for the base library's data holders, with the members this SDK and its callers use.

/** The merchant's OTP action on the live challenge (headless flow). */
class ACSActionParams(
    var acsTransactionID: String? = null,
    var acsRenderingType: String? = null,
    var challengeData: String? = null
)

/** The card a device-data request is made for. */
class CardData(var cardNumber: String? = null)

/** What the gateway's payment answer gives for a challenge, and the card's MFA data. */
class ChallengeParameter(
    var threeDSServerTransactionID: String? = null,
    var acsTransactionID: String? = null,
    var acsRefNumber: String? = null,
    var acsSignedContent: String? = null,
    var mfaParams: MFAParams? = null
)

class ErrorResponse {
    var errorCode: Int? = null
    var errorMessage: String? = null
}

class ImageDetails(val medium: String?, val high: String?, val extraHigh: String?)

/** ACS screen data for a merchant that renders the OTP screen itself. */
class HeadlessData(
    val acsTransactionId: String?,
    val acsRenderingType: String?,
    val issuerImage: ImageDetails?,
    val paymentSystemImage: ImageDetails?
)

class PayU3DS2ACSResponse(val actionInfo: String?, val actionType: ACSActionType, val headlessData: HeadlessData?)

data class PayU3DS2DeviceWarning(val id: String?, val message: String?, val deviceSeverity: DeviceSeverity)

/** Result of a synchronous SDK call: failure 0 is success, with [response] holding its data. */
class PayU3DS2Response(val failure: Int, val message: String?, val response: Any? = null)

/** The 3DS2 authentication request data of a new transaction (device data, ephemeral key). */
class PArqResponse(
    val sdkTransID: String?,
    val sdkAppID: String?,
    val sdkReferenceNumber: String?,
    val sdkEncData: String?,
    val crv: String?,
    val kty: String?,
    val x: String?,
    val y: String?,
    val mfaVersion: String? = null
)
