package com.payu.payuanalytics.analytics.model;

/** Stand-in for the analytics library's AnalyticsConfig: who logs, and the CleverTap account. */
public class AnalyticsConfig {
    private String initiatorIdentifier, ctAccountId, ctPassCode;

    public String getInitiatorIdentifier() { return initiatorIdentifier; }
    public void setInitiatorIdentifier(String v) { initiatorIdentifier = v; }
    public String getCtAccountId() { return ctAccountId; }
    public void setCtAccountId(String v) { ctAccountId = v; }
    public String getCtPassCode() { return ctPassCode; }
    public void setCtPassCode(String v) { ctPassCode = v; }
}
