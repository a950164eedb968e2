package com.wibmo.threeds2.sdk.cfg;

/** Stand-in for the 3DS2 SDK's BottomSheetButtonCustomization: plain holder of the members this SDK sets (not the real library). */
public class BottomSheetButtonCustomization {
    private String backgroundColor;
    private Integer cornerRadius;
    private String textColor;
    private Integer textFontSize;
    private String textTransform;
    private String resendTextColor;

    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public Integer getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(Integer cornerRadius) { this.cornerRadius = cornerRadius; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public Integer getTextFontSize() { return textFontSize; }
    public void setTextFontSize(Integer textFontSize) { this.textFontSize = textFontSize; }
    public String getTextTransform() { return textTransform; }
    public void setTextTransform(String textTransform) { this.textTransform = textTransform; }
    public String getResendTextColor() { return resendTextColor; }
    public void setResendTextColor(String resendTextColor) { this.resendTextColor = resendTextColor; }
}
