package com.payu.threedsui.uiCustomisation;

import com.payu.threedsui.uiCustomisation.enums.FontName;

/** Stand-in for the payment-UI module's ToolbarCustomisation: plain holder of the members this SDK reads (not the real library). */
public class ToolbarCustomisation {
    private String textColor;
    private String backgroundColor;
    private FontName textFontName;
    private Integer textFontSize;
    private String buttonText;
    private String headerText;

    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public FontName getTextFontName() { return textFontName; }
    public void setTextFontName(FontName textFontName) { this.textFontName = textFontName; }
    public Integer getTextFontSize() { return textFontSize; }
    public void setTextFontSize(Integer textFontSize) { this.textFontSize = textFontSize; }
    public String getButtonText() { return buttonText; }
    public void setButtonText(String buttonText) { this.buttonText = buttonText; }
    public String getHeaderText() { return headerText; }
    public void setHeaderText(String headerText) { this.headerText = headerText; }
}
