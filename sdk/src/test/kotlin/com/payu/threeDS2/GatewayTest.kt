/*
 * Checks the SDK's gateway calls against the StandInGateway that MerchantTest starts for each
 * test. Bin lookups go through PayU3DS2, while payment, authentication, authorization, fallback
 * post data and the bank script go through a ThreeDS2ApiLayer. Every call reports to a Recorder,
 * and result waits on the main looper for its first success or, failing that, its first error. So
 * each assertion compares either a response object or a code-and-message pair. The layer helper
 * repeats the call order a layer needs before initiatePayment, and some tests then reuse that
 * layer, so later calls run on the state earlier ones left.
 */
package com.payu.threeDS2

import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.standin.gateway.StandInGateway
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.config.SdkConfig
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import com.payu.threeDS2.network.PayU3DS2ApiLayer
import com.payu.threeDS2.network.ThreeDS2ApiLayer
import com.payu.threedsbase.data.CardData
import com.payu.threedsbase.data.PArqResponse
import com.payu.threedsbase.data.apiRequest.CardBinInfoRequest
import com.payu.threedsbase.data.apiResponse.BinInfoResponse
import com.payu.threedsbase.data.apiResponse.PArsResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Jobs 3 and 9-13: the gateway calls and the error paths they rest on. */
@RunWith(RobolectricTestRunner::class)
class GatewayTest : MerchantTest() {
    /**
     * Successes are polled before errors, so a call that reported both yields its success; await
     * fails the test after about 20 s if neither arrives.
     */
    private fun result(r: Recorder): Any = await("the gateway's answer") { r.successes.firstOrNull() ?: r.errors.firstOrNull() }

    /**
     * Returns a BinInfoResponse on success, or the Pair of code and message that the merchant's
     * onError received.
     */
    private fun binInfo(card: String?, merchant: Recorder = Recorder()): Any {
        PayU3DS2.cardBinInfo(CardBinInfoRequest(card), merchant)
        return result(merchant)
    }

    /** A layer as the payment-UI module drives it, with the 3DS2 data of a new transaction in its params. */
    private fun layer(params: PaymentParams = paymentParams("5123456789012346"), config: PayU3DS2Config = PayU3DS2Config()) =
        ThreeDS2ApiLayer(config).apply {
            // Qualified so the name resolves to the test's activity inside the layer's apply
            // block.
            val host = this@GatewayTest.activity
            initialise(config)
            setContext(host)
            paymentParams = params
            initialise3DSService(host)
            // The last step builds device details for the card and writes the resulting SDK data
            // into the params; paymentErrors builds a layer without this step and expects "3DS2
            // request data missing".
            updatePaymentParamsWithSDKInfo(extractDeviceDetails(CardData(params.cardNumber)).response as PArqResponse)
        }

    /**
     * Returns the Recorder only after its first answer has arrived, so callers can read successes
     * or errors at once.
     */
    private fun pay(layer: ThreeDS2ApiLayer, merchant: Recorder = Recorder()) = merchant.also { layer.initiatePayment(it); result(it) }

    @Test
    fun binInfoComesFromTheGateway() {
        initialise()
        val info = binInfo("5123456789") as BinInfoResponse
        assertEquals(listOf("MAST", "HDFC", "2.2.0"), listOf(info.cardType, info.issuingBank, info.messageVersion))
        assertTrue(info.oobEligible)
        // An unknown bin reaches onError with code 1 and the gateway's message.
        assertEquals(1 to "Invalid card bin", binInfo("999999"))
    }

    @Test
    fun binInfoChecksCardKeyAndHash() {
        initialise()
        assertEquals(101, (binInfo("") as Pair<*, *>).first)
        // The merchant's hash answer here is empty, and the test expects it to be refused with
        // 105.
        assertEquals(105 to "Hash cannot be null", binInfo("512345", Recorder().apply { hashOf = { "" } }))
        // a rejected payment clears the stored merchant key
        PayU3DS2.initiatePayment(activity, PayU3DS2Config(), paymentParams("4111111111111111").apply { key = "" }, Recorder())
        // The same merchant now gets 102, so the key cleared by the rejected payment is one
        // cardBinInfo checks.
        assertEquals(102, (binInfo("512345") as Pair<*, *>).first)
    }

    @Test
    fun aHashThatNeverComesTimesOut() {
        initialise()
        // With hashOf returning null, generateHash returns without calling the listener, which
        // leaves the SDK waiting.
        val silent = Recorder().apply { hashOf = { null } }
        PayU3DS2.cardBinInfo(CardBinInfoRequest("512345"), silent)
        // The SDK gives up on its own and reports code 1; await allows about 20 s for that.
        assertEquals(1 to "Hash not received", await("the timeout") { silent.errors.firstOrNull() })
    }

    @Test
    fun serverFailures() {
        initialise()
        // Each outage pairs an HTTP status with the body the gateway sends: a 504 maps to a fixed
        // message whatever the body says, a 503 with a JSON body passes its msg on under code 1,
        // and a non-JSON or unexpected answer ends in code 500.
        gateway.outage = 504 to """{"status":0,"msg":"late"}"""
        assertEquals(504 to "Gateway timeout.", binInfo("512345"))
        gateway.outage = 503 to """{"status":0,"msg":"Under maintenance"}"""
        assertEquals(1 to "Under maintenance", binInfo("512345"))
        gateway.outage = 502 to "<html>bad gateway</html>"
        assertEquals(500 to "Something went wrong, please try again", binInfo("512345"))
        gateway.outage = 404 to "{}"
        assertEquals(500, (binInfo("512345") as Pair<*, *>).first)
    }

    @Test
    fun paymentReferenceAuthenticates() {
        val layer = layer()
        val pArs = pay(layer).last<PArsResponse>()!!
        assertEquals("C", pArs.threeDSTransStatus)
        // The request logged to PayUAnalytics is found by its event key and value, and its data
        // field holds the logged request body.
        val logged = await("the logged request") {
            PayUAnalytics.outbox.toTypedArray().map(::JSONObject).firstOrNull { it.optString("event_value") == "api_params" && it.optString("event_key") == "PayU_Cards_AReq" }
        }.getString("data")
        // The logged body keeps the transaction id but none of the card number, CVV or expiry-year
        // fields.
        assertTrue(logged.contains("txnid=") && !logged.contains("ccnum=") && !logged.contains("ccvv=") && !logged.contains("ccexpyr="))
        assertTrue(pArs.acsTransID.isNotEmpty())
        val authenticated = Recorder()
        // Authentication reuses the layer that just paid, so it runs on the state initiatePayment
        // left behind.
        layer.authenticatePayment(authenticated)
        assertEquals("success", JSONObject(result(authenticated).toString()).getString("status"))

        // Overwriting the reference id held in SdkConfig makes this same layer's next
        // authenticatePayment fail, so the call depends on that shared value.
        SdkConfig.referenceId = "ref-unknown"
        val refused = Recorder()
        layer.authenticatePayment(refused)
        assertEquals(1 to "Invalid referenceId", result(refused))
    }

    @Test
    fun paymentCarriesMfaParamsWhenTheSdkOffersMfa() {
        // With enableMFAViaBiometric the PArs response carries MFA params with the gateway's
        // client id; the plain config below gives none.
        val pArs = pay(layer(config = PayU3DS2Config().apply { enableMFAViaBiometric = true })).last<PArsResponse>()!!
        assertEquals("tdy-hdfc", pArs.payU3DS2MfaParam.tdyClientId)
        assertEquals(null, pay(layer()).last<PArsResponse>()!!.payU3DS2MfaParam)
    }

    @Test
    fun paymentErrors() {
        // A Recorder with the wrong salt signs hashes that the gateway can't verify, which gives
        // 108.
        assertEquals(108 to "Please check hash", result(pay(layer(), Recorder(salt = "wrong-salt"))))
        // The gateway knows only KEY, so any other key is refused.
        assertEquals(1 to "Invalid merchant key", result(pay(layer(paymentParams("5123456789012346").apply { key = "other" }))))
        assertEquals(5003 to "Invalid amount", result(pay(layer(paymentParams("5123456789012346").apply { amount = "ten" }))))
        // This layer gets a context and params but neither initialise3DSService nor the SDK data.
        val noSdkData = ThreeDS2ApiLayer(PayU3DS2Config()).apply { setContext(this@GatewayTest.activity); paymentParams = paymentParams("5123456789012346") }
        assertEquals(1 to "3DS2 request data missing", result(pay(noSdkData)))
    }

    @Test
    fun authorizeChecksItsParamsThenPassesTheGatewayAnswerOn() {
        val layer = layer()
        pay(layer)
        val authorized = Recorder()
        layer.authorizePayment(authorized)
        assertEquals("Transaction authorized", JSONObject(result(authorized).toString()).getString("message"))
        // the other part's layer, never given an activity, passes the answer on too
        val withoutActivity = Recorder()
        PayU3DS2ApiLayer(PayU3DS2Config(), layer.paymentParams).authorizePayment(withoutActivity)
        assertEquals("Transaction authorized", JSONObject(result(withoutActivity).toString()).getString("message"))

        // Each change is made on the layer's own params and never undone, so every call below also
        // sees the changes before it; singleOrNull gives null when no error or more than one error
        // arrived.
        fun authorize(change: PaymentParams.() -> Unit) = Recorder().also {
            layer.paymentParams.change()
            layer.authorizePayment(it)
        }.errors.singleOrNull()?.first
        assertEquals(103, authorize { amount = "5,00" })
        // The amount is still "5,00", yet a null key yields 102, so the key is checked before the
        // amount.
        assertEquals(102, authorize { key = null })
        // The key is restored and the amount is still bad, but the empty txnId yields 104, so the
        // txnId check also comes before the amount check.
        assertEquals(104, authorize { key = KEY; txnId = "" })
    }

    @Test
    fun fallbackPostDataIsSignedAndCarriesNoSdkInfo() {
        val layer = layer(paymentParams("4012001037141112"))
        val merchant = Recorder()
        var postData: String? = null
        // The post data arrives through the trailing lambda; the Recorder only sees the hash
        // request.
        layer.generateFallbackPostData(HashCommand.PaymentHash, merchant) { postData = it }
        val body = await("the fallback post data") { postData }
        assertFalse(body.contains("threeDS2RequestData"))
        // The expected hash is recomputed as sha512 of the single requested hash string, a pipe
        // and SALT, which is the formula Recorder.hashOf uses.
        assertTrue(body.contains("hash=" + StandInGateway.sha512("${merchant.hashRequests.single()}|$SALT")))
        assertTrue(body.contains("sdk_platform="))
    }

    @Test
    fun bankScriptIsUnzippedIntoTheAppsFile() {
        val layer = layer()
        // The StandInGateway serves the script for this address, and the layer stores it in the
        // app's files directory under the name initialize.
        layer.getBankJS("https://bank.gateway.example/js/HDFC.js")
        assertEquals("window.payuBank = { code: 'HDFC' };", File(activity.filesDir, "initialize").readText())
    }
}
