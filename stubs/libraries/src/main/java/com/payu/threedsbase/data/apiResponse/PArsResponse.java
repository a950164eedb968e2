package com.payu.threedsbase.data.apiResponse;

/** Stand-in for the base library's PArsResponse: the 3DS2 fields of the gateway's payment answer. */
public class PArsResponse {
    private String cavv, eci, threeDSTransID, threeDSTransStatus, threeDSVersion, threeDSTransStatusReason,
            threeDSServerTransID, acsSignedContent, acsReferenceNumber, acsTransID;
    private PayU3DS2MFAParam payU3DS2MfaParam;
    private MFAParams mfaParams;

    public String getCavv() { return cavv; }
    public void setCavv(String v) { cavv = v; }
    public String getEci() { return eci; }
    public void setEci(String v) { eci = v; }
    public String getThreeDSTransID() { return threeDSTransID; }
    public void setThreeDSTransID(String v) { threeDSTransID = v; }
    public String getThreeDSTransStatus() { return threeDSTransStatus; }
    public void setThreeDSTransStatus(String v) { threeDSTransStatus = v; }
    public String getThreeDSVersion() { return threeDSVersion; }
    public void setThreeDSVersion(String v) { threeDSVersion = v; }
    public String getThreeDSTransStatusReason() { return threeDSTransStatusReason; }
    public void setThreeDSTransStatusReason(String v) { threeDSTransStatusReason = v; }
    public String getThreeDSServerTransID() { return threeDSServerTransID; }
    public void setThreeDSServerTransID(String v) { threeDSServerTransID = v; }
    public String getAcsSignedContent() { return acsSignedContent; }
    public void setAcsSignedContent(String v) { acsSignedContent = v; }
    public String getAcsReferenceNumber() { return acsReferenceNumber; }
    public void setAcsReferenceNumber(String v) { acsReferenceNumber = v; }
    public String getAcsTransID() { return acsTransID; }
    public void setAcsTransID(String v) { acsTransID = v; }
    public PayU3DS2MFAParam getPayU3DS2MfaParam() { return payU3DS2MfaParam; }
    public void setPayU3DS2MfaParam(PayU3DS2MFAParam v) { payU3DS2MfaParam = v; }
    public MFAParams getMfaParams() { return mfaParams; }
    public void setMfaParams(MFAParams v) { mfaParams = v; }
}
