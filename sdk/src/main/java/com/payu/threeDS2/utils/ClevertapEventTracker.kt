/*
 * Builds one analytics event as JSON and hands it to a lazily created analytics client. The client
 * is created on the first call and cached in this object, so the context and config given on that
 * call are the ones used afterwards. Event fields come from the shared InternalConfig request id
 * and key, plus build properties of the device.
 */
package com.payu.threeDS2.utils

import android.content.Context
import android.os.Build
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory
import com.payu.payuanalytics.analytics.model.AnalyticsConfig
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.ClevertapAnalytics
import com.payu.threeDS2.config.InternalConfig
import org.json.JSONObject

object ClevertapEventTracker {

    private var clevertapAnalytics: ClevertapAnalytics? = null

    fun sendEvent(context: Context, eventName: String, status: String, isSeamless: Boolean?) {
        // The cast is to a nullable type, so if the factory gives back null the log call below is
        // skipped by the safe call, and creation is tried again on the next call.
        if (clevertapAnalytics == null) {
            val analyticsConfig =  AnalyticsConfig()
            analyticsConfig.setInitiatorIdentifier("com.payu.threeDS2")
            analyticsConfig.setCtAccountId("YOUR_CT_ACCOUNT_ID")
            analyticsConfig.setCtPassCode("YOUR_CT_PASSCODE")
            clevertapAnalytics = AnalyticsFactory(context, analyticsConfig).getAnalyticsClass(AnalyticsType.CLEVERTAP) as ClevertapAnalytics?
        }
        val logData: MutableMap<String, Any?> = HashMap()
        val evtData: MutableMap<String, Any?> = HashMap()
        val txnId = InternalConfig.requestId
        val key = InternalConfig.key
        logData["evtName"] = eventName
        // The identity joins the request id and the key with no separator, and a null part becomes
        // the text "null". For example, id "abc" with a null key gives "abcnull".
        logData["identity"] = "$txnId$key"
        logData["type"] = "event"
        // Optional fields are added only when present, so an empty status, a null key, a null
        // isSeamless or a null request id leaves that entry out of evtData.
        if (status.isNotEmpty()) {
            evtData["status"] = status
        }
        if (key != null) {
            evtData["Merchant Identifier"] = key
        }
        evtData["Device"] = "Android"
        evtData["Device name"] = Build.MANUFACTURER + " " + Build.MODEL
        evtData["Device version"] = Build.VERSION.RELEASE
        evtData["SDK version"] = "1.0.29-alpha10"
        if (isSeamless != null) {
            evtData["Is Seamless"] = isSeamless
        }
        if (txnId != null) {
            evtData["Transaction identifier"] = txnId
        }
        logData["evtData"] = evtData
        // JSONObject turns the nested evtData map into a nested JSON object inside the logged
        // text.
        clevertapAnalytics?.log(JSONObject(logData).toString())
    }

}
