package com.payu.threedsui.uiCustomisation;

/** Stand-in for the payment-UI module's BottomSheetPermissionPopupConfiguration: plain holder of the members this SDK reads (not the real library). */
public class BottomSheetPermissionPopupConfiguration {
    private String buttonTextForAllowPermissions;
    private String buttonTextForSkipPermissions;
    private String headerTextForContents;
    private String subTextForContents;
    private String topHeaderText;
    private String topSubHeaderText;

    public String getButtonTextForAllowPermissions() { return buttonTextForAllowPermissions; }
    public void setButtonTextForAllowPermissions(String buttonTextForAllowPermissions) { this.buttonTextForAllowPermissions = buttonTextForAllowPermissions; }
    public String getButtonTextForSkipPermissions() { return buttonTextForSkipPermissions; }
    public void setButtonTextForSkipPermissions(String buttonTextForSkipPermissions) { this.buttonTextForSkipPermissions = buttonTextForSkipPermissions; }
    public String getHeaderTextForContents() { return headerTextForContents; }
    public void setHeaderTextForContents(String headerTextForContents) { this.headerTextForContents = headerTextForContents; }
    public String getSubTextForContents() { return subTextForContents; }
    public void setSubTextForContents(String subTextForContents) { this.subTextForContents = subTextForContents; }
    public String getTopHeaderText() { return topHeaderText; }
    public void setTopHeaderText(String topHeaderText) { this.topHeaderText = topHeaderText; }
    public String getTopSubHeaderText() { return topSubHeaderText; }
    public void setTopSubHeaderText(String topSubHeaderText) { this.topSubHeaderText = topSubHeaderText; }
}
