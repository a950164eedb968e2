package com.wibmo.threeds2.sdk.event;

/** Stand-in for the 3DS2 SDK's ProtocolErrorEvent and its EMV error message. */
public class ProtocolErrorEvent {
    private final String sdkTransactionID;
    private final ErrorMessage errorMessage;

    public ProtocolErrorEvent(String sdkTransactionID, ErrorMessage errorMessage) {
        this.sdkTransactionID = sdkTransactionID;
        this.errorMessage = errorMessage;
    }

    public String getSdkTransactionID() { return sdkTransactionID; }
    public ErrorMessage getErrorMessage() { return errorMessage; }

    public static class ErrorMessage {
        private final String errorCode, errorDescription, errorDetails;

        public ErrorMessage(String errorCode, String errorDescription, String errorDetails) {
            this.errorCode = errorCode;
            this.errorDescription = errorDescription;
            this.errorDetails = errorDetails;
        }

        public String getErrorCode() { return errorCode; }
        public String getErrorDescription() { return errorDescription; }
        public String getErrorDetails() { return errorDetails; }
    }
}
