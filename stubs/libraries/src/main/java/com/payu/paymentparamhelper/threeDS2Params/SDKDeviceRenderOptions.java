package com.payu.paymentparamhelper.threeDS2Params;

import java.util.List;

/** Stand-in for the payment-param helper's SDKDeviceRenderOptions: plain holder of the render option members this SDK sets (not the real library). */
public class SDKDeviceRenderOptions {
    private String sdkInterface;
    private List<String> sdkUiType;

    public String getSdkInterface() { return sdkInterface; }
    public void setSdkInterface(String sdkInterface) { this.sdkInterface = sdkInterface; }
    public List<String> getSdkUiType() { return sdkUiType; }
    public void setSdkUiType(List<String> sdkUiType) { this.sdkUiType = sdkUiType; }
}
