package com.payu.threedsui.uiCustomisation;

import com.payu.threedsui.uiCustomisation.enums.ButtonTextCaseType;

/** Stand-in for the payment-UI module's ButtonCustomisation: plain holder of the members this SDK reads (not the real library). */
public class ButtonCustomisation {
    private Integer textFontSize;
    private ButtonTextCaseType textCaseType;
    private Integer cornerRadius;
    private String textFontColor;
    private String backgroundColor;
    private String resendTextFontColor;

    public Integer getTextFontSize() { return textFontSize; }
    public void setTextFontSize(Integer textFontSize) { this.textFontSize = textFontSize; }
    public ButtonTextCaseType getTextCaseType() { return textCaseType; }
    public void setTextCaseType(ButtonTextCaseType textCaseType) { this.textCaseType = textCaseType; }
    public Integer getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(Integer cornerRadius) { this.cornerRadius = cornerRadius; }
    public String getTextFontColor() { return textFontColor; }
    public void setTextFontColor(String textFontColor) { this.textFontColor = textFontColor; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public String getResendTextFontColor() { return resendTextFontColor; }
    public void setResendTextFontColor(String resendTextFontColor) { this.resendTextFontColor = resendTextFontColor; }
}
