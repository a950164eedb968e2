/*
 * Sends diagnostic log events to an analytics client and builds a platform JSON array string. The
 * client and a weak reference to the activity are created together on the first logMessage call of
 * any overload, and they are kept in this object. Later calls reuse them, so application_version
 * is read from that first activity for as long as it stays alive. Every logMessage builds the
 * shared device block through buildDeviceInfo, adds its own event fields, and then logs the JSON
 * text.
 */
package com.payu.threeDS2.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import com.payu.threeDS2.config.InternalConfig
import com.payu.threeDS2.enums.LogLevel
import com.payu.threeDS2.enums.Priority
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

object LoggingUtils {
    private var payUAnalytics: PayUAnalytics? = null
    /**
     * The reference is weak so this object does not keep the first activity alive. Once it is
     * cleared, versionName is null and JSONObject.put drops the application_version key.
     */
    private var activity: WeakReference<Activity>? = null
    private fun buildDeviceInfo(context: Context): JSONObject {
        val logData = JSONObject()
        logData.put("ts", Utils.getCurrentDateInYYYYMMDDHHMMSSFormat())
        logData.put("sdk_name", "ThreeDS SDK")
        var sdkPath: StackTraceElement? = null
        // Walks the whole current stack and keeps the last com.payu frame, which is the outermost
        // such caller because later frames are older. If no frame matches, sdkIntegration is left
        // out, since put with a null value removes the key.
        for (element in Thread.currentThread().stackTrace) {
            if (element.className.startsWith("com.payu", ignoreCase = false)) {
                sdkPath = element
            }
        }
        logData.put("sdkIntegration", sdkPath?.className)
        logData.put("sdk_version", "1.0.29-alpha10")
        logData.put("platform", "Android")
        val versionName = activity?.get()?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName }
        logData.put("application_version", versionName)
        logData.put(
            "logging_sdk",
            "com.payu.threeDS2 1.0.29-alpha10"
        )
        // A null request id or key removes these keys instead of writing null.
        logData.put("txnid", InternalConfig.requestId)
        logData.put("merchant_key", InternalConfig.key)

        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val version = Build.VERSION.SDK_INT

        try {

            val mi = ActivityManager.MemoryInfo()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(mi)

            // Converts bytes to MiB, since 1048576 is 1024 * 1024. For example, a totalMem of
            // 4294967296 gives 4096 and an availMem of 1073741824 gives 1024.
            val totalMegs = mi.totalMem / 1048576L

            // A second snapshot is taken for available memory, so the total and available figures
            // come from two separate readings.
            val availMemoryInfo = ActivityManager.MemoryInfo()
            val availActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            availActivityManager.getMemoryInfo(availMemoryInfo)

            val availableMegs = availMemoryInfo.availMem / 1048576L
            // Uses integer division, so the example above gives 1024 * 100 / 4096 = 25. A total
            // below 1 MiB makes totalMegs 0, the division throws, and the catch logs the details
            // without the percentage.
            val freeMemoryPercentage = availableMegs * 100 / totalMegs

            // Produces text such as "Maker_Model_34_25%".
            logData.put("device_details", "${manufacturer}_${model}_${version}_$freeMemoryPercentage%")

        } catch (e: Exception) {
            logData.put("device_details", "${manufacturer}_${model}_${version}")
        }
        return logData
    }

    fun logMessage(activity: Activity, key: String, msg: String) {
        // Set-up runs only while payUAnalytics is null, so the stored activity is replaced only if
        // an earlier factory call gave back null.
        if(payUAnalytics == null) {
            this.activity = WeakReference(activity)
            payUAnalytics = AnalyticsFactory(activity).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS) as PayUAnalytics?
        }
        val logData = buildDeviceInfo(activity)
        logData.put("event_key", key)
        logData.put("event_value", msg)
        payUAnalytics?.log(logData.toString())
    }

    /**
     * sdkTime defaults to 0 and is logged as the string "0". A null eventSeverity drops the
     * event_severity key.
     */
    fun logMessage(activity: Activity,
                   key: String,
                   msg: String,
                   eventSeverity: Priority?,
                   eventType: LogLevel,
                   sdkTime: Long = 0) {
        if(payUAnalytics == null) {
            this.activity = WeakReference(activity)
            payUAnalytics = AnalyticsFactory(activity).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS) as PayUAnalytics?
        }
        val logData = buildDeviceInfo(activity)
        logData.put("event_key", key)
        logData.put("event_value", msg)
        logData.put("event_severity", eventSeverity?.name)
        logData.put("event_type", eventType.name)
        logData.put("sdkTime", sdkTime.toString())
        payUAnalytics?.log(logData.toString())
    }

    /**
     * Works like the basic overload but also adds sdkTime as a string. Unlike the priority
     * overload, it sends no severity or type.
     */
    fun logMessage(activity: Activity, tag: String, message: String, executionTime: Long) {
        if(payUAnalytics == null) {
            this.activity = WeakReference(activity)
            payUAnalytics = AnalyticsFactory(activity).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS) as PayUAnalytics?
        }
        val logData = buildDeviceInfo(activity)
        logData.put("event_key", tag)
        logData.put("event_value", message)
        logData.put("sdkTime", executionTime.toString())
        payUAnalytics?.log(logData.toString())
    }

    /**
     * Parses the incoming JSON array text, appends this SDK's own platform entry and returns the
     * array as text. A null input starts from an empty array, so the result holds only this SDK's
     * entry. If the input is not a JSON array, the parse throws and "[]" is returned without the
     * entry.
     */
    fun getAnalyticsString(sdkPlatformData: String?): String {
        var platformDataJSONArray = JSONArray()
        val platformDataObj = JSONObject()
        try {
            if(sdkPlatformData != null) platformDataJSONArray = JSONArray(sdkPlatformData)
            try {
                platformDataObj.put("platform", "android")
                platformDataObj.put("name", "ThreeDS")
                platformDataObj.put("version", "1.0.29-alpha10")
                platformDataJSONArray.put(platformDataObj)
            } catch (exp: JSONException) {
                return platformDataJSONArray.toString()
            }
        } catch (exp: JSONException) {
            return platformDataJSONArray.toString()
        }
        return platformDataJSONArray.toString()
    }

}
