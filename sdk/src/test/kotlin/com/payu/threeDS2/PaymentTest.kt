package com.payu.threeDS2

import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.config.PayU3DS2Config
import com.wibmo.threeds2.sdk.StandInAcs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentTest : MerchantTest() {
    private fun params(card: String, txnId: String = "txn-" + System.nanoTime()) = PaymentParams().apply {
        key = KEY; this.txnId = txnId; amount = "10.00"; productInfo = "book"; firstName = "Asha"
        email = "asha@example.com"; phone = "9999999999"; surl = "https://merchant.example/ok"
        furl = "https://merchant.example/fail"; cardNumber = card; nameOnCard = "Asha"; expiryMonth = "12"
        expiryYear = "2030"; cvv = "123"
    }

    @Test
    fun frictionlessPaymentIsAuthorized() {
        val merchant = Recorder()
        PayU3DS2.initiatePayment(activity, PayU3DS2Config(), params("4111111111111111"), merchant)
        val answer = await("the authorize answer") { merchant.successes.firstOrNull() ?: merchant.errors.firstOrNull()?.let { error(it) } }
        assertEquals("success", JSONObject(answer.toString()).getString("status"))
    }

    @Test
    fun challengedPaymentAuthenticatesOnly() {
        val merchant = Recorder()
        PayU3DS2.initiatePayment(activity, PayU3DS2Config().apply { authenticateOnly = true }, params("5123456789012346"), merchant)
        val screen = await("the challenge screen") { StandInAcs.currentScreen ?: merchant.errors.firstOrNull()?.let { error(it) } }
        screen.submit(StandInAcs.otpSentFor(screen.acsTransactionID)!!)
        val answer = await("the AuthData answer") { merchant.successes.firstOrNull() ?: merchant.errors.firstOrNull()?.let { error(it) } }
        assertEquals("success", JSONObject(answer.toString()).getString("status"))
    }
}
