package com.payu.payuanalytics.analytics.model

/** Stand-in for the analytics library's backend types. */
enum class AnalyticsType { PAYU_ANALYTICS, CLEVERTAP }
