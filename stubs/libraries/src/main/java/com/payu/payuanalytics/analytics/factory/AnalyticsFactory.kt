package com.payu.payuanalytics.analytics.factory

import android.content.Context
import com.payu.payuanalytics.analytics.model.AnalyticsConfig
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.ClevertapAnalytics
import com.payu.payuanalytics.analytics.model.PayUAnalytics

/** Stand-in for the analytics library's factory: hands out the gateway's (`PayUAnalytics`) or the CleverTap backend. */
class AnalyticsFactory @JvmOverloads constructor(
    private val context: Context,
    private val config: AnalyticsConfig? = null
) {
    fun getAnalyticsClass(type: AnalyticsType): Any = when (type) {
        AnalyticsType.PAYU_ANALYTICS -> PayUAnalytics(context.packageName)
        AnalyticsType.CLEVERTAP -> ClevertapAnalytics(config?.ctAccountId)
    }
}
