package com.wibmo.threeds2.sdk.event;

/** Stand-in for the 3DS2 SDK's CompletionEvent: how a challenge ended, and what the card holder chose. */
public class CompletionEvent {
    private final String sdkTransactionID, transactionStatus, error, customerId, bindingType;
    private final boolean consentGiven, mfaRegistered;

    public CompletionEvent(String sdkTransactionID, String transactionStatus, String error, boolean consentGiven,
                           boolean mfaRegistered, String customerId, String bindingType) {
        this.sdkTransactionID = sdkTransactionID;
        this.transactionStatus = transactionStatus;
        this.error = error;
        this.consentGiven = consentGiven;
        this.mfaRegistered = mfaRegistered;
        this.customerId = customerId;
        this.bindingType = bindingType;
    }

    public String getSdkTransactionID() { return sdkTransactionID; }
    public String getTransactionStatus() { return transactionStatus; }
    public String getError() { return error; }
    public boolean isConsentGiven() { return consentGiven; }
    public boolean isMFARegistered() { return mfaRegistered; }
    public String getCustomerId() { return customerId; }
    public String getBindingType() { return bindingType; }
}
