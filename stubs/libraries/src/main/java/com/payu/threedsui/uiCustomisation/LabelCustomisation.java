package com.payu.threedsui.uiCustomisation;

import com.payu.threedsui.uiCustomisation.enums.FontName;

/** Stand-in for the payment-UI module's LabelCustomisation: plain holder of the members this SDK reads (not the real library). */
public class LabelCustomisation {
    private String headingTextColor;
    private FontName headingTextFontName;
    private Integer headingTextFontSize;
    private String textColor;
    private FontName textFontName;
    private Integer textFontSize;

    public String getHeadingTextColor() { return headingTextColor; }
    public void setHeadingTextColor(String headingTextColor) { this.headingTextColor = headingTextColor; }
    public FontName getHeadingTextFontName() { return headingTextFontName; }
    public void setHeadingTextFontName(FontName headingTextFontName) { this.headingTextFontName = headingTextFontName; }
    public Integer getHeadingTextFontSize() { return headingTextFontSize; }
    public void setHeadingTextFontSize(Integer headingTextFontSize) { this.headingTextFontSize = headingTextFontSize; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public FontName getTextFontName() { return textFontName; }
    public void setTextFontName(FontName textFontName) { this.textFontName = textFontName; }
    public Integer getTextFontSize() { return textFontSize; }
    public void setTextFontSize(Integer textFontSize) { this.textFontSize = textFontSize; }
}
