package com.wibmo.threeds2.sdk.event

// Stand-ins for the 3DS2 SDK's event enums.

enum class ACSPageEvents { THREEDS_ACS_LOADED, SUBMIT_OTP, RESEND_OTP, OTP_AUTO_SUBMIT, OOB_CONTINUE }

enum class ActionType { SUBMIT, RESEND, CANCEL }
