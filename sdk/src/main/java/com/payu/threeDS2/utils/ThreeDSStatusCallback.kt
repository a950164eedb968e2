/*
 * Converts wibmo SDK status callbacks for an ACS action into PayU callbacks. On success, the
 * message, the mapped action type and the UI data are wrapped in a PayU3DS2ACSResponse. On error,
 * the string code is mapped to an integer, logged with the action type and forwarded.
 */
package com.payu.threeDS2.utils

import com.payu.threeDS2.enums.LogLevel
import com.payu.threeDS2.enums.Priority
import com.payu.threedsbase.data.HeadlessData
import com.payu.threedsbase.data.ImageDetails
import com.payu.threedsbase.data.PayU3DS2ACSResponse
import com.payu.threedsbase.enums.ACSActionType
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.wibmo.threeds2.sdk.StatusCallBack
import com.wibmo.threeds2.sdk.event.ActionType
import com.wibmo.threeds2.sdk.event.UIData

class ThreeDSStatusCallback(
    private val callback: PayU3DS2BaseCallback,
    val actionType: ACSActionType
) : StatusCallBack {
    override fun onSuccess(
        responseMessage: String?,
        type: ActionType,
        data: UIData?
    ) {
        var responseMsg = responseMessage
        // A RESEND action replaces the SDK message with fixed text; other types pass
        // responseMessage through, possibly null.
        if (type == ActionType.RESEND) {
            responseMsg = "Resend OTP successful"
        }
        // data may be null, and then every HeadlessData and ImageDetails field is null.
        val payu3DS2ACSResponse =
            PayU3DS2ACSResponse(
                responseMsg,
                Utils.mapWibmoActionTypeToPayUActionType(type),
                HeadlessData(data?.acsTransactionID,
                data?.acsRenderingType,
                ImageDetails(data?.issuerImage?.medium,
                    data?.issuerImage?.high,
                    data?.issuerImage?.extraHigh),
                    ImageDetails(data?.psImage?.medium,
                        data?.psImage?.high,
                        data?.psImage?.extraHigh))
            )
        callback.onSuccess(payu3DS2ACSResponse)
    }

    override fun onError(code: String?, message: String?, data: UIData?) {
        // For example, "003" becomes 18 and "004" becomes 17; null or any unlisted code becomes
        // 13.
        val errorCode = when (code) {
            "001" -> 15
            "002" -> 16
            "003" -> 18
            "004" -> 17
            else -> 13
        }
        // ThreeDS2Helper.activityRef must hold a live activity, since the !! throws when the
        // reference or its target is null.
        LoggingUtils.logMessage(ThreeDS2Helper.activityRef?.get()!!,
            "acsAction",
            "ThreeDS SDK action error  " +actionType.name + " "+ code + " "+ message,
            Priority.HIGH,LogLevel.ERROR)
        // A null or empty message is replaced by generic text, so onError always receives a
        // non-empty string.
        callback.onError(errorCode, if(message.isNullOrEmpty()) "Something went wrong, please try again" else message)
    }
}
