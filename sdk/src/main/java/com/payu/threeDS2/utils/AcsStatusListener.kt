/*
 * Adapts the 3DS SDK's StatusCallBack to PayU3DS2BaseCallback: each ACS result is logged when an
 * activity is still available, then forwarded to the wrapped callback. Success turns the SDK
 * action type and UI data into a PayU3DS2ACSResponse. Failure maps the SDK error code to a numeric
 * status and swaps a missing message for a default one.
 */
package com.payu.threeDS2.utils

import com.payu.threeDS2.enums.ResultStatus
import com.payu.threedsbase.data.HeadlessData
import com.payu.threedsbase.data.ImageDetails
import com.payu.threedsbase.data.PayU3DS2ACSResponse
import com.payu.threedsbase.enums.ACSActionType
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.wibmo.threeds2.sdk.StatusCallBack
import com.wibmo.threeds2.sdk.event.ActionType
import com.wibmo.threeds2.sdk.event.UIData

class AcsStatusListener(
    val callback: PayU3DS2BaseCallback,
    val acsActionType: ACSActionType
) : StatusCallBack {
    
    /**
     * The reported action type comes from the actionType argument, not from the acsActionType
     * field; that field is only used by onError, which gets no action type.
     */
    override fun onSuccess(statusMessage: String?, actionType: ActionType, data: UIData?) {
        var message = statusMessage
        // When no activity is available, analytics is skipped but the success callback still
        // fires.
        ThreeDSHelper.activityReference?.get()?.let { activity ->
            AnalyticsLogger.logEvent(
                activity,
                "PayU_Cards_CReq",
                "success",
                "ACS action success actionType: ${actionType.name}",
                status = ResultStatus.Success
            )
        }
        if (actionType == ActionType.RESEND) {
            message = "Resend OTP successful"
        }
        // This when has no else branch, so it must list every ActionType value; a new SDK value
        // needs a branch here to compile.
        val actionTypeEnum = when (actionType) {
            ActionType.SUBMIT -> ACSActionType.SUBMIT
            ActionType.RESEND -> ACSActionType.RESEND
            ActionType.CANCEL -> ACSActionType.CANCEL
        }
        // With null data, every headless field and image URL is null, but both ImageDetails
        // objects are still built.
        val successResponse = PayU3DS2ACSResponse(
            actionInfo = message, actionType = actionTypeEnum,
            headlessData = HeadlessData(
                acsTransactionId = data?.acsTransactionID,
                acsRenderingType = data?.acsRenderingType,
                issuerImage = ImageDetails(
                    data?.issuerImage?.medium,
                    data?.issuerImage?.high,
                    data?.issuerImage?.extraHigh
                ),
                paymentSystemImage = ImageDetails(
                    data?.psImage?.medium,
                    data?.psImage?.high,
                    data?.psImage?.extraHigh
                )
            )
        )

        callback.onSuccess(successResponse)
    }

    override fun onError(errorCode: String?, errorMessage: String?, data: UIData?) {
        // The codes do not map in order: "003" gives 18 and "004" gives 17; null or any other code
        // gives 13.
        val statusCode = when (errorCode) {
            "001" -> 15
            "002" -> 16
            "003" -> 18
            "004" -> 17
            else -> 13
        }

        val activity = ThreeDSHelper.activityReference?.get()
        activity?.let {
            ThreeDSHelper.logFailedCReq(
                it,
                "ThreeDS SDK action error  ${acsActionType.name} $errorCode $errorMessage",
                0L
            )
        }

        // Only a null or empty message is replaced; a blank one such as " " is passed on.
        callback.onError(
            statusCode,
            if (errorMessage.isNullOrEmpty()) "Something went wrong, please try again" else errorMessage
        )
    }
}
