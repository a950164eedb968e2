/*
 * Runs one merchant checkout as a chain of PayU3DS2 calls, where each step starts only from the
 * previous step's success callback: initialise and BIN lookup, then device details and the
 * challenge, then an OTP submit or the payment. One callback factory serves every asynchronous
 * call: it passes success on, reports errors and answers hash requests with a local signature. The
 * done flag is the only state read from outside.
 */
package com.payu.threeDS2.example

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.threeDS2.PayU3DS2
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threedsbase.data.ACSActionParams
import com.payu.threedsbase.data.CardData
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.data.HeadlessData
import com.payu.threedsbase.data.PArqResponse
import com.payu.threedsbase.data.PayU3DS2ACSResponse
import com.payu.threedsbase.data.apiRequest.CardBinInfoRequest
import com.payu.threedsbase.data.apiResponse.BinInfoResponse
import com.payu.threedsbase.enums.ACSActionType
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import com.payu.threedsui.interfaces.listeners.PayU3DS2PaymentCallback
import com.wibmo.threeds2.sdk.StandInAcs
import java.security.MessageDigest

/**
 * A merchant's checkout: initialise, BIN info, device details, a challenge whose OTP screen the
 * merchant renders (the card holder's OTP read from the stand-in ACS), then a coupled payment.
 * Each result is printed.
 */
class MerchantCheckoutActivity : AppCompatActivity() {
    /**
     * Readable from outside but written only in this class; set by any step's onError or by a
     * print for initiatePayment, and never reset.
     */
    var done = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The initialise result is only printed, and the BIN lookup below runs whether or not it
        // failed.
        val started = PayU3DS2.initialise(KEY, "order-1001", this, PayU3DS2Config().apply { supportedUIMode = arrayListOf("01") })
        print("initialise", "failure=${started.failure} ${started.message}")
        PayU3DS2.cardBinInfo(CardBinInfoRequest("512345"), step("cardBinInfo") {
            val info = it as BinInfoResponse
            print("cardBinInfo", "${info.cardType} card from ${info.issuingBank}, 3DS ${info.messageVersion}")
            challenge()
        })
    }

    private fun challenge() {
        // extractDeviceDetails returns its result directly rather than through a callback.
        val device = PayU3DS2.extractDeviceDetails(CardData("5123456789012346")).response as PArqResponse
        print("extractDeviceDetails", "sdkTransID=${device.sdkTransID} key=${device.kty}/${device.crv}")
        // the merchant's server gets these from the gateway's answer to the device data
        val parameter = ChallengeParameter("3ds-server-1", "acs-txn-1001", "3DS_LOA_ACS_STANDIN_020200_00001", "signed")
        PayU3DS2.initiateChallenge(this, parameter, step("initiateChallenge") {
            // Results are told apart by type: HeadlessData means the OTP must be submitted, a Map
            // carries transactionStatus and starts payment, and any other type is ignored without
            // setting done.
            when (it) {
                is HeadlessData -> submitOtp(it)
                is Map<*, *> -> {
                    print("initiateChallenge", "transactionStatus=${it["transactionStatus"]}")
                    pay()
                }
            }
        })
    }

    private fun submitOtp(screen: HeadlessData) {
        print("initiateChallenge", "OTP screen for ACS transaction ${screen.acsTransactionId}")
        // The !! requires the screen to carry an ACS transaction ID; that ID, the rendering type
        // and the OTP must all be non-empty to pass the checks in action.
        val otp = StandInAcs.otpSentFor(screen.acsTransactionId!!) // the OTP the card holder received
        PayU3DS2.action(ACSActionType.SUBMIT, ACSActionParams(screen.acsTransactionId, screen.acsRenderingType, otp), step("action") {
            // This callback only prints, so payment still waits for the challenge listener to
            // receive its Map.
            print("action", (it as PayU3DS2ACSResponse).actionInfo.toString())
        })
    }

    private fun pay() {
        val params = PaymentParams().apply {
            key = KEY; txnId = "order-1002"; amount = "10.00"; productInfo = "book"; firstName = "Asha"
            email = "asha@example.com"; phone = "9999999999"; surl = "https://merchant.example/ok"
            furl = "https://merchant.example/fail"; cardNumber = "4111111111111111"; nameOnCard = "Asha"
            expiryMonth = "12"; expiryYear = "2030"; cvv = "123"
        }
        // The result printed under initiatePayment is what sets done.
        PayU3DS2.initiatePayment(this, PayU3DS2Config(), params, step("initiatePayment") { print("initiatePayment", it.toString()) })
    }

    /** One SDK call's callback; hashes come from the merchant's server, here [sign]. */
    private fun step(call: String, next: (Any) -> Unit) = object : PayU3DS2Callback, PayU3DS2PaymentCallback, PayU3DS2BaseCallback {
        // Every HashCommand name maps to the same signature of the one hash string requested, so
        // whichever name the SDK reads finds a value.
        override fun generateHash(hashString: String, listener: PayUHashGeneratedListener) =
            listener.onHashGenerated(HashMap(HashCommand.values().associate { it.hashName to sign(hashString) }))

        override fun onSuccess(response: Any) = next(response)

        // Any error ends the run: no later step starts, and the test stops waiting once done is
        // true.
        override fun onError(failure: Int, message: String) {
            print(call, "error $failure $message")
            done = true
        }
    }

    private fun print(call: String, result: String) {
        println("$call -> $result")
        // Covers both the payment's success and its error, since onError also prints under the
        // call name.
        if (call == "initiatePayment") done = true
    }

    companion object {
        const val KEY = "example-merchant"
        /**
         * sign appends a pipe and SALT, then hashes with SHA-512; each of the 64 digest bytes
         * becomes two lowercase hex digits, so sign("abc") hashes "abc|example-salt" into 128
         * characters.
         */
        const val SALT = "example-salt"

        /** The merchant's server signs a hash string with its salt. */
        fun sign(hashString: String): String =
            MessageDigest.getInstance("SHA-512").digest("$hashString|$SALT".toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
