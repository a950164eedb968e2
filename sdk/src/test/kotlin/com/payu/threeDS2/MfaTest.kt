package com.payu.threeDS2

import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threedsbase.data.apiResponse.MFAParams
import com.payu.threedsbase.enums.PayU3DS2MFARequestType
import com.payu.threedsbase.enums.PayU3DS2MFAStatus
import com.payu.threedsbase.enums.PayU3DSDeregisterType
import com.wibmo.threeds2.sdk.StandInAcs
import com.wibmo.tridentity.sdk.TridentitySDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MfaTest : MerchantTest() {
    private val tridentity get() = TridentitySDK.getInstance()

    private fun mfaParams(cardId: String? = null, tempCardId: String? = "temp-card-1") = MFAParams().apply {
        clientId = "tdy-hdfc"; this.cardId = cardId; this.tempCardId = tempCardId; bankLogo = "https://bank.example/logo.png"
        cardNetworkLogo = "https://bank.example/mast.png"; registrationTimeout = 60; transactionTimeout = 120
    }

    private fun passChallenge(callback: MfaRecorder, mfa: MFAParams) {
        initialise(PayU3DS2Config().apply { enableMFAViaBiometric = true })
        deviceDetails()
        PayU3DS2.initiateChallengeWithMFA(activity, challenge().apply { mfaParams = mfa }, callback)
        val screen = await("the challenge screen") { StandInAcs.currentScreen }
        screen.submit(StandInAcs.otpSentFor(screen.acsTransactionID)!!)
    }

    @Test
    fun registersThenDeregistersTheDevice() {
        tridentity.enrolClient("tdy-hdfc")
        StandInAcs.consentGiven = true
        val first = MfaRecorder()
        passChallenge(first, mfaParams())
        await("registration") { first.mfa.getOrNull(1) }
        assertEquals(listOf(PayU3DS2MFAStatus.INITIATED, PayU3DS2MFAStatus.SUCCESS), first.mfa.map { it.status })
        assertEquals("Y", first.last<Map<*, *>>()!!["transactionStatus"])
        assertTrue(tridentity.isRegistered("temp-card-1"))

        StandInAcs.mfaRegistered = true
        val second = MfaRecorder()
        passChallenge(second, mfaParams(cardId = "temp-card-1", tempCardId = null))
        await("de-registration") { second.mfa.getOrNull(1) }
        assertEquals(PayU3DS2MFARequestType.DEREGISTRATION, second.mfa[0].mfaRequestType)
        assertEquals(PayU3DSDeregisterType.MANUAL, second.mfa[0].deRegistrationType)
        assertEquals(PayU3DS2MFAStatus.SUCCESS, second.mfa[1].status)
        assertFalse(tridentity.isRegistered("temp-card-1"))
    }

    @Test
    fun outOfBandBiometricRunsTheDeviceTransactionThenTheChallenge() {
        tridentity.enrolClient("tdy-hdfc")
        StandInAcs.consentGiven = true
        passChallenge(MfaRecorder(), mfaParams())
        await("registration") { tridentity.isRegistered("temp-card-1").takeIf { it } }

        StandInAcs.consentGiven = false
        StandInAcs.chooseOutOfBand = true
        initialise(PayU3DS2Config())
        deviceDetails()
        val listener = Recorder()
        PayU3DS2.initiateChallenge(activity, challenge().apply { mfaParams = mfaParams(cardId = "temp-card-1", tempCardId = null) }, listener)
        val selection = await("the mode selection screen") { com.payu.threedsui.SdkUiInitializer.modeSelectionScreen }
        assertEquals("https://bank.example/logo.png", selection.bankLogo)
        selection.choose(com.payu.threedsbase.enums.AuthType.BIOMETRIC)
        val screen = await("the challenge screen") { StandInAcs.currentScreen }
        assertEquals(listOf("temp-card-1"), tridentity.transactions)
        screen.submit(StandInAcs.otpSentFor(screen.acsTransactionID)!!)
        assertEquals("Y", await { listener.last<Map<*, *>>() }["transactionStatus"])
    }
}
