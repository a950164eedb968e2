package com.payu.paymentparamhelper;

/** Stand-in for the param helper's PostData: "SUCCESS" with the form body, or "ERROR" with a code and message. */
public class PostData {
    private final String status;
    private final int code;
    private final String result;

    public PostData(String status, int code, String result) {
        this.status = status;
        this.code = code;
        this.result = result;
    }

    public String getStatus() { return status; }
    public int getCode() { return code; }
    public String getResult() { return result; }
}
