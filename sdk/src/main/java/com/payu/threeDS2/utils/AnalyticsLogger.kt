/*
 * Collects 3DS SDK analytics events and hands them, as JSON strings, to a PayUAnalytics backend on
 * a dedicated background thread. The public logEvent overloads, the named forms and PayUEventLog
 * all lead to a few posting overloads, each of which queues a logEventSync variant on logHandler
 * instead of doing the work on the caller's thread. Each logEventSync creates the shared backend
 * on first use, starts from buildBaseJson (SDK, app and device fields plus session fields from
 * buildTransactionJson) and then adds the event's own keys. logJson takes a ready JSON string and
 * adds only the session fields before sending. Separately, appendSdkInfo and buildSdkInfo build an
 * SDK-info JSON array synchronously.
 */
package com.payu.threeDS2.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import com.payu.threeDS2.config.SdkConfig
import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A process-wide singleton: the backend reference and the log thread below are shared by every
 * caller and every overload.
 */
object AnalyticsLogger {

    /**
     * Null until the first queued event runs. It is assigned only inside the Sync methods, which
     * run only on the log thread, so the check-and-assign happens on that one thread.
     */
    private var payUAnalytics: PayUAnalytics? = null

    // ── Background thread on which all analytics events are built and sent ──
    private val logHandler: Handler = HandlerThread("PayU-LogThread").let { thread ->
        thread.start()
        // The Handler is bound to the started thread's looper, so posted runnables run one at a
        // time in the order they were posted. Events queued from one caller thread therefore reach
        // the backend in call order.
        Handler(thread.looper)
    }

    // ── Public API ─────────────────────────────────────────────────────────────

    fun logEvent(
        activity: Activity,
        eventKey: String,
        eventValue: String,
        eventSeverity: Level,
        eventType: LogType,
        eventStatus: ResultStatus,
        timeTaken: Long,
        data: String?,
        errorCode: Int?,
        httpCode: Int?,
        apiPath: String?,
    ) {
        // Queues the work and returns at once. The Activity stays referenced by the queued
        // runnable until it has run.
        logHandler.post {
            logEventSync(
                activity, eventKey, eventValue, eventSeverity, eventType,
                eventStatus, timeTaken, data, errorCode, httpCode, apiPath
            )
        }
    }
    /**
     * Convenience form with defaults. A call giving only activity, key and value sends severity
     * Low, type Info and status Initiated, with no time_taken_ms because 0 is skipped. It forwards
     * by name to the full eleven-argument overload.
     */
    fun logEvent(
        activity: Activity,
        eventKey: String,
        eventValue: String,
        data: String? = null,
        errorCode: Int? = null,
        severity: Level = Level.Low,
        logType: LogType = LogType.Info,
        timeTaken: Long = 0L,
        status: ResultStatus = ResultStatus.Initiated,
        httpCode: Int? = null,
        apiPath: String? = null,
    ) = logEvent(
        activity, eventKey, eventValue, eventSeverity = severity, eventType = logType,
        eventStatus = status, timeTaken = timeTaken, data = data,
        errorCode = errorCode, httpCode = httpCode, apiPath = apiPath
    )
    /**
     * Map form with status fixed to Initiated and time 0, so time_taken_ms is never written here.
     * It forwards to the map overload, which turns the map entries into top-level keys.
     */
    fun logEvent(
        activity: Activity,
        eventKey: String,
        eventValue: String,
        map:Map<*,*>?,
        data: String? = null,
        severity: Level = Level.Low,
        logType: LogType = LogType.Info,
        ) = logEvent(
        activity, eventKey, eventValue, eventSeverity = severity, eventType = logType,
        eventStatus = ResultStatus.Initiated,
        timeTaken = 0L,
        map = map,
        data = data
    )
    /**
     * Variant that writes error_code but no time_taken_ms, http_code or api_path.
     */
    fun logEvent(
        activity: Activity,
        eventKey: String,
        eventValue: String,
        eventSeverity: Level,
        eventType: LogType,
        eventStatus: ResultStatus,
        data: String?,
        errorCode: Int?,
    ) {
        logHandler.post {
            logEventSync(
                activity, eventKey, eventValue, eventSeverity, eventType,
                eventStatus, data, errorCode
            )
        }
    }

    /**
     * Minimal variant that sends only the base fields, the five event fields and the optional
     * data.
     */
    fun logEvent(
        activity: Activity,
        eventKey: String,
        eventValue: String,
        eventSeverity: Level,
        eventType: LogType,
        eventStatus: ResultStatus,
        data: String?,
    ) {
        logHandler.post {
            logEventSync(
                activity, eventKey, eventValue, eventSeverity, eventType,
                eventStatus, data
            )
        }
    }

    /**
     * Map overload: each map entry with a non-null value becomes its own top-level key, written
     * after the standard event keys.
     */
    fun logEvent(
        activity: Activity,
        eventKey: String,
        eventValue: String,
        eventSeverity: Level,
        eventType: LogType,
        eventStatus: ResultStatus,
        timeTaken: Long,
        map:Map<*,*>?,
        data: String?
    ) {
        logHandler.post {
            logEventSync(
                activity, eventKey, eventValue, eventSeverity, eventType,
                eventStatus,  timeTaken,map,data
            )
        }
    }

    /** The map form with an error code, which is written as error_code. */
    fun logEvent(
        activity: Activity,
        eventKey: String,
        eventValue: String,
        map: Map<*, *>?,
        data: String?,
        severity: Level,
        logType: LogType,
        errorCode: Int?,
    ) = logEvent(activity, eventKey, eventValue, map.orEmpty() + ("error_code" to errorCode), data, severity, logType)

    /**
     * The named form PayU3DS2 logs with: [eventAction] is the event value and [log] its data. The
     * event name comes first so that no positional call lands here.
     */
    fun logEvent(
        eventName: String,
        activity: Activity,
        log: String,
        eventAction: String,
        errorCode: Int? = null,
        errorLevel: Level = Level.Low,
        duration: Long = 0L,
        logType: LogType = LogType.Info,
        resultStatus: ResultStatus = ResultStatus.Initiated,
    ) = logEvent(activity, eventName, eventAction, errorLevel, logType, resultStatus, duration, log, errorCode, null, null)

    /**
     * The named form the challenge handler logs with: [eventState] is the event value, and a map
     * [eventResponse] is spread into the event.
     */
    fun logEvent(
        eventName: String,
        activity: Activity,
        eventState: String,
        eventResponse: Any? = null,
        latency: Long = 0L,
        resultStatus: ResultStatus = ResultStatus.Initiated,
        eventLevel: Level = Level.Low,
        logType: LogType = LogType.Info,
    ) = if (eventResponse is Map<*, *>) {
        // A Map response goes to the map overload, so its entries become separate keys. For
        // example, mapOf("k" to "v") adds "k":"v" and no data field.
        logEvent(activity, eventName, eventState, eventLevel, logType, resultStatus, latency, eventResponse, null)
    } else {
        // Any other response is turned into a string and sent as data. For example, 42 becomes
        // "42", and a null response leaves data out.
        logEvent(activity, eventName, eventState, eventLevel, logType, resultStatus, latency, eventResponse?.toString(), null, null, null)
    }

    /** An API step: [eventType] is the event key and [eventName] its value. */
    fun log(
        activity: Activity,
        eventType: String,
        eventName: String,
        level: Level,
        logType: LogType,
        resultStatus: ResultStatus,
        duration: Long,
        message: String,
        statusCode: Int?,
        httpStatus: Int?,
        url: String?,
    ) = logEvent(activity, eventType, eventName, level, logType, resultStatus, duration, message, statusCode, httpStatus, url)

    /**
     * Gives the same result as appendSdkInfo, computed on the calling thread rather than on the
     * log thread.
     */
    fun buildSdkInfo(sdkInfoArray: String?): String = appendSdkInfo(sdkInfoArray)

    /**
     * Sends a caller-built JSON event. Unlike logEvent, it gets none of the base fields such as
     * ts, sdk_name or device_details, only the session fields that buildTransactionJson adds.
     */
    fun logJson(
        activity: Activity,
        analyticsJson: String,
    ) {
        logHandler.post {
            logJsonSync(activity, analyticsJson)
        }
    }

    // Appends the SDK's own info entry to the given JSON array (or to a new one)
    fun appendSdkInfo(sdkInfoArray: String?): String {
        // This array stays empty if parsing below fails, so unparseable input returns "[]" rather
        // than the input.
        var jsonArray = JSONArray()
        val sdkInfo = JSONObject()
        try {
            // A null input starts a fresh array. For example, [{"name":"A"}] ends with two
            // entries, the SDK's entry last.
            jsonArray = if (sdkInfoArray == null) JSONArray() else JSONArray(sdkInfoArray)
            sdkInfo.put("platform", "Android")
            sdkInfo.put("name", "ThreeDS")
            sdkInfo.put("version", "3.0.0")
            // The entry is appended without checking for an existing one, so calling this twice on
            // its own result adds a second identical entry.
            jsonArray.put(sdkInfo)
        } catch (ignored: JSONException) {
        }
        return jsonArray.toString()
    }

    /**
     * Runs on the log thread. The backend is created before the try block, so the catch covers
     * only parsing and sending.
     */
    private fun logJsonSync(
        activity: Activity,
        analyticsJson: String,
    ) {
        val context = activity.applicationContext
        // Lazily initialise the backend reference (single instance for the process)
        if (payUAnalytics == null) {
            val analyticsFactory = AnalyticsFactory(context)
            payUAnalytics = analyticsFactory.getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS)
                    as PayUAnalytics
        }

        try {
            // The caller's string must be a JSON object: an array or malformed text throws here,
            // and the event is dropped silently. The session fields are added to the parsed object
            // before it is serialised again.
            val payload = buildTransactionJson(JSONObject(analyticsJson))
            payUAnalytics?.log(payload.toString())
        } catch (ignored: Exception) {
            // Never let analytics failures affect SDK flow
        }
    }

    // ── Core send (runs on background thread) ──────────────────────────────────

    private fun logEventSync(
        activity: Activity,
        eventKey: String,
        eventValue: String,
        eventSeverity: Level,
        eventType: LogType,
        eventStatus: ResultStatus,
        timeTaken: Long,
        data: String?,
        errorCode: Int?,
        httpCode: Int?,
        apiPath: String?,
    ) {
        val context = activity.applicationContext

        // Lazily initialise the backend reference (single instance for the process)
        if (payUAnalytics == null) {
            // Created by whichever Sync variant runs first; later events reuse it. The cast
            // requires the factory to return a PayUAnalytics for this type.
            val analyticsFactory = AnalyticsFactory(context)
            payUAnalytics = analyticsFactory.getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS)
                    as PayUAnalytics
        }

        // Event keys are added on top of the object from buildBaseJson, which already carries the
        // base and session fields.
        val analyticsJson = buildBaseJson(activity).apply {
            put("event_key", eventKey)
            put("event_value", eventValue)
            put("event_severity", eventSeverity.name)
            put("event_type", eventType.name)
            put("status", eventStatus.name)
            // Only positive durations are written; 0 (the default) and negative values leave
            // time_taken_ms out.
            if (timeTaken > 0L) put("time_taken_ms", timeTaken)
            // A null optional argument adds no key at all rather than a JSON null.
            data?.let { put("data", it) }
            errorCode?.let { put("error_code", it) }
            httpCode?.let { put("http_code", it) }
            apiPath?.let { put("api_path", it) }
        }

        payUAnalytics?.log(analyticsJson.toString())
    }

    private fun logEventSync(
        activity: Activity,
        eventKey: String,
        eventValue: String,
        eventSeverity: Level,
        eventType: LogType,
        eventStatus: ResultStatus,
        timeTaken: Long,
        map:Map<*,*>?,
        data: String?)
    {
        val context = activity.applicationContext

        // Lazily initialise the backend reference (single instance for the process)
        if (payUAnalytics == null) {
            val analyticsFactory = AnalyticsFactory(context)
            payUAnalytics = analyticsFactory.getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS)
                    as PayUAnalytics
        }

        val analyticsJson = buildBaseJson(activity).apply {
            put("event_key", eventKey)
            put("event_value", eventValue)
            put("event_severity", eventSeverity.name)
            put("event_type", eventType.name)
            put("status", eventStatus.name)
            if (timeTaken > 0L) put("time_taken_ms", timeTaken)
            // Keys must be Strings to pass the cast, and entries with null values are skipped. A
            // map key equal to a standard key such as status replaces that value, because it is
            // written later.
            map?.forEach { (key, value) ->
                val k = key as String?
                value?.let { put(k, it) }
            }
            // Written after the map, so a non-null data argument wins over a data key in the map.
            // Because null map values are skipped, a null error_code from the map-with-error-code
            // overload adds nothing.
            data?.let { put("data", it) }
        }

        payUAnalytics?.log(analyticsJson.toString())
    }

    private fun logEventSync(
        activity: Activity,
        eventKey: String,
        eventValue: String,
        eventSeverity: Level,
        eventType: LogType,
        eventStatus: ResultStatus,
        data: String?,
    ) {
        val context = activity.applicationContext

        // Lazily initialise the backend reference (single instance for the process)
        if (payUAnalytics == null) {
            val analyticsFactory = AnalyticsFactory(context)
            payUAnalytics = analyticsFactory.getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS)
                    as PayUAnalytics
        }

        val analyticsJson = buildBaseJson(activity).apply {
            put("event_key", eventKey)
            put("event_value", eventValue)
            put("event_severity", eventSeverity.name)
            put("event_type", eventType.name)
            put("status", eventStatus.name)
            data?.let { put("data", it) }
        }

        payUAnalytics?.log(analyticsJson.toString())
    }

    private fun logEventSync(
        activity: Activity,
        eventKey: String,
        eventValue: String,
        eventSeverity: Level,
        eventType: LogType,
        eventStatus: ResultStatus,
        data: String?,
        errorCode: Int?,
    ) {
        val context = activity.applicationContext

        // Lazily initialise the backend reference (single instance for the process)
        if (payUAnalytics == null) {
            val analyticsFactory = AnalyticsFactory(context)
            payUAnalytics = analyticsFactory.getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS)
                    as PayUAnalytics
        }

        val analyticsJson = buildBaseJson(activity).apply {
            put("event_key", eventKey)
            put("event_value", eventValue)
            put("event_severity", eventSeverity.name)
            put("event_type", eventType.name)
            put("status", eventStatus.name)
            data?.let { put("data", it) }
            errorCode?.let { put("error_code", it) }
        }

        payUAnalytics?.log(analyticsJson.toString())
    }

    // ── Builds the base JSON (common across all events) ────────────────────────

    private fun buildBaseJson(context: Context): JSONObject {
        // A fresh object is built for each event, so ts, the memory reading and the session fields
        // reflect the moment the log thread runs it, not when logEvent was called.
        return JSONObject().apply {
            put("ts", ThreeDS2Utils.currentTimestamp())
            put("sdk_name", "ThreeDS SDK")
            put("sdk_version", "3.0.0")
            put("platform", "Android")
            put("application_package", context.applicationContext.packageName)
            // A missing versionName and a failed package lookup both give an empty string, so this
            // key is always present.
            put("application_version", try {
                context.packageManager
                    .getPackageInfo(context.packageName, 0)
                    .versionName ?: ""
            } catch (e: Exception) {
                ""
            })
            put("logging_sdk", "com.payu.threeDS2")
            put("logging_sdk_version", "3.0.0")
            put("txn_id", SdkConfig.requestId)
            val deviceModel = "${Build.MANUFACTURER}_${Build.MODEL}"
            val osApi = Build.VERSION.SDK_INT
            val freeRamPercent = try {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memoryInfo = ActivityManager.MemoryInfo()
                am.getMemoryInfo(memoryInfo)
                // totalMem and availMem are in bytes; dividing by 1024*1024 gives whole megabytes.
                val totalRam = memoryInfo.totalMem / (1024 * 1024) // MB

                val availAm = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val availMemoryInfo = ActivityManager.MemoryInfo()
                availAm.getMemoryInfo(availMemoryInfo)
                val availRamMB = availMemoryInfo.availMem / (1024 * 1024) // MB
                // The free-RAM percentage is truncated by integer division: 1536 MB free of 4096
                // MB gives 153600/4096 = 37. A zero total gives 0 instead of dividing by zero.
                if (totalRam > 0) availRamMB*100/totalRam else 0L
            } catch (e: Exception) {
                // On any failure the percentage is dropped from device_details rather than
                // reported as 0.
                null // safe fallback
            }
            // For example, manufacturer M, model X, API 33 and 37% free gives "M_X_33_37%".
            // Without a memory reading the value ends at "_33".
            put("device_details", "${deviceModel}_${osApi}"+(freeRamPercent?.let { "_$it%" } ?: ""))

            // Called for its effect of adding the session fields into this same object; the string
            // it returns is not used here.
            buildTransactionJson(this)
        }
    }

    /**
     * Adds fields to analyticsJson in place and returns its serialised form, so callers can use
     * either the object or the string.
     */
    private fun buildTransactionJson(analyticsJson: JSONObject) : String {
        // Everything in this block, including request_id, merchant_key and os_version, is written
        // only when session data is set.
        SdkConfig.sessionData?.let { data ->
            data.bankId?.let{analyticsJson.put("bank_id", it)}
            data.clientId?.let{analyticsJson.put("client_id", it)}
            data.bindingType?.let{analyticsJson.put("binding_type", it)}
            data.customerId?.let{analyticsJson.put("customer_id", it)}
            data.merchantId?.let{analyticsJson.put("merchant_id", it)}
            data.messageType?.let{analyticsJson.put("message_type", it)}
            analyticsJson.put("request_id", SdkConfig.merchantTxnId)
            analyticsJson.put("merchant_key", SdkConfig.key)
            analyticsJson.put("os_version", Build.VERSION.RELEASE ?: "")
            SdkConfig.merchantName?.let {
                analyticsJson.put("txn_amount", it)
            }
            // This checks only for null. An empty tempCardId still gives temp_card_id, although
            // the card-id choice below ignores empty ids.
            if(data.tempCardId != null) {
                analyticsJson.put("card_type", "temp_card_id")
            } else {
                analyticsJson.put("card_type", "tdy_card_id")
            }
            data.merchantMobileNo?.let { analyticsJson.put("merchant_mobile_no", it) }
            // The flag is written only when a message type exists; it is true for "00" or "02" and
            // false for any other value.
            SdkConfig.sessionData?.messageType?.let {
                analyticsJson.put(
                    "is_recurring_transaction",
                    SdkConfig.sessionData?.messageType == "00" || SdkConfig.sessionData?.messageType == "02"
                )
            }
        }
        // Picks the first non-empty id in the order cardId, tempCardId, tdyCardId. For example,
        // cardId "" with tempCardId "t1" gives "t1". If none qualifies, the key is left out.
        SdkConfig.sessionData?.let { data ->
            // Priority order: actual card → temp card → tdy card
            val tdyCardId = data.cardId?.takeIf { it.isNotEmpty() }
                ?: data.tempCardId?.takeIf { it.isNotEmpty() }
                ?: data.tdyCardId?.takeIf { it.isNotEmpty() }
            tdyCardId?.let { analyticsJson.put("tdy_card_id", it) }
        }
        // These two keys are written whether or not session data is set.
        SdkConfig.acsTransactionId?.let{ analyticsJson.put("acs_txn_id", it)}
        SdkConfig.environment?.let{analyticsJson.put("merchant_name", it)}

        return analyticsJson.toString()
    }
}

/**
 * AnalyticsLogger's gateway-analytics (`PayUAnalytics`) events under the names the network and device-binding classes log with
 * (`payUAnalytics.logEvent`, `AnalyticsLogger.payUAnalytics.logEvent / logFailure`).
 */
internal object PayUEventLog {
    /**
     * A non-null errorSeverity replaces level as the sent severity; for example, level Low with
     * errorSeverity High is sent as High. url becomes api_path, and time is written only when
     * positive.
     */
    fun logEvent(
        activity: Activity,
        eventKey: String,
        eventValue: String,
        data: String? = null,
        errorCode: Int? = null,
        level: Level = Level.Low,
        logType: LogType = LogType.Info,
        time: Long = 0L,
        status: ResultStatus = ResultStatus.Initiated,
        httpCode: Int? = null,
        url: String? = null,
        errorSeverity: Level? = null,
    ) = AnalyticsLogger.logEvent(activity, eventKey, eventValue, errorSeverity ?: level, logType, status, time, data, errorCode, httpCode, url)

    /** The named form of the authorize and BIN classes; the event key comes first so that no positional call lands here. */
    fun logEvent(
        action: String,
        activity: Activity,
        actionValue: String,
        message: String? = null,
        errorCode: Int? = null,
        level: Level = Level.Low,
        logType: LogType = LogType.Info,
        startTime: Long = 0L,
        resultStatus: ResultStatus = ResultStatus.Initiated,
        requestUrl: String? = null,
        responseCode: Int? = null,
    ) = AnalyticsLogger.logEvent(activity, action, actionValue, level, logType, resultStatus, startTime, message, errorCode, responseCode, requestUrl)

    /**
     * Uses the same mapping as the eleven-argument logEvent. Nothing failure-specific is added, so
     * the status passed in is the status that is sent.
     */
    fun logFailure(
        activity: Activity,
        eventKey: String,
        eventValue: String,
        level: Level,
        logType: LogType,
        status: ResultStatus,
        time: Long,
        data: String?,
        errorCode: Int?,
        httpCode: Int?,
        url: String?,
    ) = AnalyticsLogger.logEvent(activity, eventKey, eventValue, level, logType, status, time, data, errorCode, httpCode, url)
}

/**
 * The top-level property and the extension property below both return the PayUEventLog object.
 * Calls written as payUAnalytics.logEvent(...) or AnalyticsLogger.payUAnalytics.logFailure(...)
 * therefore reach its methods.
 */
internal val payUAnalytics get() = PayUEventLog
internal val AnalyticsLogger.payUAnalytics get() = PayUEventLog
