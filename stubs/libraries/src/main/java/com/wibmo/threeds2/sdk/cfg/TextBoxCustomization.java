package com.wibmo.threeds2.sdk.cfg;

/** Stand-in for the 3DS2 SDK's TextBoxCustomization: plain holder of the members this SDK sets (not the real library). */
public class TextBoxCustomization {
    private String textColor;
    private String textFontName;
    private String borderColor;
    private Integer borderWidth;
    private Integer cornerRadius;
    private Integer textFontSize;

    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getTextFontName() { return textFontName; }
    public void setTextFontName(String textFontName) { this.textFontName = textFontName; }
    public String getBorderColor() { return borderColor; }
    public void setBorderColor(String borderColor) { this.borderColor = borderColor; }
    public Integer getBorderWidth() { return borderWidth; }
    public void setBorderWidth(Integer borderWidth) { this.borderWidth = borderWidth; }
    public Integer getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(Integer cornerRadius) { this.cornerRadius = cornerRadius; }
    public Integer getTextFontSize() { return textFontSize; }
    public void setTextFontSize(Integer textFontSize) { this.textFontSize = textFontSize; }
}
