package com.payu.threeDS2

import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threedsbase.data.ACSActionParams
import com.payu.threedsbase.data.HeadlessData
import com.payu.threedsbase.data.PayU3DS2ACSResponse
import com.payu.threedsbase.enums.ACSActionType
import com.wibmo.threeds2.sdk.StandInAcs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChallengeTest : MerchantTest() {
    @Test
    fun headlessChallengeCompletesWithTheIssuedOtp() {
        initialise(PayU3DS2Config().apply { supportedUIMode = arrayListOf("01") })
        deviceDetails()
        val listener = Recorder()
        val parameter = challenge()
        PayU3DS2.initiateChallenge(activity, parameter, listener)
        val headless = await("headless data") { listener.last<HeadlessData>() }
        val otp = StandInAcs.otpSentFor(headless.acsTransactionId!!)!!

        val wrong = Recorder()
        PayU3DS2.action(ACSActionType.SUBMIT, ACSActionParams(headless.acsTransactionId, headless.acsRenderingType, "000000"), wrong)
        assertEquals(15, await { wrong.errors.firstOrNull() }.first)

        val action = Recorder()
        PayU3DS2.action(ACSActionType.SUBMIT, ACSActionParams(headless.acsTransactionId, headless.acsRenderingType, otp), action)
        assertEquals(ACSActionType.SUBMIT, await { action.last<PayU3DS2ACSResponse>() }.actionType)
        assertEquals("Y", await { listener.last<Map<*, *>>() }["transactionStatus"])
    }
}
