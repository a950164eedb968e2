/*
 * Runs payments end to end through PayU3DS2.initiatePayment and the UI module. The pay helper
 * starts a payment, may enter the OTP on StandInAcs's challenge screen, and waits for a success,
 * an error or a web page held by SdkUiInitializer. That UI state stays until reset, so a test that
 * needs a second outcome resets it first. The remaining tests call ThreeDS2ApiLayer directly: the
 * redirection flow, the OTP bottom sheet, the SDK info written into PaymentParams, the layer's
 * flags and its analytics logging.
 */
package com.payu.threeDS2

import com.payu.payuanalytics.analytics.model.PayUAnalytics
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.network.ThreeDS2ApiLayer
import com.payu.threedsbase.data.CardData
import com.payu.threedsbase.data.PArqResponse
import com.payu.threedsui.SdkUiInitializer
import com.payu.threedsui.uiCustomisation.UICustomisation
import com.wibmo.threeds2.sdk.StandInAcs
import com.wibmo.threeds2.sdk.ui.WibmoOTPBottomSheet
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 7, 8, 14 and 15: the coupled payment and redirection through the UI module, and the layer's calls. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest : MerchantTest() {
    private fun pay(card: String, config: PayU3DS2Config = PayU3DS2Config(), passChallenge: Boolean = false): Any {
        val merchant = Recorder()
        PayU3DS2.initiatePayment(activity, config, paymentParams(card), merchant)
        if (passChallenge) {
            // An error that arrives before the screen is thrown at once through error, so the test
            // fails with the SDK's message instead of waiting out the 20 s.
            val screen = await("the challenge screen") { StandInAcs.currentScreen ?: merchant.errors.firstOrNull()?.let { error(it) } }
            screen.submit(StandInAcs.otpSentFor(screen.acsTransactionID)!!)
        }
        // Checked in this order: a success, then an error, then a fallback web page shown by the
        // UI module.
        return await("the payment's outcome") { merchant.successes.firstOrNull() ?: merchant.errors.firstOrNull() ?: SdkUiInitializer.webPage }
    }

    /**
     * The answer's toString is parsed as JSON.
     */
    private fun statusOf(answer: Any) = JSONObject(answer.toString()).getString("status")

    @Test
    fun paymentsAreAuthorizedAfterFrictionlessOrChallengedAuthentication() {
        // This card completes without a challenge; the second card needs the OTP.
        assertEquals("success", statusOf(pay("4111111111111111")))
        assertEquals("Transaction authorized", JSONObject(pay("5123456789012346", passChallenge = true).toString()).getString("message"))
        // The loader is hidden again once the payment ends.
        assertFalse(SdkUiInitializer.progressLoaderShowing)
    }

    @Test
    fun authenticateOnlyEndsWithTheAuthDataAnswer() {
        // With authenticateOnly the answer is the authentication data, with status and
        // threeDSTransStatus, rather than an authorization message.
        val answer = JSONObject(pay("5123456789012346", PayU3DS2Config().apply { authenticateOnly = true }, passChallenge = true).toString())
        assertEquals("success" to "Y", answer.getString("status") to answer.getString("threeDSTransStatus"))
    }

    @Test
    fun paymentWithoutTxnIdOrKeyIsRefused() {
        val merchant = Recorder()
        PayU3DS2.initiatePayment(activity, PayU3DS2Config(), paymentParams("4111111111111111", txnId = ""), merchant)
        // There is no await, so each refusal is reported before the main looper runs, and exactly
        // one error arrives.
        assertEquals(1 to "Request Id cannot be null or empty", merchant.errors.single())
        val noKey = Recorder()
        PayU3DS2.initiatePayment(activity, PayU3DS2Config(), paymentParams("4111111111111111").apply { key = "" }, noKey)
        assertEquals(1 to "Merchant key cannot be null or empty", noKey.errors.single())
    }

    @Test
    fun aCardWithout3ds2FallsBackOnlyWhenAllowed() {
        // With fallback3DS1 this card ends in a web page whose postData carries the card number
        // and no 3DS2 request data.
        val page = pay("4012001037141112", PayU3DS2Config().apply { fallback3DS1 = true }) as SdkUiInitializer.WebPage
        val postData = page.data["postData"] as String
        assertTrue(postData.contains("ccnum=4012001037141112") && !postData.contains("threeDS2RequestData"))
        // Without this reset, the webPage left by the first payment would satisfy the next pay at
        // once.
        SdkUiInitializer.reset()
        assertEquals(1 to "Card not enrolled for 3DS2", pay("4012001037141112"))
    }

    @Test
    fun redirectionFlowGetsTheParamsAndALayerWithTheCustomisation() {
        initialise()
        val customisation = UICustomisation()
        val merchant = Recorder()
        // The params map reaches the web page unchanged, and the same customisation instance
        // reaches its layer.
        PayU3DS2.startRedirectionFlow(activity, mapOf("txnid" to "txn-1"), customisation, merchant)
        val page = SdkUiInitializer.webPage!!
        assertEquals(mapOf("txnid" to "txn-1"), page.data)
        assertSame(customisation, page.layer.getUICustomisation())
        // Finishing the page hands its result to the merchant's onSuccess.
        page.finish("done")
        assertEquals(listOf<Any>("done"), merchant.successes)
    }

    @Test
    fun otpSheetSubmitReachesTheListener() {
        val layer = ThreeDS2ApiLayer(PayU3DS2Config().apply { uiCustomisation = UICustomisation() })
        val submitted = mutableListOf<String>()
        // The sheet appears only when the layer's config has a uiCustomisation, which the last
        // call below checks from the other side.
        layer.showAutoReadBottomSheet(activity, true, true) { submitted += it }
        val sheet = WibmoOTPBottomSheet.current!!
        // setOTP fills the shown sheet, and submitting sends that OTP to the listener and closes
        // the sheet.
        layer.setOTP("482913")
        sheet.pressSubmit()
        assertEquals(listOf("482913"), submitted)
        assertFalse(sheet.isShowing)

        layer.showAutoReadBottomSheet(activity, false, false) { submitted += it }
        layer.dismissBottomSheet()
        assertNull(WibmoOTPBottomSheet.current)
        ThreeDS2ApiLayer(PayU3DS2Config()).showAutoReadBottomSheet(activity, true, true) { submitted += it }
        assertNull(WibmoOTPBottomSheet.current)
    }

    @Test
    fun layerAddsTheSdkInfoToThePaymentParams() {
        val layer = ThreeDS2ApiLayer(PayU3DS2Config())
        layer.paymentParams = paymentParams("5123456789012346")
        // A failure of 0 means the service started.
        assertEquals(0, layer.initialise3DSService(activity).failure)
        val pArq = layer.extractDeviceDetails(CardData()).response as PArqResponse
        layer.updatePaymentParamsWithSDKInfo(pArq)
        // The second call runs on params that already carry SDK info, and the checks below must
        // hold after it.
        layer.updatePaymentParamsWithSDKInfo(pArq)
        val params = layer.paymentParams
        assertEquals(pArq.sdkTransID to "05", params.sdkInfo.sdkTransID to params.sdkInfo.sdkMaxTimeout)
        // The ephemeral public key's x coordinate matches the device details.
        assertEquals(pArq.x, params.sdkInfo.sdkEphemPubKey.x)
        assertTrue(params.isEncryptData)
        assertEquals("" to "", params.udf1 to params.userCredentials)
        // sdkPlatformData is a JSON array, here with two entries.
        assertEquals(2, JSONArray(params.sdkPlatformData).length())

        // After clean, the layer can't extract device details again and reports failure 1.
        layer.clean()
        assertEquals(1, layer.extractDeviceDetails(CardData()).failure)
    }

    @Test
    fun layerFlagsFollowConfigAndLogsReachAnalytics() {
        val layer = ThreeDS2ApiLayer(PayU3DS2Config().apply { fallback3DS1 = true })
        // isFallbackAllowed follows the layer's own config.
        assertTrue(layer.isFallbackAllowed())
        assertFalse(layer.isAuthenticationOnly)
        // isAuthenticationOnly doesn't follow this layer's config: it turns true after another
        // payment is started through PayU3DS2 with authenticateOnly, so it reads state shared
        // across layers.
        PayU3DS2.initiatePayment(activity, PayU3DS2Config().apply { authenticateOnly = true }, paymentParams("4111111111111111"), Recorder())
        assertTrue(layer.isAuthenticationOnly)

        layer.setContext(activity)
        layer.logData("ui_step", "shown", null)
        layer.logDataFailure("ui_step", "failed", null, 500)
        layer.logDataWithAdditionalKeys("ui_step", "extra", mapOf("screen" to "otp"), null)
        // Logging may land later, so the wait lasts until exactly three events with this key are
        // in the outbox.
        val events = await("the UI events") {
            PayUAnalytics.outbox.toTypedArray().map(::JSONObject).filter { it.optString("event_key") == "ui_step" }.takeIf { it.size == 3 }
        }
        assertEquals(listOf("shown", "failed", "extra"), events.map { it.getString("event_value") })
        // The failure log carries the given code as error_code, and the additional keys become
        // fields of their event.
        assertEquals(500, events[1].getInt("error_code"))
        assertEquals("otp", events[2].getString("screen"))
    }
}
