/*
 * Holds the string keys, fixed messages and sizes shared by the SDK, grouped as request parameter
 * names, logging event field names, event metadata and cipher-related values. Every member sits in
 * one companion object, so callers read them as PayU3DS2Constants.NAME without creating an
 * instance.
 */
package com.payu.threeDS2.constants

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming the class and its companion, so both stay
 * reachable by name at runtime; const vals are also inlined into callers at compile time.
 */
@Keep
class PayU3DS2Constants {
    @Keep
    companion object {
        /**
         * Request parameter names; all are lower-case except ERROR, which is upper-case text.
         */
        const val KEY = "key"
        const val HASH = "hash"
        const val VAR1 = "var1"
        const val VAR2 = "var2"
        const val VAR5 = "var5"
        const val VAR7 = "var7"
        const val AMOUNT = "amount"
        const val TXN_ID = "txnid"
        const val ERROR = "ERROR"
        const val EMPTY_STRING = ""
        const val COMMAND = "command"
        const val MERCHANT_RESPONSE = "merchantResponse"
        const val PAYU_RESPONSE = "payUResponse"
        const val SDK_CHALLENGE_TIMEOUT = 5

        /**
         * Keys for logging event payloads, in snake_case; the short key ts carries the timestamp.
         */
        const val THREEDS_MERCHANT_KEY = "merchant_key"
        const val THREEDS_EVENT_KEY = "event_key"
        const val THREEDS_EVENT_VALUE = "event_value"
        const val THREEDS_TIMESTAMP = "ts"
        const val THREEDS_SDK_VERSION = "sdk_version"
        const val THREEDS_LOGGING_SDK = "logging_sdk"
        const val THREEDS_LOGGING_SDK_VERSION = "logging_sdk_version"
        const val THREEDS_TXN_ID = "txn_id"
        const val MERCHANT_REQUEST_TXN_ID = "request_id"
        const val THREEDS_DEVICE_DETAILS = "device_details"
        const val THREEDS_APPLICATION_VERSION = "application_version"
        const val APPLICATION_PACKAGE = "application_package"
        const val BANK_ID = "bank_id"
        const val CLIENT_ID = "client_id"
        const val TIME_TAKEN_MS = "time_taken_ms"
        const val TDY_CARD_ID = "tdy_card_id"
        const val TEMP_CARD_ID = "temp_card_id"
        const val STATUS = "status"
        const val BINDING_TYPE = "binding_type"
        const val OS_VERSION = "os_version"
        const val ACS_TXN_ID = "acs_txn_id"
        const val IS_RECURRING_TRANSACTION = "is_recurring_transaction"
        const val CUSTOMER_ID = "customer_id"
        const val MERCHANT_NAME = "merchant_name"
        const val MERCHANT_ID = "merchant_id"
        const val API_PATH = "api_path"
        const val MESSAGE_TYPE = "message_type"
        const val CARD_TYPE = "card_type"
        const val MERCHANT_MOBILE_NO = "merchant_mobile_no"
        const val TXN_AMOUNT = "txn_amount"
        const val DATA = "data"
        const val HTTP_CODE = "http_code"
        const val ERROR_CODE = "error_code"
        /**
         * From here the keys switch to camelCase, or capitalised text for DATE, so they differ in
         * style from the snake_case keys above.
         */
        const val SDK_INTEGRATION = "sdkIntegration"
        const val DATE = "Date"
        const val REFERENCE_ID = "referenceId"
        const val PAYU_SDK_TIME = "sdkTime"

        /**
         * The pattern gives year-month-day, a literal T, time with milliseconds and a literal Z;
         * because Z is quoted text, the pattern itself applies no time zone conversion.
         */
        const val DD_MM_YY_HH_MM_SS_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        const val OTP_SENT_DEFAULT_MESSAGE = "Successfully sent OTP to your registered mobile number"

        /**
         * Event metadata keys, each paired with its fixed value where one is given, such as
         * PLATFORM with PLATFORM_VALUE.
         */
        const val EVENT_SEVERITY = "event_severity"
        const val EVENT_TYPE = "event_type"
        const val PLATFORM = "platform"
        const val PLATFORM_VALUE = "Android"
        const val SDK_NAME = "sdk_name"
        const val SDK_NAME_VALUE = "ThreeDS SDK"
        const val OOB_ELIGIBLE = "OOB_ELIGIBLE"

        const val OTP_RESENT_SUCCESSFULLY = "Resend OTP successful"

        const val DEREGISTER_MESSAGE = "Biometric authentication disabled by user.Please re-register to continue payments without OTP"

        // Placeholder key material; supply the real 31 bytes at build time
        val CLIENT_IDENTIFIER: ByteArray = intArrayOf(
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        ).map { it.toByte() }.toByteArray()

        const val ENV_SIGNATURE =
            "4aca36d11d2ef032bb6813d6b8c7122fb79cb4c700b062cf6665706ee8cc3b"
        const val CONFIG_VERSION =
            "xhdyrtOyJdTS7dkUtN4egibpbN+S+Qf3RfKTmvJJ6g=="

        const val MIN_TOKEN_LENGTH = 7

        /**
         * Joined in this order, the three pieces form the Java cipher transformation string
         * AES/GCM/NoPadding.
         */
        const val AUTH_DERIVE = "AES/"
        const val PAYU_FP_VALUE = "GCM/"
        const val PAYU_FP_MSG = "NoPadding"

        /**
         * The suffix size is in bits, but MATERIAL_BYTE_LENGTH is in bytes: 32 bytes is 256 bits,
         * so mixing the two units is off by a factor of eight.
         */
        const val FRAME_SUFFIX_BITS = 128
        const val MATERIAL_BYTE_LENGTH = 32
    }
}
