/*
 * Robolectric tests that drive PayU3DS2 through initialise, extractDeviceDetails,
 * initiateChallenge and action, and check the failure codes and messages each call reports to a
 * Recorder listener. Native challenges are played on StandInAcs's current screen. Headless ones go
 * through action calls that carry the HeadlessData the listener received and the OTP StandInAcs
 * recorded for that transaction. Within a test the order of calls matters, since wrong OTPs,
 * resends, a protocol error or completion change what the next call on the same transaction gets.
 */
package com.payu.threeDS2

import android.os.Looper
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.utils.ThreeDSHelper
import com.payu.threedsbase.data.ACSActionParams
import com.payu.threedsbase.data.CardData
import com.payu.threedsbase.data.HeadlessData
import com.payu.threedsbase.data.PayU3DS2ACSResponse
import com.payu.threedsbase.data.PayU3DS2DeviceWarning
import com.payu.threedsbase.enums.ACSActionType
import com.wibmo.threeds2.sdk.StandInAcs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 1, 2, 4 and 6: initialise, device details, the challenge and the merchant's OTP actions. */
@RunWith(RobolectricTestRunner::class)
class ThreeDSCoreTest : MerchantTest() {
    /**
     * Starts a challenge whose config lists "01" as the only supported UI mode, then waits until
     * the listener's latest answer is HeadlessData and returns it.
     */
    private fun headlessChallenge(listener: Recorder): HeadlessData {
        startChallenge(listener, PayU3DS2Config().apply { supportedUIMode = arrayListOf("01") })
        return await("headless data") { listener.last<HeadlessData>() }
    }

    /**
     * Sends one action for the given transaction to a fresh Recorder and blocks until that
     * recorder holds a success or an error, so callers can read either list straight away; otp
     * defaults to null for RESEND and CANCEL.
     */
    private fun act(type: ACSActionType, data: HeadlessData, otp: String? = null) = Recorder().also {
        PayU3DS2.action(type, ACSActionParams(data.acsTransactionId, data.acsRenderingType, otp), it)
        await<Any>("the action's answer") { it.successes.firstOrNull() ?: it.errors.firstOrNull() }
    }

    @Test
    fun initialiseStartsTheServiceOrRejectsMissingIds() {
        // The request id is checked before the merchant key, so with both empty the request-id
        // message is what comes back.
        assertEquals("Request Id cannot be null or empty", PayU3DS2.initialise("", "", activity, PayU3DS2Config()).message)
        val noKey = PayU3DS2.initialise("", "req-1", activity, PayU3DS2Config())
        assertEquals(1 to "Merchant key cannot be null or empty", noKey.failure to noKey.message)
        val started = initialise()
        assertEquals(0, started.failure)
        // A started service answers failure 0 with a list of device warnings, and exactly one of
        // them, SM03, is expected here.
        assertEquals("SM03", (started.response as List<*>).filterIsInstance<PayU3DS2DeviceWarning>().single().id)
    }

    @Test
    fun deviceDetailsComeFromANewTransactionOnlyAfterInitialise() {
        // Before initialise there is no service, so the call answers failure 1 instead of device
        // details.
        assertEquals(1, PayU3DS2.extractDeviceDetails(CardData()).failure)
        initialise()
        val first = deviceDetails()
        val second = deviceDetails()
        // Each call opens a new transaction, so sdkTransID changes while sdkAppID stays the same.
        assertNotEquals(first.sdkTransID, second.sdkTransID)
        assertEquals(first.sdkAppID, second.sdkAppID)
        // The key is an EC P-256 public key; a 32-byte coordinate in unpadded base64url takes 32 *
        // 4 / 3 = 42.67, rounded up to 43 characters.
        assertEquals("EC" to "P-256", first.kty to first.crv)
        assertEquals(43, first.x!!.length)
        assertTrue(first.sdkEncData!!.isNotEmpty() && first.sdkReferenceNumber!!.isNotEmpty())
    }

    @Test
    fun challengePassesWithTheOtpTheIssuerSent() {
        val listener = Recorder()
        startChallenge(listener)
        val screen = await("the challenge screen") { StandInAcs.currentScreen }
        // A wrong OTP first, to show it does not end a native challenge; the recorded OTP then
        // completes it with transactionStatus Y and no error.
        screen.submit("000000")
        screen.submit(StandInAcs.otpSentFor(screen.acsTransactionID)!!)
        assertEquals("Y", await { listener.last<Map<*, *>>() }["transactionStatus"])
        assertTrue(listener.errors.isEmpty())
    }

    @Test
    fun cancelledAndTimedOutChallengesAreReported() {
        val cancelled = Recorder()
        startChallenge(cancelled)
        await("the challenge screen") { StandInAcs.currentScreen }.cancel()
        assertEquals(5, await { cancelled.errors.firstOrNull() }.first)

        val timedOut = Recorder()
        startChallenge(timedOut)
        await("the challenge screen") { StandInAcs.currentScreen }
        // Moves the main looper's clock five minutes ahead with the screen left open, which is
        // expected to report error 3 "Time out".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertEquals(3 to "Time out", await { timedOut.errors.firstOrNull() })
    }

    @Test
    fun protocolErrorClosesTheTransactionSoARetryIsARuntimeError() {
        val listener = Recorder()
        // A challenge without acsTransactionID fails with error 4 and closes the transaction, so a
        // second initiateChallenge with valid data gets error 6.
        startChallenge(listener, parameter = challenge(acsTransactionID = null))
        assertEquals(4 to "Data element not in the required format", await { listener.errors.firstOrNull() })
        val retry = Recorder()
        PayU3DS2.initiateChallenge(activity, challenge(), retry)
        assertEquals(6 to "The transaction is closed", await { retry.errors.firstOrNull() })
    }

    @Test
    fun callsBeforeInitialiseFail() {
        val challenge = Recorder()
        PayU3DS2.initiateChallenge(activity, challenge(), challenge)
        val action = Recorder()
        PayU3DS2.action(ACSActionType.SUBMIT, ACSActionParams("acs", "01", "123456"), action)
        // Without initialise, both initiateChallenge and action report error code 1 and no other.
        assertEquals(listOf(1), (challenge.errors + action.errors).map { it.first }.distinct())
    }

    @Test
    fun headlessChallengeCompletesThroughTheMerchantsSubmit() {
        val listener = Recorder()
        val data = headlessChallenge(listener)
        assertEquals("https://acs.bank.example/scheme/medium.png", data.paymentSystemImage!!.medium)
        // A wrong OTP gives 15 but leaves the challenge open, so the correct OTP for the same
        // acsTransactionId then succeeds with SUBMIT as the action type.
        assertEquals(15, act(ACSActionType.SUBMIT, data, "000000").errors.single().first)
        val submitted = act(ACSActionType.SUBMIT, data, StandInAcs.otpSentFor(data.acsTransactionId!!))
        assertEquals(ACSActionType.SUBMIT, submitted.last<PayU3DS2ACSResponse>()!!.actionType)
        assertEquals("Y", await { listener.last<Map<*, *>>() }["transactionStatus"])
        // the challenge is over at the ACS
        assertEquals(17, act(ACSActionType.RESEND, data).errors.single().first)
    }

    @Test
    fun actionRejectsBadInputAndAMissingTransaction() {
        val data = headlessChallenge(Recorder())
        // An empty transaction id, an empty rendering type and a null OTP on SUBMIT each give 12;
        // errors are read right after the call, so they must arrive before action returns.
        val codes = listOf(
            ACSActionParams("", "01", "1"), ACSActionParams(data.acsTransactionId, "", "1"),
            ACSActionParams(data.acsTransactionId, "01", null)
        ).map { params -> Recorder().also { PayU3DS2.action(ACSActionType.SUBMIT, params, it) }.errors.single().first }
        assertEquals(listOf(12, 12, 12), codes)
        // With the helper's transaction cleared, a later action finds none and gets error 2.
        ThreeDSHelper.transaction = null
        assertEquals(2, act(ACSActionType.RESEND, data).errors.single().first)
    }

    @Test
    fun resendsStopAtTheIssuersLimitAndTheFourthIsRefused() {
        val data = headlessChallenge(Recorder())
        // Four resends in a row: the first succeeds, the third gives 18 and the fourth 14, while
        // the second's answer is not checked.
        val answers = (1..4).map { act(ACSActionType.RESEND, data) }
        assertEquals("Resend OTP successful", answers[0].last<PayU3DS2ACSResponse>()!!.actionInfo)
        assertEquals(listOf(18, 14), answers.drop(2).map { it.errors.single().first })
    }

    @Test
    fun wrongOtpsEndTheChallengeAndNativeChallengesTakeNoActions() {
        val listener = Recorder()
        val data = headlessChallenge(listener)
        // Three wrong OTPs: the first two give 15, and the third gives 16 and ends the challenge
        // with transactionStatus N.
        assertEquals(listOf(15, 15, 16), (1..3).map { act(ACSActionType.SUBMIT, data, "000000").errors.single().first })
        assertEquals("N", await { listener.last<Map<*, *>>() }["transactionStatus"])

        startChallenge(Recorder())
        val screen = await("the challenge screen") { StandInAcs.currentScreen }
        // HeadlessData built from a native challenge's screen with rendering type "01", so that
        // CANCEL on a non-headless transaction can be shown to give 13.
        val onNative = HeadlessData(screen.acsTransactionID, "01", null, null)
        assertEquals(13, act(ACSActionType.CANCEL, onNative).errors.single().first)
    }
}
