package com.payu.threedsbase.interfaces.listeners

import com.payu.threedsbase.config.PayU3DS2MFAResponse
import org.json.JSONObject

// Stand-ins for the base library's callback interfaces.

/** Receives one result of an SDK call. */
interface PayU3DS2BaseCallback {
    fun onSuccess(response: Any)
    fun onError(failure: Int, message: String)
    /** Progress of a device-binding step; optional. */
    fun onStatusUpdate(json: JSONObject) {}
}

/** A callback that also produces the hashes the gateway calls need (the merchant signs on its server). */
interface PayU3DS2Callback : PayU3DS2BaseCallback {
    fun generateHash(hashString: String, listener: PayUHashGeneratedListener)
}

/** A challenge callback that is also told how MFA registration goes. */
interface PayU3DS2MFACallback : PayU3DS2BaseCallback {
    fun mfaRegistrationStatus(response: PayU3DS2MFAResponse)
}

fun interface FallbackPostDataListener {
    fun onFallbackPostDataGenerated(postData: String)
}
