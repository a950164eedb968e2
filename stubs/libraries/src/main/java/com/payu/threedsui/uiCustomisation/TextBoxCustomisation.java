package com.payu.threedsui.uiCustomisation;

import com.payu.threedsui.uiCustomisation.enums.FontName;

/** Stand-in for the payment-UI module's TextBoxCustomisation: plain holder of the members this SDK reads (not the real library). */
public class TextBoxCustomisation {
    private String textColor;
    private FontName textFontName;
    private String borderColor;
    private Integer borderWidth;
    private Integer cornerRadius;
    private Integer textFontSize;

    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public FontName getTextFontName() { return textFontName; }
    public void setTextFontName(FontName textFontName) { this.textFontName = textFontName; }
    public String getBorderColor() { return borderColor; }
    public void setBorderColor(String borderColor) { this.borderColor = borderColor; }
    public Integer getBorderWidth() { return borderWidth; }
    public void setBorderWidth(Integer borderWidth) { this.borderWidth = borderWidth; }
    public Integer getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(Integer cornerRadius) { this.cornerRadius = cornerRadius; }
    public Integer getTextFontSize() { return textFontSize; }
    public void setTextFontSize(Integer textFontSize) { this.textFontSize = textFontSize; }
}
