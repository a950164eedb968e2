package com.payu.threedsui.uiCustomisation;

/** Stand-in for the payment-UI module's BottomSheetFailureScreenConfiguration: plain holder of the members this SDK reads (not the real library). */
public class BottomSheetFailureScreenConfiguration {
    private String buttonText;
    private String headerTextForContents;
    private String subTextForContents;

    public String getButtonText() { return buttonText; }
    public void setButtonText(String buttonText) { this.buttonText = buttonText; }
    public String getHeaderTextForContents() { return headerTextForContents; }
    public void setHeaderTextForContents(String headerTextForContents) { this.headerTextForContents = headerTextForContents; }
    public String getSubTextForContents() { return subTextForContents; }
    public void setSubTextForContents(String subTextForContents) { this.subTextForContents = subTextForContents; }
}
