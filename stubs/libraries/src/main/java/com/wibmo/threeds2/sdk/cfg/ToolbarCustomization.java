package com.wibmo.threeds2.sdk.cfg;

/** Stand-in for the 3DS2 SDK's ToolbarCustomization: plain holder of the members this SDK sets (not the real library). */
public class ToolbarCustomization {
    private String backgroundColor;
    private String textColor;
    private String buttonText;
    private String textFontName;
    private Integer textFontSize;
    private String headerText;

    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getButtonText() { return buttonText; }
    public void setButtonText(String buttonText) { this.buttonText = buttonText; }
    public String getTextFontName() { return textFontName; }
    public void setTextFontName(String textFontName) { this.textFontName = textFontName; }
    public Integer getTextFontSize() { return textFontSize; }
    public void setTextFontSize(Integer textFontSize) { this.textFontSize = textFontSize; }
    public String getHeaderText() { return headerText; }
    public void setHeaderText(String headerText) { this.headerText = headerText; }
}
