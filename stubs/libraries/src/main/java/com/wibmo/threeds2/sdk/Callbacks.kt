package com.wibmo.threeds2.sdk

import com.wibmo.threeds2.sdk.event.ACSPageEvents
import com.wibmo.threeds2.sdk.event.ActionType
import com.wibmo.threeds2.sdk.event.CompletionEvent
import com.wibmo.threeds2.sdk.event.ProtocolErrorEvent
import com.wibmo.threeds2.sdk.event.RuntimeErrorEvent
import com.wibmo.threeds2.sdk.event.UIData

// Stand-ins for the 3DS2 SDK's callback interfaces.

/** Outcome of a challenge, as the card holder acts on the ACS screen. */
interface ChallengeUIStatusReceiver {
    fun completed(completionEvent: CompletionEvent)
    fun cancelled(completionEvent: CompletionEvent)
    fun timedout()
    fun protocolError(protocolErrorEvent: ProtocolErrorEvent)
    fun runtimeError(runtimeErrorEvent: RuntimeErrorEvent)
    fun acsPageActionTaken(acsPageEvents: ACSPageEvents)
    fun acsPageLogging(logMessage: String?) {}
    fun oobInitiated()
    /** The ACS screen data, for a merchant that renders the challenge itself. */
    fun uiResponseData(uiData: UIData)
}

/** Result of a merchant action (submit, resend, cancel) on a challenge it renders itself. */
interface StatusCallBack {
    fun onSuccess(statusMessage: String?, actionType: ActionType, data: UIData?)
    fun onError(errorCode: String?, errorMessage: String?, data: UIData?)
}

/** What the card holder does on the OTP bottom sheet. */
interface BottomSheetCallBack {
    fun setOTPValue(otp: String)
    fun onSubmitClicked(otp: String)
    fun onResendClicked()
    fun onOTPAutoRead()
    fun onOTPSubmit()
}
