package com.wibmo.tridentity.sdk.theme;

/** Stand-in for the Tridentity SDK's LabelCustomization: plain holder of the members this SDK sets (not the real library). */
public class LabelCustomization {
    private HeadingContentCustomization headingCustomization;
    private SubHeadingCustomization subHeadingCustomization;

    public HeadingContentCustomization getHeadingCustomization() { return headingCustomization; }
    public void setHeadingCustomization(HeadingContentCustomization headingCustomization) { this.headingCustomization = headingCustomization; }
    public SubHeadingCustomization getSubHeadingCustomization() { return subHeadingCustomization; }
    public void setSubHeadingCustomization(SubHeadingCustomization subHeadingCustomization) { this.subHeadingCustomization = subHeadingCustomization; }
}
