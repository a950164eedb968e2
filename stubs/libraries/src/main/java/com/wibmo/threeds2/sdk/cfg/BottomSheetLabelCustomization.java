package com.wibmo.threeds2.sdk.cfg;

/** Stand-in for the 3DS2 SDK's BottomSheetLabelCustomization: plain holder of the members this SDK sets (not the real library). */
public class BottomSheetLabelCustomization {
    private Integer textFontSize;
    private Integer headingTextFontSize;

    public Integer getTextFontSize() { return textFontSize; }
    public void setTextFontSize(Integer textFontSize) { this.textFontSize = textFontSize; }
    public Integer getHeadingTextFontSize() { return headingTextFontSize; }
    public void setHeadingTextFontSize(Integer headingTextFontSize) { this.headingTextFontSize = headingTextFontSize; }
}
