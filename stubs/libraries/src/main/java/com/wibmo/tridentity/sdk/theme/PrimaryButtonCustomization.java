package com.wibmo.tridentity.sdk.theme;

/** Stand-in for the Tridentity SDK's PrimaryButtonCustomization: plain holder of the members this SDK sets (not the real library). */
public class PrimaryButtonCustomization {
    private String enabledTextColor;
    private String enabledBackgroundColor;

    public String getEnabledTextColor() { return enabledTextColor; }
    public void setEnabledTextColor(String enabledTextColor) { this.enabledTextColor = enabledTextColor; }
    public String getEnabledBackgroundColor() { return enabledBackgroundColor; }
    public void setEnabledBackgroundColor(String enabledBackgroundColor) { this.enabledBackgroundColor = enabledBackgroundColor; }
}
