package com.wibmo.threeds2.sdk.event;

/** Stand-in for the 3DS2 SDK's RuntimeErrorEvent. */
public class RuntimeErrorEvent {
    private final String errorCode, errorMessage;

    public RuntimeErrorEvent(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }
}
