package com.wibmo.threeds2.sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.wibmo.threeds2.sdk.event.ACSPageEvents
import com.wibmo.threeds2.sdk.event.ActionType
import com.wibmo.threeds2.sdk.event.CompletionEvent
import com.wibmo.threeds2.sdk.event.UIData
import java.security.SecureRandom

/**
 * Stand-in for the issuer's ACS behind the 3DS2 SDK (not a real one): it issues a one-time password
 * per challenge, "sends" it to the card holder ([otpSentFor]) and checks what comes back. What the
 * card holder chooses on the ACS pages is set here, and [currentScreen] is the challenge screen the
 * SDK renders itself, on which the card holder acts.
 */
object StandInAcs {
    const val MAX_OTP_ATTEMPTS = 3
    const val MAX_RESENDS = 2

    /** The card holder ticks "remember this device" (consent to biometric registration). */
    var consentGiven = false
    /** The issuer already holds a biometric (MFA) registration for this card holder's device. */
    var mfaRegistered = false
    var customerId: String? = null
    var bindingType: String? = null
    /** The card holder picks the out-of-band option (authenticate in an app) when the ACS offers it. */
    var chooseOutOfBand = false

    /** The challenge screen the SDK shows, while a challenge that the SDK renders itself is open. */
    var currentScreen: ChallengeScreen? = null
        private set

    private val main = Handler(Looper.getMainLooper())
    private val random = SecureRandom()
    private val sessions = mutableMapOf<String, Session>()

    /** The one-time password last sent to the card holder for this ACS transaction. */
    fun otpSentFor(acsTransactionID: String): String? = sessions[acsTransactionID]?.otp

    fun reset() {
        sessions.values.forEach { it.finish() }
        sessions.clear()
        consentGiven = false; mfaRegistered = false; chooseOutOfBand = false
        customerId = null; bindingType = null
    }

    internal fun post(block: () -> Unit) {
        main.post(block)
    }

    internal fun startChallenge(
        transaction: Transaction, activity: Activity, acsTransactionID: String,
        receiver: ChallengeUIStatusReceiver, timeoutMinutes: Int, headless: Boolean
    ) {
        // An out-of-band challenge handed back to the SDK resumes the same ACS transaction
        val resumed = sessions[acsTransactionID]?.takeIf { it.transaction === transaction && it.outOfBand && !it.finished }
        resumed?.finish()
        val session = Session(transaction, acsTransactionID, receiver, headless, activity)
        sessions[acsTransactionID] = session
        transaction.session = session
        if (chooseOutOfBand && resumed == null) {
            session.outOfBand = true
            post { receiver.oobInitiated() }
            return
        }
        session.armTimeout(timeoutMinutes)
        if (headless) {
            post { receiver.uiResponseData(session.uiData) }
        } else {
            currentScreen = ChallengeScreen(session)
            post { receiver.acsPageActionTaken(ACSPageEvents.THREEDS_ACS_LOADED) }
        }
    }

    internal fun act(transaction: Transaction, actionType: ActionType, params: Map<String, String>, callback: StatusCallBack) {
        val session = transaction.session
        when {
            session == null || session.finished || params["acsTransactionID"] != session.acsTransactionID ->
                post { callback.onError("004", "Transaction not found or already completed", null) }
            !session.headless -> post { callback.onError("005", "This challenge is rendered by the SDK", session.uiData) }
            actionType == ActionType.SUBMIT -> session.submit(params["challengeData"], callback)
            actionType == ActionType.RESEND -> session.resend(callback)
            else -> session.cancel(callback)
        }
    }

    internal fun end(transaction: Transaction) {
        transaction.session?.finish()
    }

    /** One challenge of one transaction at the ACS. */
    class Session internal constructor(
        internal val transaction: Transaction,
        val acsTransactionID: String,
        private val receiver: ChallengeUIStatusReceiver,
        internal val headless: Boolean,
        val activity: Activity
    ) {
        internal var otp: String = newOtp()
        internal var outOfBand = false
        internal var finished = false
        private var attempts = 0
        private var resends = 0
        private var timeout: Runnable? = null

        val uiData: UIData
            get() = UIData(
                acsTransactionID, "01",
                UIData.Image(
                    "https://acs.bank.example/logo/medium.png", "https://acs.bank.example/logo/high.png",
                    "https://acs.bank.example/logo/extra-high.png"
                ),
                UIData.Image(
                    "https://acs.bank.example/scheme/medium.png", "https://acs.bank.example/scheme/high.png",
                    "https://acs.bank.example/scheme/extra-high.png"
                )
            )

        internal fun armTimeout(minutes: Int) {
            timeout = Runnable {
                if (!finished) {
                    finish()
                    receiver.timedout()
                }
            }.also { main.postDelayed(it, minutes * 60_000L) }
        }

        internal fun submit(enteredOtp: String?, callback: StatusCallBack?) {
            if (finished) return
            if (enteredOtp == otp) {
                finish()
                post {
                    callback?.onSuccess("Authentication successful", ActionType.SUBMIT, uiData)
                    if (callback == null) receiver.acsPageActionTaken(ACSPageEvents.SUBMIT_OTP)
                    receiver.completed(
                        CompletionEvent(transaction.sdkTransactionID, "Y", null, consentGiven, mfaRegistered, customerId, bindingType)
                    )
                }
            } else if (++attempts >= MAX_OTP_ATTEMPTS) {
                finish()
                post {
                    callback?.onError("002", "Maximum OTP attempts exceeded", uiData)
                    receiver.completed(
                        CompletionEvent(transaction.sdkTransactionID, "N", "Maximum OTP attempts exceeded", false, mfaRegistered, null, null)
                    )
                }
            } else {
                post { callback?.onError("001", "Incorrect OTP, ${MAX_OTP_ATTEMPTS - attempts} attempts left", uiData) }
            }
        }

        internal fun resend(callback: StatusCallBack?) {
            if (finished) return
            if (++resends > MAX_RESENDS) {
                post { callback?.onError("003", "OTP resend limit reached", uiData) }
                return
            }
            otp = newOtp()
            post {
                callback?.onSuccess("OTP sent", ActionType.RESEND, uiData)
                if (callback == null) receiver.acsPageActionTaken(ACSPageEvents.RESEND_OTP)
            }
        }

        internal fun cancel(callback: StatusCallBack?) {
            if (finished) return
            finish()
            post {
                callback?.onSuccess("Challenge cancelled", ActionType.CANCEL, uiData)
                receiver.cancelled(
                    CompletionEvent(transaction.sdkTransactionID, "N", "Challenge cancelled by the card holder", false, false, null, null)
                )
            }
        }

        internal fun finish() {
            finished = true
            timeout?.let { main.removeCallbacks(it) }
            if (currentScreen?.session === this) currentScreen = null
        }

        private fun newOtp() = (random.nextInt(900_000) + 100_000).toString()
    }
}

/** The challenge screen the SDK renders itself (stand-in): the card holder's buttons. */
class ChallengeScreen internal constructor(internal val session: StandInAcs.Session) {
    val acsTransactionID: String get() = session.acsTransactionID

    fun submit(otp: String) = session.submit(otp, null)

    fun resend() = session.resend(null)

    fun cancel() = session.cancel(null)
}
