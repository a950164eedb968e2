package com.payu.threedsui.uiCustomisation;

import com.payu.threedsui.uiCustomisation.enums.ButtonTextCaseType;

/** Stand-in for the payment-UI module's BottomSheetCustomisation: plain holder of the members this SDK reads (not the real library). */
public class BottomSheetCustomisation {
    private String buttonBackgroundColor;
    private String textFontColor;
    private String resendTextFontColor;
    private Integer cornerRadius;
    private Integer textFontSize;
    private Integer labelTextFontSize;
    private Integer headingTextFontSize;
    private ButtonTextCaseType textCaseType;

    public String getButtonBackgroundColor() { return buttonBackgroundColor; }
    public void setButtonBackgroundColor(String buttonBackgroundColor) { this.buttonBackgroundColor = buttonBackgroundColor; }
    public String getTextFontColor() { return textFontColor; }
    public void setTextFontColor(String textFontColor) { this.textFontColor = textFontColor; }
    public String getResendTextFontColor() { return resendTextFontColor; }
    public void setResendTextFontColor(String resendTextFontColor) { this.resendTextFontColor = resendTextFontColor; }
    public Integer getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(Integer cornerRadius) { this.cornerRadius = cornerRadius; }
    public Integer getTextFontSize() { return textFontSize; }
    public void setTextFontSize(Integer textFontSize) { this.textFontSize = textFontSize; }
    public Integer getLabelTextFontSize() { return labelTextFontSize; }
    public void setLabelTextFontSize(Integer labelTextFontSize) { this.labelTextFontSize = labelTextFontSize; }
    public Integer getHeadingTextFontSize() { return headingTextFontSize; }
    public void setHeadingTextFontSize(Integer headingTextFontSize) { this.headingTextFontSize = headingTextFontSize; }
    public ButtonTextCaseType getTextCaseType() { return textCaseType; }
    public void setTextCaseType(ButtonTextCaseType textCaseType) { this.textCaseType = textCaseType; }
}
