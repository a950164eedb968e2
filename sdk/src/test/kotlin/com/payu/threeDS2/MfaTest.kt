/*
 * Drives biometric MFA through full challenges. TridentitySDK records client enrolment,
 * registrations and device transactions, StandInAcs plays the challenge screen and the card
 * holder's choices, and SdkUiInitializer exposes the screens the SDK shows. A test sets those
 * flags first and then starts a challenge whose mfaParams decide the flow: either a tempCardId, as
 * in registration, or the cardId of a bound card. It then enters the OTP and reads the listener,
 * the TridentitySDK state or the logged analytics events. MfaRecorder receives each MFA status
 * through its own callback, while a plain Recorder gets failures as onError codes.
 */
package com.payu.threeDS2

import android.os.Looper
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.utils.ChallengeCallbackAdapter
import com.payu.threeDS2.utils.InitiateRegistrationCallback
import com.payu.threeDS2.utils.TridentityFlowCallback
import com.payu.threeDS2.utils.TridentityManager
import com.payu.threeDS2.utils.TridentitySdkSession
import com.payu.threedsbase.config.PayU3DS2MFAResponse
import com.payu.threedsbase.data.apiResponse.MFAParams
import com.payu.threedsbase.enums.AuthType
import com.payu.threedsbase.enums.PayU3DS2MFARequestType
import com.payu.threedsbase.enums.PayU3DS2MFAStatus
import com.payu.threedsbase.enums.PayU3DSDeregisterType
import com.payu.threedsbase.enums.TridentityFlow
import com.payu.threedsui.SdkUiInitializer
import com.wibmo.threeds2.sdk.StandInAcs
import com.wibmo.tridentity.sdk.TridentitySDK
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 5, 16 and 17: biometric registration, de-registration, the out-of-band choice and the intact check. */
@RunWith(RobolectricTestRunner::class)
class MfaTest : MerchantTest() {
    /**
     * A getter, so every use reads the current TridentitySDK instance rather than one captured
     * when the test object is built.
     */
    private val tridentity get() = TridentitySDK.getInstance()
    /**
     * A new config on every read, so a change made through one use doesn't reach another.
     */
    private val mfaOn get() = PayU3DS2Config().apply { enableMFAViaBiometric = true }

    /**
     * By default the params carry only a tempCardId, the shape the registration tests use; tests
     * address a bound card by setting cardId with tempCardId null.
     */
    private fun mfaParams(cardId: String? = null, tempCardId: String? = "temp-card-1", clientId: String? = "tdy-hdfc") = MFAParams().apply {
        this.clientId = clientId; this.cardId = cardId; this.tempCardId = tempCardId; bankLogo = "https://bank.example/logo.png"
        cardNetworkLogo = "https://bank.example/mast.png"; registrationTimeout = 60; transactionTimeout = 120
    }

    private fun enterOtp() {
        val screen = await("the challenge screen") { StandInAcs.currentScreen }
        // The OTP entered is the one StandInAcs recorded as sent for that screen's ACS
        // transaction.
        screen.submit(StandInAcs.otpSentFor(screen.acsTransactionID)!!)
    }

    /** A challenge passed with the card holder's consent, once the MFA step's outcome is in. */
    private fun passWithConsent(listener: Recorder, mfa: MFAParams, config: PayU3DS2Config = mfaOn): Recorder {
        // Consent stays set on StandInAcs until a test clears it, so later challenges in the same
        // test also consent.
        StandInAcs.consentGiven = true
        startChallenge(listener, config, challenge().apply { mfaParams = mfa })
        enterOtp()
        return await("the MFA outcome") {
            // An MfaRecorder is done once two statuses have arrived, INITIATED and the outcome; a
            // plain Recorder is done on any error or on a second success.
            listener.takeIf { if (it is MfaRecorder) it.mfa.size >= 2 else it.errors.isNotEmpty() || it.successes.size >= 2 }
        }
    }

    private fun register(uid: String = "temp-card-1") {
        tridentity.enrolClient("tdy-hdfc")
        passWithConsent(MfaRecorder(), mfaParams(tempCardId = uid))
        assertTrue(tridentity.isRegistered(uid))
        StandInAcs.consentGiven = false
    }

    /** The last gateway-analytics (`PayUAnalytics`) event with this key and value, once it is logged. */
    private fun event(key: String, value: String) = await("event $key $value") {
        // Each poll scans the whole outbox and keeps the newest match, so when several events
        // match, the last one's fields are read.
        PayUAnalytics.outbox.toTypedArray().map(::JSONObject)
            .lastOrNull { it.optString("event_key") == key && it.optString("event_value") == value }
    }

    @Test
    fun registersThenDeregistersTheDevice() {
        tridentity.enrolClient("tdy-hdfc")
        val first = passWithConsent(MfaRecorder(), mfaParams()) as MfaRecorder
        // Registration reports INITIATED and then SUCCESS, and the challenge itself still ends
        // with transaction status Y.
        assertEquals(listOf(PayU3DS2MFAStatus.INITIATED, PayU3DS2MFAStatus.SUCCESS), first.mfa.map { it.status })
        assertEquals("Y", first.last<Map<*, *>>()!!["transactionStatus"])
        assertTrue(tridentity.isRegistered("temp-card-1"))

        // With mfaRegistered set on StandInAcs and the params naming the bound cardId, the same
        // consent path runs a manual de-registration instead.
        StandInAcs.mfaRegistered = true
        val second = passWithConsent(MfaRecorder(), mfaParams(cardId = "temp-card-1", tempCardId = null)) as MfaRecorder
        assertEquals(PayU3DS2MFARequestType.DEREGISTRATION to PayU3DSDeregisterType.MANUAL, second.mfa[0].mfaRequestType to second.mfa[0].deRegistrationType)
        assertEquals(PayU3DS2MFAStatus.SUCCESS, second.mfa[1].status)
        assertFalse(tridentity.isRegistered("temp-card-1"))
    }

    @Test
    fun registrationFailuresReachThePlainListenerAsCodes() {
        val noClient = passWithConsent(Recorder(), mfaParams(clientId = null))
        // Even when registration fails, the INITIATED status reaches the plain listener inside a
        // success map under mfaRegistrationStatus.
        assertEquals(PayU3DS2MFAStatus.INITIATED, (noClient.last<Map<*, *>>()!!["mfaRegistrationStatus"] as PayU3DS2MFAResponse).status)
        assertEquals(35 to "Client Id cannot be null", noClient.errors.single())
        // No enrolClient has run yet, so TridentitySDK doesn't know the client id, which gives 38.
        assertEquals(38 to "Invalid clientId", passWithConsent(Recorder(), mfaParams()).errors.single())
        tridentity.enrolClient("tdy-hdfc")
        tridentity.biometricPasses = false
        // The client is enrolled now, but with biometricPasses false the biometric step fails with
        // 34.
        assertEquals(34 to "Biometric verification failed", passWithConsent(Recorder(), mfaParams()).errors.single())
        val mfa = passWithConsent(MfaRecorder(), mfaParams()) as MfaRecorder
        // The MfaRecorder gets the same failure as its second status: a FAILED registration
        // response carrying the message.
        assertEquals(PayU3DS2MFAResponse(PayU3DS2MFARequestType.REGISTRATION, PayU3DS2MFAStatus.FAILED, "Biometric verification failed"), mfa.mfa[1])
    }

    @Test
    fun deregistrationFailures() {
        // Only the de-registration path is used here, and the plain config shows it runs without
        // enableMFAViaBiometric.
        StandInAcs.mfaRegistered = true
        // The client isn't enrolled yet, which gives 39, a different code from registration's 38
        // for the same message.
        assertEquals(39 to "Invalid clientId", passWithConsent(Recorder(), mfaParams(), config = PayU3DS2Config()).errors.single())
        tridentity.enrolClient("tdy-hdfc")
        // The client is enrolled, but nothing was registered for the card, so de-registration
        // fails with 40.
        assertEquals(40 to "No registration to remove", passWithConsent(Recorder(), mfaParams(), config = PayU3DS2Config()).errors.single())
        val mfa = passWithConsent(MfaRecorder(), mfaParams(), config = PayU3DS2Config()) as MfaRecorder
        // An MfaRecorder sees the failed de-registration still typed MANUAL.
        assertEquals(PayU3DS2MFAStatus.FAILED to PayU3DSDeregisterType.MANUAL, mfa.mfa[1].status to mfa.mfa[1].deRegistrationType)
    }

    @Test
    fun deregistrationReportedWithCode32IsAutomatic() {
        val mfa = MfaRecorder()
        // The callback is built and driven directly, with no challenge screen; onError with 32 is
        // what marks the de-registration AUTO.
        TridentityFlowCallback(activity, challenge(), TridentityFlow.DEREGISTRATION, mfa).onError(32, "Device de-registered")
        assertEquals(PayU3DSDeregisterType.AUTO, mfa.mfa.single().deRegistrationType)
    }

    @Test
    fun registrationIsSkippedWhenTheAppDoesNotComeBack() {
        tridentity.enrolClient("tdy-hdfc")
        val mfa = MfaRecorder()
        StandInAcs.consentGiven = true
        startChallenge(mfa, mfaOn, challenge().apply { mfaParams = mfaParams() })
        val challengeScreen = await("the challenge screen") { StandInAcs.currentScreen }
        // Pausing before the OTP is submitted means the app is in the background when registration
        // would start.
        screen.pause()
        challengeScreen.submit(StandInAcs.otpSentFor(challengeScreen.acsTransactionID)!!)
        await("the INITIATED status") { mfa.mfa.firstOrNull() }
        // Advances the main looper's clock by 10 s, after which the test expects the SDK to have
        // given up on the paused app and reported FAILED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(PayU3DS2MFAStatus.FAILED, mfa.mfa[1].status)
        assertFalse(tridentity.isRegistered("temp-card-1"))
    }

    @Test
    fun intactCheckPrecedesTheChallengeOfABoundCard() {
        register()
        val registered = Recorder()
        // The bound cardId makes the SDK run the intact check before the challenge.
        startChallenge(registered, mfaOn, challenge().apply { mfaParams = mfaParams(cardId = "temp-card-1", tempCardId = "") })
        enterOtp()
        assertEquals("Y", await { registered.last<Map<*, *>>() }["transactionStatus"])
        // The check configured TridentitySDK with the bound card id as uid.
        assertEquals("temp-card-1" to "tdy_card_id", tridentity.config!!.let { it.getString("uid") to it.getString("card_type") })
        event("PayU_Cards_IntactCheck", "success")

        // a binding the card holder removed: code 32, and the challenge still runs
        StandInAcs.mfaRegistered = true
        // The binding is removed through passWithConsent's de-registration path, so TridentitySDK
        // no longer holds the card.
        passWithConsent(Recorder(), mfaParams(cardId = "temp-card-1", tempCardId = null), config = PayU3DS2Config())
        startChallenge(Recorder(), mfaOn, challenge().apply { mfaParams = mfaParams(cardId = "temp-card-1", tempCardId = null) })
        await("the challenge screen") { StandInAcs.currentScreen }
        // The failed intact check is logged with code 32, yet the challenge screen still appeared
        // just above.
        assertEquals(32, event("PayU_Cards_IntactCheck", "failed").getInt("error_code"))
    }

    @Test
    fun issuerRevokedBindingShowsTheDeRegisterScreenThenTheChallenge() {
        register()
        // After revocation by the issuer, the intact check leads to the de-register screen instead
        // of the challenge.
        tridentity.revokeByIssuer("temp-card-1")
        startChallenge(Recorder(), mfaOn, challenge().apply { mfaParams = mfaParams(cardId = "temp-card-1", tempCardId = null) })
        val deRegister = await("the de-register screen") { SdkUiInitializer.deRegisterScreen }
        // The screen carries code 4001 and the bank logo from mfaParams.
        assertEquals(4001 to "https://bank.example/logo.png", deRegister.code to deRegister.bankLogo)
        // The challenge screen isn't shown until the button is pressed.
        assertEquals(null, StandInAcs.currentScreen)
        deRegister.pressButton()
        await("the challenge screen") { StandInAcs.currentScreen }
    }

    @Test
    fun unknownBindingOrUnconfiguredClientStillGetsTheChallenge() {
        tridentity.enrolClient("tdy-hdfc")
        startChallenge(Recorder(), mfaOn, challenge().apply { mfaParams = mfaParams(cardId = "never-bound", tempCardId = null) })
        await("the challenge screen") { StandInAcs.currentScreen }
        // An enrolled client with a card id that was never bound logs the intact check as failed
        // with 3004.
        assertEquals(3004, event("PayU_Cards_IntactCheck", "failed").getInt("error_code"))

        // reset drops the enrolment, so the failure moves to the configuration step with 1001, and
        // the challenge still follows.
        tridentity.reset()
        startChallenge(Recorder(), mfaOn, challenge().apply { mfaParams = mfaParams(cardId = "never-bound", tempCardId = null) })
        await("the challenge screen") { StandInAcs.currentScreen }
        assertEquals(1001, event("PayU_Cards_Configuration", "failed").getInt("error_code"))
    }

    private fun outOfBand(listener: Recorder = Recorder(), config: PayU3DS2Config = PayU3DS2Config()): SdkUiInitializer.ModeSelectionScreen {
        // With chooseOutOfBand set, the SDK shows SdkUiInitializer's mode-selection screen, which
        // is returned for the test to choose from.
        StandInAcs.chooseOutOfBand = true
        startChallenge(listener, config, challenge().apply { mfaParams = mfaParams(cardId = "temp-card-1", tempCardId = null) })
        return await("the mode selection screen") { SdkUiInitializer.modeSelectionScreen }
    }

    @Test
    fun outOfBandBiometricRunsTheDeviceTransactionThenTheChallenge() {
        register()
        val listener = Recorder()
        val selection = outOfBand(listener)
        // The selection screen shows the logos taken from mfaParams.
        assertEquals("https://bank.example/logo.png" to "https://bank.example/mast.png", selection.bankLogo to selection.cardNetworkLogo)
        selection.choose(AuthType.BIOMETRIC)
        enterOtp()
        // The biometric choice ran one device transaction for the bound card, and the OTP
        // challenge then completed.
        assertEquals(listOf("temp-card-1"), tridentity.transactions)
        assertEquals("Y", await { listener.last<Map<*, *>>() }["transactionStatus"])
    }

    @Test
    fun outOfBandBiometricOnAnUnboundCardFallsBackToTheChallenge() {
        tridentity.enrolClient("tdy-hdfc")
        outOfBand().choose(AuthType.BIOMETRIC)
        await("the challenge screen") { StandInAcs.currentScreen }
        // The card was never registered, so the device transaction fails with 5001 and the
        // challenge is shown anyway.
        assertEquals(5001, event("PayU_Cards_Transaction", "failed").getInt("error_code"))
    }

    @Test
    fun outOfBandOtpOrCancel() {
        register()
        val cancelled = Recorder()
        outOfBand(cancelled).choose(AuthType.USER_CANCELLED)
        // Cancelling reports error 5 at once, with no challenge screen awaited.
        assertEquals(5 to "User cancelled the transaction", cancelled.errors.single())

        val otp = Recorder()
        outOfBand(otp).choose(AuthType.OTP)
        enterOtp()
        // Choosing OTP without the MFA config runs only the challenge.
        assertEquals("Y", await { otp.last<Map<*, *>>() }["transactionStatus"])

        // with the biometric step's status the device transaction runs first, as the intact check configured it
        outOfBand(Recorder(), mfaOn).choose(AuthType.OTP, token = "SUCCESS")
        await("the challenge screen") { StandInAcs.currentScreen }
        // There is exactly one entry, so neither the cancel nor the plain OTP choice above ran a
        // device transaction.
        assertEquals(listOf("temp-card-1"), tridentity.transactions)

        // without the device-binding activity the challenge runs directly
        val selection = outOfBand(Recorder(), mfaOn)
        TridentityManager.activityRef = null
        selection.choose(AuthType.OTP, token = "SUCCESS")
        await("the challenge screen") { StandInAcs.currentScreen }
    }

    @Test
    fun theOtherPartsSessionStopsOnBadInputAndOutlivesItsActivity() {
        tridentity.enrolClient("tdy-hdfc")
        // The adapter and the session are built by hand, outside any challenge.
        val adapter = ChallengeCallbackAdapter(activity, challenge(), TridentityFlow.TRANSACTION, Recorder())
        // With these arguments configuration never reaches TridentitySDK: after the main looper
        // runs, its config is still null.
        TridentitySdkSession.configure(activity, false, null, "tdy-hdfc", null, null, null, 60, 120, "acs-1", TridentityFlow.TRANSACTION, null, adapter)
        idleMain()
        assertEquals(null, tridentity.config)

        // Without an activity, the session's callback still receives what happens next.
        TridentitySdkSession.activityRef = null
        // Replacing the session's callback sends its reports to this Recorder.
        val registering = Recorder().also { TridentitySdkSession.callback = it }
        tridentity.initiateRegistration(activity, JSONObject().put("uid", "temp-card-1"), InitiateRegistrationCallback())
        // The registration attempt, started directly on TridentitySDK, reports code 34 to that
        // Recorder.
        assertEquals(34, await { registering.errors.firstOrNull() }.first)
    }
}
