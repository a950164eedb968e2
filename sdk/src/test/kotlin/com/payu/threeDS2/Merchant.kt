/*
 * Shared fixtures for the SDK tests, acting as the merchant's app. Recorder collects what the SDK
 * reports and answers hash requests by signing the hash string with a salt. MfaRecorder also
 * collects MFA statuses, and that type is what routes startChallenge to the MFA entry point.
 * MerchantTest's @Before clears the SDK's object state along with StandInAcs, TridentitySDK,
 * SdkUiInitializer and both analytics outboxes, then starts a StandInGateway that knows KEY and
 * SALT and brings up a MerchantActivity; @After closes that gateway. Asynchronous outcomes are
 * read with await, which runs the main looper between polls.
 */
package com.payu.threeDS2

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.payu.paymentparamhelper.HashCommand
import com.payu.paymentparamhelper.PaymentParams
import com.payu.payuanalytics.analytics.model.ClevertapAnalytics
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import com.payu.standin.gateway.StandInGateway
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.config.SdkConfig
import com.payu.threeDS2.utils.ThreeDSHelper
import com.payu.threedsbase.config.PayU3DS2MFAResponse
import com.payu.threedsbase.data.CardData
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.data.PArqResponse
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threedsbase.interfaces.listeners.PayU3DS2MFACallback
import com.payu.threedsbase.interfaces.listeners.PayUHashGeneratedListener
import com.payu.threedsui.SdkUiInitializer
import com.payu.threedsui.interfaces.listeners.PayU3DS2PaymentCallback
import com.wibmo.threeds2.sdk.StandInAcs
import com.wibmo.tridentity.sdk.TridentitySDK
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.UUID

/**
 * These are the only key and salt the gateway is given in startMerchant, and Recorder signs with
 * this salt by default.
 */
const val KEY = "merchant-key"
const val SALT = "merchant-salt"

class MerchantActivity : AppCompatActivity()

/** What the SDK reports to a merchant; hash strings are signed as the merchant's server would. */
open class Recorder(private val salt: String? = SALT) : PayU3DS2Callback, PayU3DS2PaymentCallback {
    /**
     * Every onSuccess and onError call is appended in arrival order; tests read the first or the
     * last entry.
     */
    val successes = mutableListOf<Any>()
    val errors = mutableListOf<Pair<Int, String>>()
    /**
     * Each hash string the SDK asks to sign is recorded, even when hashOf answers null.
     */
    val hashRequests = mutableListOf<String>()
    /** What the merchant's server answers for a hash string; null sends nothing. */
    var hashOf: (String) -> String? = { s -> salt?.let { StandInGateway.sha512("$s|$it") } }

    override fun generateHash(hashString: String, listener: PayUHashGeneratedListener) {
        hashRequests += hashString
        val hash = hashOf(hashString) ?: return
        // The one hash is filed under every HashCommand's name, so whichever command the SDK looks
        // up finds it.
        listener.onHashGenerated(HashMap(HashCommand.values().associate { it.hashName to hash }))
    }

    override fun onSuccess(response: Any) {
        successes += response
    }

    override fun onError(failure: Int, message: String) {
        errors += failure to message
    }

    /**
     * Reified so the type filter works at run time; gives the newest success of that type, or
     * null.
     */
    inline fun <reified T> last(): T? = successes.filterIsInstance<T>().lastOrNull()
}

/**
 * Being a PayU3DS2MFACallback is what makes startChallenge choose initiateChallengeWithMFA; the
 * MFA statuses collect in mfa.
 */
class MfaRecorder : Recorder(), PayU3DS2MFACallback {
    val mfa = mutableListOf<PayU3DS2MFAResponse>()
    override fun mfaRegistrationStatus(response: PayU3DS2MFAResponse) {
        mfa += response
    }
}

/**
 * A random txnId by default gives each call a new transaction; callers change single fields with
 * apply.
 */
fun paymentParams(card: String, txnId: String = "txn-" + UUID.randomUUID()) = PaymentParams().apply {
    key = KEY; this.txnId = txnId; amount = "10.00"; productInfo = "book"; firstName = "Asha"
    email = "asha@example.com"; phone = "9999999999"; surl = "https://merchant.example/ok"
    furl = "https://merchant.example/fail"; cardNumber = card; nameOnCard = "Asha"; expiryMonth = "12"
    expiryYear = "2030"; cvv = "123"
}

/** Runs main-looper tasks until [poll] gives a value (at most about 20 s). */
fun <T : Any> await(what: String = "a result", poll: () -> T?): T {
    val main = shadowOf(Looper.getMainLooper())
    // 2000 rounds, each with a 10 ms sleep, make the roughly 20 s limit; each round first runs the
    // main looper's queued tasks and then polls.
    repeat(2000) {
        main.idle()
        poll()?.let { return it }
        Thread.sleep(10)
    }
    // JUnit's fail always throws, but it is declared to return nothing, so the throw lets the
    // function end with type Nothing.
    fail("no $what within 20 s")
    throw AssertionError()
}

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Each test starts from a fresh SDK, stand-ins and gateway; the merchant's app is resumed. */
abstract class MerchantTest {
    lateinit var gateway: StandInGateway
    lateinit var activity: MerchantActivity
    lateinit var screen: ActivityController<MerchantActivity>

    @Before
    fun startMerchant() {
        // SDK objects keep their fields across tests in the same JVM, so every field a test may
        // set is cleared before the next test starts.
        ThreeDSHelper.resetState()
        ThreeDSHelper.config = null
        SdkConfig.key = null; SdkConfig.requestId = null; SdkConfig.sessionData = null; SdkConfig.referenceId = null
        SdkConfig.acsTransactionId = null; SdkConfig.initialized = false; SdkConfig.registered = false; SdkConfig.authenticateOnly = false
        StandInAcs.reset()
        TridentitySDK.getInstance().reset()
        SdkUiInitializer.reset()
        PayUAnalytics.outbox.clear()
        ClevertapAnalytics.outbox.clear()
        // A new gateway for each test, closed in stopGateway, so outage settings made by one test
        // don't reach the next.
        gateway = StandInGateway.start().merchant(KEY, SALT)
        // The controller is kept in screen so a test can pause the activity later.
        screen = Robolectric.buildActivity(MerchantActivity::class.java).setup()
        activity = screen.get()
    }

    @After
    fun stopGateway() = gateway.close()

    // Each call uses a fresh request id.
    fun initialise(config: PayU3DS2Config = PayU3DS2Config()) =
        PayU3DS2.initialise(KEY, "req-" + UUID.randomUUID(), activity, config)

    fun deviceDetails(): PArqResponse = PayU3DS2.extractDeviceDetails(CardData("5123456789012346")).response as PArqResponse

    /** Initialise, device details, then the merchant's challenge call; gives the parameter used. */
    fun startChallenge(listener: Recorder, config: PayU3DS2Config = PayU3DS2Config(), parameter: ChallengeParameter = challenge()): ChallengeParameter {
        // A challenge needs an initialised SDK and device details first, so both run before the
        // challenge call.
        initialise(config)
        deviceDetails()
        if (listener is MfaRecorder) PayU3DS2.initiateChallengeWithMFA(activity, parameter, listener)
        else PayU3DS2.initiateChallenge(activity, parameter, listener)
        return parameter
    }

    // Each call makes new random ids; a null acsTransactionID may be passed instead.
    fun challenge(acsTransactionID: String? = UUID.randomUUID().toString()) =
        ChallengeParameter("3ds-" + UUID.randomUUID(), acsTransactionID, "3DS_LOA_ACS_STANDIN_020200_00001", "signed")
}
