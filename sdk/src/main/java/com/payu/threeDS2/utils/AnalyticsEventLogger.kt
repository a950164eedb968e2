/*
 * Sends one CleverTap event per call as a JSON string. The string is built from the caller's event
 * name, status and seamless flag, the request id and key in SdkConfig, and device facts. The
 * analytics client is made from the first call's context and reused after that.
 */
package com.payu.threeDS2.utils

import android.content.Context
import android.os.Build
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory
import com.payu.payuanalytics.analytics.model.AnalyticsConfig
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.ClevertapAnalytics
import com.payu.threeDS2.config.SdkConfig
import org.json.JSONObject
import java.util.HashMap

/**
 * Logs CleverTap analytics events.
 */
internal object AnalyticsEventLogger {

    /**
     * Null until the first logEvent call.
     */
    private var clevertapAnalytics: ClevertapAnalytics? = null

    fun logEvent(context: Context, eventName: String, status: String, isSeamless: Boolean?) {
        if (clevertapAnalytics == null) {
            val analyticsConfig = AnalyticsConfig().apply {
                setInitiatorIdentifier("com.payu.threeDS2")
                setCtAccountId("YOUR_CLEVERTAP_ACCOUNT_ID")
                setCtPassCode("YOUR_CLEVERTAP_PASSCODE")
            }
            val factory = AnalyticsFactory(context, analyticsConfig)
            clevertapAnalytics = factory.getAnalyticsClass(AnalyticsType.CLEVERTAP) as ClevertapAnalytics
        }

        // evtData carries the event's properties and is nested under logData's evtData key, beside
        // evtName, identity and type.
        val evtData = HashMap<String, Any>()
        val logData = HashMap<String, Any>()

        val txnId = SdkConfig.requestId
        val merchantIdentifier = SdkConfig.key

        logData["evtName"] = eventName
        logData["identity"] = txnId + merchantIdentifier
        logData["type"] = "event"

        // An empty status, or a null key, seamless flag or request id, leaves that property out
        // instead of sending it blank.
        if (status.isNotEmpty()) evtData["status"] = status
        if (merchantIdentifier != null) evtData["Merchant Identifier"] = merchantIdentifier
        evtData["Device"] = "Android"
        evtData["Device name"] = Build.MANUFACTURER + " " + Build.MODEL
        evtData["Device version"] = Build.VERSION.RELEASE
        evtData["SDK version"] = "3.0.0"
        if (isSeamless != null) evtData["Is Seamless"] = isSeamless
        if (txnId != null) evtData["Transaction identifier"] = txnId

        logData["evtData"] = evtData
        clevertapAnalytics?.log(JSONObject(logData).toString())
    }
}
