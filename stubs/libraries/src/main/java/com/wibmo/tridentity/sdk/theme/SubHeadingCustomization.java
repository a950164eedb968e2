package com.wibmo.tridentity.sdk.theme;

/** Stand-in for the Tridentity SDK's SubHeadingCustomization: plain holder of the members this SDK sets (not the real library). */
public class SubHeadingCustomization {
    private String fontName;
    private Float fontSize;
    private String textColor;

    public String getFontName() { return fontName; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public Float getFontSize() { return fontSize; }
    public void setFontSize(Float fontSize) { this.fontSize = fontSize; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
}
