package com.wibmo.threeds2.sdk

import android.app.Activity
import android.os.Build
import com.wibmo.threeds2.sdk.event.ActionType
import com.wibmo.threeds2.sdk.event.ProtocolErrorEvent
import com.wibmo.threeds2.sdk.event.RuntimeErrorEvent
import org.json.JSONObject
import java.math.BigInteger
import java.security.interfaces.ECPublicKey
import java.security.SecureRandom
import java.util.Base64
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** What the 3DS server's answer gives for a challenge (stand-in for the SDK's ChallengeParameters). */
class ChallengeParameters(
    var threeDSServerTransactionID: String? = null,
    var acsTransactionID: String? = null,
    var acsRefNumber: String? = null,
    var acsSignedContent: String? = null
)

/** The authentication request data of a transaction (stand-in for AuthenticationRequestParameters). */
class AuthenticationRequestParameters(
    val sdkTransactionID: String,
    val deviceData: String,
    val sdkEphemeralPublicKey: String,
    val sdkAppID: String,
    val sdkReferenceNumber: String,
    val messageVersion: String
)

/**
 * Stand-in for one 3DS2 SDK transaction: a fresh id and EC key pair; device data encrypted to the
 * directory server's key; the challenge run against [StandInAcs].
 */
class Transaction internal constructor(private val service: ThreeDS2Service, private val messageVersion: String) {
    val sdkTransactionID: String = UUID.randomUUID().toString()
    private val ephemeralKey = ThreeDS2Service.newEcKeyPair()
    internal var closed = false
    internal var session: StandInAcs.Session? = null

    val authenticationRequestParameters: AuthenticationRequestParameters by lazy {
        AuthenticationRequestParameters(
            sdkTransactionID, encryptDeviceData(), ephemeralKeyJwk(), service.appId,
            ThreeDS2Service.SDK_REFERENCE_NUMBER, messageVersion
        )
    }

    /** Starts the challenge; the outcome reaches [receiver] on the main thread. */
    fun doChallenge(activity: Activity, parameters: ChallengeParameters, receiver: ChallengeUIStatusReceiver, timeoutMinutes: Int) {
        when {
            closed -> StandInAcs.post { receiver.runtimeError(RuntimeErrorEvent("RT01", "The transaction is closed")) }
            parameters.acsTransactionID.isNullOrEmpty() -> StandInAcs.post {
                receiver.protocolError(
                    ProtocolErrorEvent(
                        sdkTransactionID,
                        ProtocolErrorEvent.ErrorMessage("203", "Data element not in the required format", "acsTransactionID")
                    )
                )
            }
            else -> StandInAcs.startChallenge(this, activity, parameters.acsTransactionID!!, receiver, timeoutMinutes,
                "01" in service.merchantRenderedUiTypes)
        }
    }

    /** A merchant's action on a challenge it renders itself. */
    fun submitAction(actionType: ActionType, params: HashMap<String, String>, callback: StatusCallBack) {
        StandInAcs.act(this, actionType, params, callback)
    }

    fun close() {
        closed = true
        StandInAcs.end(this)
    }

    private fun ephemeralKeyJwk(): String {
        val point = (ephemeralKey.public as ECPublicKey).w
        return JSONObject().put("kty", "EC").put("crv", "P-256")
            .put("x", coordinate(point.affineX)).put("y", coordinate(point.affineY)).toString()
    }

    private fun coordinate(value: BigInteger): String {
        val bytes = value.toByteArray().let { if (it.size > 32) it.copyOfRange(it.size - 32, it.size) else it }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32 - bytes.size) + bytes)
    }

    /** Device data as AES-GCM under an ECDH key between this transaction and the directory server. */
    private fun encryptDeviceData(): String {
        val device = JSONObject()
            .put("platform", "Android").put("model", Build.MODEL).put("manufacturer", Build.MANUFACTURER)
            .put("osVersion", Build.VERSION.RELEASE).put("locale", Locale.getDefault().toLanguageTag())
            .put("timeZone", TimeZone.getDefault().id).put("sdkAppID", service.appId)
        val secret = KeyAgreement.getInstance("ECDH").run {
            init(ephemeralKey.private)
            // The directory server key is a P-256 pair this stub makes for itself on the device,
            // unlike a real 3DS2 SDK, which encrypts device data to the public key it holds for
            // the directory server named when the transaction is created.
            doPhase(service.directoryServerKey.public, true)
            generateSecret()
        }
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(secret.copyOf(32), "AES"), GCMParameterSpec(128, iv))
        // The result is URL-safe Base64, without padding, of the 12-byte IV followed by the
        // AES-GCM ciphertext and its 128-bit tag, unlike a real 3DS2 SDK, whose device data is a
        // JWE.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(iv + cipher.doFinal(device.toString().toByteArray()))
    }
}
