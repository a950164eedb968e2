package com.payu.threedsbase.enums

// Stand-ins for the base library's enums, with the constants this SDK uses.

enum class ACSActionType { SUBMIT, RESEND, CANCEL }

enum class AuthType { BIOMETRIC, OTP, USER_CANCELLED }

enum class DeviceSeverity { LOW, MEDIUM, HIGH }

enum class PayU3DS2MFARequestType { REGISTRATION, DEREGISTRATION }

enum class PayU3DS2MFAStatus { INITIATED, SUCCESS, FAILED }

enum class PayU3DSDeregisterType { MANUAL, AUTO }

enum class PayUCurrency { INR }

enum class TridentityFlow { REGISTRATION, TRANSACTION, OOB_INITIATED, DEREGISTRATION }
