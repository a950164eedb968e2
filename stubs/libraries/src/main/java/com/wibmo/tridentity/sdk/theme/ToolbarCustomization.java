package com.wibmo.tridentity.sdk.theme;

/** Stand-in for the Tridentity SDK's ToolbarCustomization: plain holder of the members this SDK sets (not the real library). */
public class ToolbarCustomization {
    private String textColor;
    private String backgroundColor;
    private String fontName;
    private Float fontSize;

    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public String getFontName() { return fontName; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public Float getFontSize() { return fontSize; }
    public void setFontSize(Float fontSize) { this.fontSize = fontSize; }
}
