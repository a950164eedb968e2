/*
 * Validates the identifiers a challenge needs, stores them in shared fields and starts the
 * identity library's configuration. configure must run first, because the registration, status and
 * transaction callbacks later read callback, activityRef and bankLogo from here. When validation
 * fails nothing is stored, so values from an earlier session remain. After storing, a JSON config
 * is built from the arguments and passed to configSdk.
 */
package com.payu.threeDS2.utils

import androidx.appcompat.app.AppCompatActivity
import com.payu.threeDS2.config.PayU3DS2Config
import com.payu.threeDS2.enums.LogLevel
import com.payu.threeDS2.enums.Priority
import com.payu.threedsbase.enums.TridentityFlow
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback
import com.wibmo.tridentity.sdk.TridentitySDK
import com.wibmo.tridentity.sdk.theme.ThemeConfig
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Process-wide state shared by the callbacks; each configure call that passes its checks overwrites
 * every field, including with nulls.
 */
object TridentitySdkSession {

    var clientId: String? = null
    var tempCardId: String? = null
    var cardId: String? = null
    var bankLogo: String? = null
    /**
     * Held weakly so the session does not keep a finished activity alive; readers must use get()
     * and handle null.
     */
    var activityRef: WeakReference<AppCompatActivity>? = null
    var callback: PayU3DS2BaseCallback? = null
    var txnId: String? = null

    fun configure(
        appCompatActivity: AppCompatActivity,
        isProdMode: Boolean,
        binId: String?,
        clientId: String?,
        tempCardId: String?,
        cardId: String?,
        bankLogo: String?,
        registerRetryTime: Int?,
        txnRetryTime: Int?,
        txnId: String?,
        flowType: TridentityFlow,
        config: PayU3DS2Config?,
        callback: ChallengeCallbackAdapter,
    ) {
        // Only the first failing check is reported, and both checks use code 35. Either ends the call.
        if (clientId.isNullOrEmpty()) {
            LoggingUtils.logMessage(
                appCompatActivity,
                "configSdk",
                "Client Id cannot be null",
                Priority.HIGH,
                LogLevel.ERROR
            )
            // onError returns Unit, so this return ends configure before any field is written.
            return callback.onError(35, "Client Id cannot be null")
        } else if (tempCardId.isNullOrEmpty() && cardId.isNullOrEmpty()) {
            LoggingUtils.logMessage(
                appCompatActivity,
                "configSdk",
                "TempCardId and CardId both are missing",
                Priority.HIGH,
                LogLevel.ERROR
            )
            return callback.onError(35, "TempCardId and CardId both are missing")
        }
        this.activityRef = WeakReference(appCompatActivity)
        this.clientId = clientId
        this.tempCardId = tempCardId
        this.cardId = cardId
        this.bankLogo = bankLogo
        this.callback = callback
        this.txnId = txnId

        val tridentConfig = JSONObject().apply {
            put(
                "env",
                if (isProdMode) "PROD" else "UAT"
            )
            put("clientId", clientId)
            put(
                "authType",
                "BIOMETRIC"
            )
            // Fixed at 3; no argument of configure changes it.
            put(
                "biomtricRetryCount",
                3
            )
            // org.json removes a key whose value is null, so a null binId, bankLogo or timeout
            // leaves that key out; for example registerRetryTime = null sends no
            // registrationTimeout.
            put(
                "binId",
                binId
            )
            put(
                "bankLogo",
                bankLogo
            )
            put(
                "registrationTimeout",
                registerRetryTime
            )
            put(
                "transactionTimeout",
                txnRetryTime
            )
            // Falls back to a default ThemeConfig when no uiCustomisation is given or when
            // mapUIThemeTridentity returns null.
            var themeConfig = ThemeConfig()
            if (config?.uiCustomisation != null) {
                Utils.mapUIThemeTridentity(
                    config
                )?.let { themeConfig = it }
            }
            // The ThemeConfig object itself is stored as the value, not a JSON form of it.
            put("themeConfig", themeConfig)
        }

        // Logs the full config, including clientId, at INFO with no priority.
        LoggingUtils.logMessage(
            appCompatActivity,
            "configSdk",
            "configSdk $tridentConfig",
            null,
            LogLevel.INFO
        )
        // The library's configuration result is delivered to a SessionConfigStatusCallback built
        // with the flow type, config, activity and caller callback.
        TridentitySDK.getInstance().configSdk(
            appCompatActivity,
            tridentConfig,
            SessionConfigStatusCallback(flowType, config, appCompatActivity, callback)
        )
    }
}

/** The names the challenge receiver and the mode-selection handler call TridentitySdkSession.configure with. */
internal fun TridentitySdkSession.configure(
    activity: AppCompatActivity, isProduction: Boolean, binValue: String?, clientId: String?, tempCardId: String?,
    cardId: String?, bankLogo: String?, registrationTimeout: Int?, transactionTimeout: Int?, transactionId: String?,
    flow: TridentityFlow, config: PayU3DS2Config?, paymentCallback: ChallengeCallbackAdapter,
) = configure(
    activity, isProduction, binValue, clientId, tempCardId, cardId, bankLogo, registrationTimeout, transactionTimeout,
    transactionId, flow, config, paymentCallback
)
