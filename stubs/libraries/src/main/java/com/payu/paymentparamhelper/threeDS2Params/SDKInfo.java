package com.payu.paymentparamhelper.threeDS2Params;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the payment-param helper's SDKInfo: plain holder of the members this SDK sets, rendered as JSON by toString() (not the real library). */
public class SDKInfo {
    private String sdkEncData;
    private String sdkAppID;
    private String sdkReferenceNumber;
    private String sdkTransID;
    private String sdkMaxTimeout;
    private String mfaVersion;
    private SDKEphemParams sdkEphemPubKey;
    private SDKDeviceRenderOptions sdkDeviceRenderOptions;

    public String getSdkEncData() { return sdkEncData; }
    public void setSdkEncData(String sdkEncData) { this.sdkEncData = sdkEncData; }
    public String getSdkAppID() { return sdkAppID; }
    public void setSdkAppID(String sdkAppID) { this.sdkAppID = sdkAppID; }
    public String getSdkReferenceNumber() { return sdkReferenceNumber; }
    public void setSdkReferenceNumber(String sdkReferenceNumber) { this.sdkReferenceNumber = sdkReferenceNumber; }
    public String getSdkTransID() { return sdkTransID; }
    public void setSdkTransID(String sdkTransID) { this.sdkTransID = sdkTransID; }
    public String getSdkMaxTimeout() { return sdkMaxTimeout; }
    public void setSdkMaxTimeout(String sdkMaxTimeout) { this.sdkMaxTimeout = sdkMaxTimeout; }
    public String getMfaVersion() { return mfaVersion; }
    public void setMfaVersion(String mfaVersion) { this.mfaVersion = mfaVersion; }
    public SDKEphemParams getSdkEphemPubKey() { return sdkEphemPubKey; }
    public void setSdkEphemPubKey(SDKEphemParams sdkEphemPubKey) { this.sdkEphemPubKey = sdkEphemPubKey; }
    public SDKDeviceRenderOptions getSdkDeviceRenderOptions() { return sdkDeviceRenderOptions; }
    public void setSdkDeviceRenderOptions(SDKDeviceRenderOptions sdkDeviceRenderOptions) { this.sdkDeviceRenderOptions = sdkDeviceRenderOptions; }

    /** Renders this object as a JSON object string (null members left out), as sent in the payment form body. */
    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject()
                    .put("sdkEncData", sdkEncData)
                    .put("sdkAppID", sdkAppID)
                    .put("sdkReferenceNumber", sdkReferenceNumber)
                    .put("sdkTransID", sdkTransID)
                    .put("sdkMaxTimeout", sdkMaxTimeout)
                    .put("mfaVersion", mfaVersion);
            if (sdkEphemPubKey != null) {
                json.put("sdkEphemPubKey", new JSONObject()
                        .put("crv", sdkEphemPubKey.getCrv())
                        .put("kty", sdkEphemPubKey.getKty())
                        .put("x", sdkEphemPubKey.getX())
                        .put("y", sdkEphemPubKey.getY()));
            }
            if (sdkDeviceRenderOptions != null) {
                JSONObject options = new JSONObject().put("sdkInterface", sdkDeviceRenderOptions.getSdkInterface());
                if (sdkDeviceRenderOptions.getSdkUiType() != null) {
                    options.put("sdkUiType", new JSONArray(sdkDeviceRenderOptions.getSdkUiType()));
                }
                json.put("sdkDeviceRenderOptions", options);
            }
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
