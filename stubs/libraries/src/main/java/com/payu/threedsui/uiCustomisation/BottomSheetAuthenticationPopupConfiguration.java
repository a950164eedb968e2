package com.payu.threedsui.uiCustomisation;

/** Stand-in for the payment-UI module's BottomSheetAuthenticationPopupConfiguration: plain holder of the members this SDK reads (not the real library). */
public class BottomSheetAuthenticationPopupConfiguration {
    private String declineButtonText;
    private String headerTextForContents;
    private String subTextForContents;
    private String swipeToPayButtonText;
    private String topHeaderText;
    private String topSubHeaderText;

    public String getDeclineButtonText() { return declineButtonText; }
    public void setDeclineButtonText(String declineButtonText) { this.declineButtonText = declineButtonText; }
    public String getHeaderTextForContents() { return headerTextForContents; }
    public void setHeaderTextForContents(String headerTextForContents) { this.headerTextForContents = headerTextForContents; }
    public String getSubTextForContents() { return subTextForContents; }
    public void setSubTextForContents(String subTextForContents) { this.subTextForContents = subTextForContents; }
    public String getSwipeToPayButtonText() { return swipeToPayButtonText; }
    public void setSwipeToPayButtonText(String swipeToPayButtonText) { this.swipeToPayButtonText = swipeToPayButtonText; }
    public String getTopHeaderText() { return topHeaderText; }
    public void setTopHeaderText(String topHeaderText) { this.topHeaderText = topHeaderText; }
    public String getTopSubHeaderText() { return topSubHeaderText; }
    public void setTopSubHeaderText(String topSubHeaderText) { this.topSubHeaderText = topSubHeaderText; }
}
