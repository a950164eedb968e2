package com.wibmo.threeds2.sdk.cfg;

/** Stand-in for the 3DS2 SDK's LabelCustomization: plain holder of the members this SDK sets (not the real library). */
public class LabelCustomization {
    private String headingTextColor;
    private String headingTextFontName;
    private Integer headingTextFontSize;
    private String textColor;
    private String textFontName;
    private Integer textFontSize;

    public String getHeadingTextColor() { return headingTextColor; }
    public void setHeadingTextColor(String headingTextColor) { this.headingTextColor = headingTextColor; }
    public String getHeadingTextFontName() { return headingTextFontName; }
    public void setHeadingTextFontName(String headingTextFontName) { this.headingTextFontName = headingTextFontName; }
    public Integer getHeadingTextFontSize() { return headingTextFontSize; }
    public void setHeadingTextFontSize(Integer headingTextFontSize) { this.headingTextFontSize = headingTextFontSize; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getTextFontName() { return textFontName; }
    public void setTextFontName(String textFontName) { this.textFontName = textFontName; }
    public Integer getTextFontSize() { return textFontSize; }
    public void setTextFontSize(Integer textFontSize) { this.textFontSize = textFontSize; }
}
