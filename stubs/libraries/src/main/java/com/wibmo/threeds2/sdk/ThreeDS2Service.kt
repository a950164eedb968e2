package com.wibmo.threeds2.sdk

import android.content.Context
import android.os.Build
import android.os.Debug
import com.wibmo.threeds2.sdk.cfg.Severity
import com.wibmo.threeds2.sdk.cfg.UiCustomization
import com.wibmo.threeds2.sdk.cfg.Warning
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.util.UUID

/**
 * Stand-in for the 3DS2 SDK's service (not the real library): initialise once per app, then one
 * [Transaction] per payment. Challenges are answered by [StandInAcs], the issuer's ACS behind it.
 */
class ThreeDS2Service private constructor() {
    private var initialised = false
    /** The directory server's key that device data is encrypted to. */
    internal val directoryServerKey: KeyPair by lazy { newEcKeyPair() }
    var uiCustomization: UiCustomization? = null
        private set
    /** ACS rendering types ("01" text OTP ...) the merchant renders itself; others are rendered natively. */
    var merchantRenderedUiTypes: List<String> = emptyList()
        private set
    internal lateinit var appId: String

    fun initialize(context: Context, uiCustomization: UiCustomization?, merchantRenderedUiTypes: List<String>?) {
        this.uiCustomization = uiCustomization
        this.merchantRenderedUiTypes = merchantRenderedUiTypes.orEmpty()
        val prefs = context.getSharedPreferences("threeds2_sdk", Context.MODE_PRIVATE)
        appId = prefs.getString("sdk_app_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("sdk_app_id", it).apply()
        }
        initialised = true
    }

    /** Security warnings about the device the SDK runs on. */
    val warnings: List<Warning>
        get() = buildList {
            if (Build.FINGERPRINT.contains("generic") || Build.FINGERPRINT.contains("robolectric")) {
                add(Warning("SM03", "The application is running on an emulator", Severity.MEDIUM))
            }
            if (Debug.isDebuggerConnected()) add(Warning("SM04", "A debugger is attached", Severity.MEDIUM))
        }

    fun createTransaction(directoryServerID: String?, messageVersion: String?): Transaction {
        check(initialised) { "The 3DS2 SDK is not initialised" }
        return Transaction(this, messageVersion ?: "2.2.0")
    }

    companion object {
        @JvmStatic
        val INSTANCE = ThreeDS2Service()
        const val SDK_REFERENCE_NUMBER = "3DS_LOA_SDK_STANDIN_020200_00001"

        internal fun newEcKeyPair(): KeyPair =
            KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    }
}
