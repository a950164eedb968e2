/*
 * Robolectric tests that drive the public PayU3DS2 entry points and then inspect what reached the
 * analytics outboxes, the 3DS2 service and the device-binding SDK. They cover the ordered bin-info
 * events and the CleverTap event a challenge sends, UTC timestamps under a non-UTC device zone,
 * the merchant's UI customisation in both SDKs' themes, and the TokenDecryptor round trip together
 * with its rejection of altered tokens. Waiting and initialisation helpers come from MerchantTest,
 * and waits poll until their block yields a value.
 */
package com.payu.threeDS2

import com.payu.payuanalytics.analytics.model.ClevertapAnalytics
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.network.PayU3DS2ApiServiceImpl
import com.payu.threeDS2.network.ThreeDS2ApiLayer
import com.payu.threeDS2.utils.KeyMaterial
import com.payu.threeDS2.utils.TokenDecryptor
import com.payu.threedsbase.data.HeadlessData
import com.payu.threedsbase.data.apiRequest.CardBinInfoRequest
import com.payu.threedsbase.data.apiResponse.BinInfoResponse
import com.payu.threedsbase.data.apiResponse.MFAParams
import com.payu.threedsui.uiCustomisation.BottomSheetCustomisation
import com.payu.threedsui.uiCustomisation.ButtonCustomisation
import com.payu.threedsui.uiCustomisation.FontFamilyCustomisation
import com.payu.threedsui.uiCustomisation.LabelCustomisation
import com.payu.threedsui.uiCustomisation.ToolbarCustomisation
import com.payu.threedsui.uiCustomisation.UICustomisation
import com.payu.threedsui.uiCustomisation.enums.ButtonTextCaseType
import com.wibmo.threeds2.sdk.StandInAcs
import com.wibmo.threeds2.sdk.ThreeDS2Service
import com.wibmo.tridentity.sdk.TridentitySDK
import com.wibmo.tridentity.sdk.theme.ThemeConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs

/** Jobs 18 and 19: analytics events, the merchant's UI customisation, and the MFA token decryption. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest : MerchantTest() {
    @Test
    fun binInfoLogsItsStepsAndAChallengeTellsCleverTap() {
        val requestId = "req-analytics"
        // A non-empty supportedUIMode makes ThreeDSHelper record custom UI mode as supported.
        PayU3DS2.initialise(KEY, requestId, activity, PayU3DS2Config().apply { supportedUIMode = arrayListOf("01") })
        val merchant = Recorder()
        PayU3DS2.cardBinInfo(CardBinInfoRequest("512345"), merchant)
        await("BIN info") { merchant.last<BinInfoResponse>() }
        // takeIf yields null until exactly four bin-info events are present, so the wait continues
        // until then.
        val events = await("the BIN events") {
            PayUAnalytics.outbox.toTypedArray().map(::JSONObject).filter { it.optString("event_key") == "PayU_Cards_Bin_Info" }
                .takeIf { it.size == 4 }
        }
        // This order follows BinInfoHashListener, which logs api_params before sending, and
        // BinInfoResponseHandler, which logs api_success after a status of 1.
        assertEquals(listOf("init_params", "hash_requested", "api_params", "api_success"), events.map { it.getString("event_value") })
        assertEquals(listOf("Initiated", "Initiated", "Initiated", "Success"), events.map { it.getString("status") })
        assertEquals(requestId, events[0].getString("txn_id"))
        // The config is not production, so BinInfoHashListener picks the test host.
        assertEquals("https://apitest.payments.example/merchant/postservice.php?form=2", events[3].getString("api_path"))

        // The challenge needs a current transaction; without one, launchChallenge reports error 6.
        deviceDetails()
        val listener = Recorder()
        PayU3DS2.initiateChallenge(activity, challenge(), listener)
        await("headless data") { listener.last<HeadlessData>() }
        val loaded = await("the CleverTap event") { ClevertapAnalytics.outbox.toTypedArray().map(::JSONObject).firstOrNull() }
        assertEquals("THREEDS_ACS_LOADED", loaded.getString("evtName"))
        // The merchant identifier and the seamless flag are compared as one pair.
        assertEquals(KEY to true, loaded.getJSONObject("evtData").let { it.getString("Merchant Identifier") to it.getBoolean("Is Seamless") })
    }

    @Test
    fun timestampsAreUtcWhateverTheDevicesZone() {
        // The device zone is saved so that the finally block restores it for the other tests.
        val zone = TimeZone.getDefault()
        // Kolkata is UTC+5:30. A local time wrongly labelled Z would be 19,800,000 ms off, far
        // outside the 60,000 ms window below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            initialise()
            // The Z is a literal in the pattern, so parsing only gives the true instant if the
            // formatter's zone is UTC.
            val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val logged = JSONObject(await("an event") { PayUAnalytics.outbox.firstOrNull() }).getString("ts")
            // utcDate is fixed when the service is built, so a fresh instance is checked against
            // the clock right now.
            for (ts in listOf(logged, PayU3DS2ApiServiceImpl(ThreeDS2ApiLayer(PayU3DS2Config())).utcDate))
                // The timestamp itself is the assertion message, so a failure shows the bad value.
                assertTrue(ts, abs(utc.parse(ts)!!.time - System.currentTimeMillis()) < 60_000)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun customisationReachesThe3dsSdkAndTheDeviceBindingTheme() {
        val customisation = UICustomisation().apply {
            bottomSheetCustomisation = BottomSheetCustomisation().apply {
                buttonBackgroundColor = "#112233"; textFontColor = "red"; textCaseType = ButtonTextCaseType.UPPER_CASE
            }
            fontFamilyCustomisation = FontFamilyCustomisation().apply { headerFontFamily = "fonts/brand.ttf" }
            toolbarCustomisation = ToolbarCustomisation().apply { textColor = "#FFFFFF"; backgroundColor = "#000080" }
            labelCustomisation = LabelCustomisation().apply { headingTextColor = "#202020"; headingTextFontSize = 18 }
            buttonCustomisation = ButtonCustomisation().apply { backgroundColor = "#00AA00" }
        }
        // Biometric MFA is switched on so that the challenge can reach device binding, which
        // receives the theme.
        initialise(PayU3DS2Config().apply { uiCustomisation = customisation; enableMFAViaBiometric = true })
        val sdk = ThreeDS2Service.INSTANCE.uiCustomization!!
        assertEquals("#112233" to "UPPER_CASE", sdk.bottomSheetButtonCustomization.backgroundColor to sdk.bottomSheetButtonCustomization.textTransform)
        // The test expects the named colour "red" not to reach textColor, while the hex background
        // colour is carried across.
        assertNull(sdk.bottomSheetButtonCustomization.textColor)
        assertEquals("fonts/brand.ttf" to "DEFAULT", sdk.fontFamilyCustomization.headerFontFamilyPath to sdk.themeType)

        // The enrolled client id matches the clientId given in the challenge's MFA params below.
        TridentitySDK.getInstance().enrolClient("tdy-hdfc")
        StandInAcs.consentGiven = true
        deviceDetails()
        // Only tempCardId is set, so the session's cardId is empty. processChallenge then skips
        // the binding check and runs the 3DS2 challenge directly.
        PayU3DS2.initiateChallenge(activity, challenge().apply {
            mfaParams = MFAParams().apply { clientId = "tdy-hdfc"; tempCardId = "temp-1" }
        }, Recorder())
        val screen = await("the challenge screen") { StandInAcs.currentScreen }
        // The submitted OTP is the one sent for this screen's ACS transaction, and the
        // device-binding configuration is only expected after it.
        screen.submit(StandInAcs.otpSentFor(screen.acsTransactionID)!!)
        val theme = await("the device-binding configuration") { TridentitySDK.getInstance().config }.get("themeConfig") as ThemeConfig
        val ui = theme.uiCustomization
        assertEquals("#FFFFFF" to "#000080", ui.toolbarCustomization.textColor to ui.toolbarCustomization.backgroundColor)
        assertEquals("#202020" to 18f, ui.labelCustomization.headingCustomization.textColor to ui.labelCustomization.headingCustomization.fontSize)
        // The header font from the font family customisation becomes the button font in the
        // device-binding theme.
        assertEquals("fonts/brand.ttf", ui.buttonCustomization.fontName)
        assertEquals("#00AA00", ui.buttonCustomization.primaryButtonCustomization.enabledBackgroundColor)
    }

    @Test
    fun tokenDecryptorOpensWhatTheKeyMaterialSealedAndRefusesTampering() {
        // sealed the way the configuration service seals it, with the key material this SDK holds
        val material = KeyMaterial.keyMaterial.value
        // Six leading characters plus the six ending one before the last give a 12-byte nonce when
        // the characters are single-byte.
        val nonce = (material.substring(0, 6) + material.substring(material.length - 7, material.length - 1)).toByteArray()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
            // copyOf(32) pads with zeros or truncates, so the key is always 32 bytes, which is
            // AES-256.
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(material.toByteArray().copyOf(32), "AES"), GCMParameterSpec(128, nonce))
        }
        // Each byte becomes two lowercase hex digits, and GCM appends its 16-byte tag. The token
        // is therefore 2 × (plaintext bytes + 16) characters long.
        val token = cipher.doFinal("""{"tdyUrl":"https://tdy.example"}""".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals("""{"tdyUrl":"https://tdy.example"}""", TokenDecryptor.decryptToken(token))
        // Switching the first hex digit between 0 and 1 changes the first ciphertext byte. For
        // example, "a3…" becomes "03…", so tag verification fails.
        val tampered = (if (token[0] == '0') "1" else "0") + token.substring(1)
        assertThrows(AEADBadTagException::class.java) { TokenDecryptor.decryptToken(tampered) }
    }
}
