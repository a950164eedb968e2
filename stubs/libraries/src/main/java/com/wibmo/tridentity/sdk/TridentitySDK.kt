package com.wibmo.tridentity.sdk

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.wibmo.tridentity_headless.di.ConfigStatusCallback
import com.wibmo.tridentity_headless.di.DeregCallback
import com.wibmo.tridentity_headless.di.RegistrationStatusCallBack
import com.wibmo.tridentity_headless.di.UpdateTransactionCallback
import org.json.JSONObject

/**
 * Stand-in for the device-binding (biometric sign-in) SDK and its service (not the real one):
 * registrations are kept in memory per uid. configSdk accepts the client ids the issuer enrolled
 * ([enrolClient]); [biometricPasses] is how the card holder's fingerprint check goes. Results reach
 * the callbacks on the main thread.
 */
class TridentitySDK private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private val clients = mutableSetOf<String>()
    private val registrations = mutableMapOf<String, String>()
    private val deregistered = mutableSetOf<String>()
    private val revoked = mutableSetOf<String>()

    /** The configuration of the last successful configSdk. */
    var config: JSONObject? = null
        private set
    var biometricPasses = true
    /** uids of the transactions processed, in order. */
    val transactions = mutableListOf<String>()

    fun enrolClient(clientId: String) {
        clients += clientId
    }

    fun isRegistered(uid: String?): Boolean = uid in registrations

    /** The issuer withdraws a device binding; the next status check is refused with code 4001. */
    fun revokeByIssuer(uid: String) {
        registrations.remove(uid)
        revoked += uid
    }

    fun reset() {
        clients.clear(); registrations.clear(); deregistered.clear(); revoked.clear(); transactions.clear()
        config = null
        biometricPasses = true
    }

    fun configSdk(activity: AppCompatActivity, json: JSONObject, callback: ConfigStatusCallback) = post {
        val clientId = json.optString("clientId")
        when {
            json.optString("env") !in setOf("UAT", "PROD") -> callback.onError(1002, "Invalid environment")
            clientId !in clients -> callback.onError(1001, "Invalid clientId")
            else -> {
                config = json
                callback.onSuccess(JSONObject().put("code", "200").put("message", "SDK configured"))
            }
        }
    }

    fun initiateRegistration(activity: AppCompatActivity, json: JSONObject, callback: RegistrationStatusCallBack) = post {
        val uid = json.optString("uid")
        val clientId = config?.optString("clientId")
        when {
            clientId == null -> callback.onError(1003, "SDK not configured")
            uid.isEmpty() -> callback.onError(2001, "uid missing")
            !biometricPasses -> callback.onError(2002, "Biometric verification failed")
            else -> {
                callback.onRegistrationProgress(JSONObject().put("message", "biometric_verified").toString())
                registrations[uid] = clientId
                deregistered -= uid
                revoked -= uid
                callback.onSuccess(status("registration_comm_success"))
            }
        }
    }

    fun checkRegistrationStatus(activity: AppCompatActivity, json: JSONObject, callback: RegistrationStatusCallBack) = post {
        val uid = json.optString("uid")
        when {
            config == null -> callback.onError(1003, "SDK not configured")
            uid in revoked -> callback.onError(4001, "Device binding revoked by the issuer")
            uid in registrations -> callback.onSuccess(status("registration_comm_success"))
            uid in deregistered -> callback.onSuccess(status("deregistered"))
            else -> callback.onError(3004, "No registration found for this card")
        }
    }

    fun processTransaction(activity: AppCompatActivity, json: JSONObject, callback: UpdateTransactionCallback) =
        processTransaction(activity, json, false, callback)

    /** [fallbackToChallenge]: the caller runs the card challenge itself when this fails. */
    fun processTransaction(
        activity: AppCompatActivity, json: JSONObject, fallbackToChallenge: Boolean, callback: UpdateTransactionCallback
    ) = post {
        val uid = json.optString("uid")
        if (config == null) {
            callback.onError(1003, "SDK not configured")
        } else if (uid !in registrations) {
            callback.onError(5001, "Card not registered on this device")
        } else if (!biometricPasses) {
            callback.onError(5002, "Biometric verification failed")
        } else {
            transactions += uid
            callback.onTransactionProgress(JSONObject().put("message", "biometric_verified").toString())
            callback.onSuccess(JSONObject().put("status", "SUCCESS").put("uid", uid))
        }
    }

    /** Removes the binding of the uid given at configSdk. */
    fun deRegistration(activity: AppCompatActivity, callback: DeregCallback) = post {
        val uid = config?.optString("uid")
        if (uid == null || registrations.remove(uid) == null) {
            callback.onError(6001, "No registration to remove")
        } else {
            deregistered += uid
            callback.onSuccess(JSONObject().put("code", "200").put("uid", uid))
        }
    }

    private fun status(customerStatus: String) =
        JSONObject().put("subParam", JSONObject().put("customerStatus", customerStatus))

    private fun post(block: () -> Unit) {
        main.post(block)
    }

    companion object {
        private val instance = TridentitySDK()

        @JvmStatic
        fun getInstance(): TridentitySDK = instance
    }
}
