package com.payu.payuanalytics.analytics.model

import android.util.Log
import java.util.Collections

// Stand-ins for the analytics library's backends: each logged event is kept in the backend's
// outbox (shared by its instances, as one app has one upload queue) and written to android.util.Log.

class PayUAnalytics internal constructor(private val appPackage: String?) {
    fun log(event: String) {
        outbox += event
        Log.i("PayUAnalytics", "$appPackage $event")
    }

    companion object {
        @JvmStatic
        val outbox: MutableList<String> = Collections.synchronizedList(mutableListOf())
    }
}

class ClevertapAnalytics internal constructor(private val accountId: String?) {
    fun log(event: String) {
        outbox += event
        Log.i("ClevertapAnalytics", "$accountId $event")
    }

    companion object {
        @JvmStatic
        val outbox: MutableList<String> = Collections.synchronizedList(mutableListOf())
    }
}
