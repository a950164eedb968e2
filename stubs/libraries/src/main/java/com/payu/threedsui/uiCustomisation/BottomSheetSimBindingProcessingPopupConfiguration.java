package com.payu.threedsui.uiCustomisation;

/** Stand-in for the payment-UI module's BottomSheetSimBindingProcessingPopupConfiguration: plain holder of the members this SDK reads (not the real library). */
public class BottomSheetSimBindingProcessingPopupConfiguration {
    private String biometricSetupText;
    private String biometricVerifiedText;
    private String headerTextForContents;
    private String numberVerificationProcessingText;
    private String numberVerifiedText;
    private String simSelectionHeaderText;
    private String subTextForContents;
    private String topHeaderText;
    private String topSubHeaderText;

    public String getBiometricSetupText() { return biometricSetupText; }
    public void setBiometricSetupText(String biometricSetupText) { this.biometricSetupText = biometricSetupText; }
    public String getBiometricVerifiedText() { return biometricVerifiedText; }
    public void setBiometricVerifiedText(String biometricVerifiedText) { this.biometricVerifiedText = biometricVerifiedText; }
    public String getHeaderTextForContents() { return headerTextForContents; }
    public void setHeaderTextForContents(String headerTextForContents) { this.headerTextForContents = headerTextForContents; }
    public String getNumberVerificationProcessingText() { return numberVerificationProcessingText; }
    public void setNumberVerificationProcessingText(String numberVerificationProcessingText) { this.numberVerificationProcessingText = numberVerificationProcessingText; }
    public String getNumberVerifiedText() { return numberVerifiedText; }
    public void setNumberVerifiedText(String numberVerifiedText) { this.numberVerifiedText = numberVerifiedText; }
    public String getSimSelectionHeaderText() { return simSelectionHeaderText; }
    public void setSimSelectionHeaderText(String simSelectionHeaderText) { this.simSelectionHeaderText = simSelectionHeaderText; }
    public String getSubTextForContents() { return subTextForContents; }
    public void setSubTextForContents(String subTextForContents) { this.subTextForContents = subTextForContents; }
    public String getTopHeaderText() { return topHeaderText; }
    public void setTopHeaderText(String topHeaderText) { this.topHeaderText = topHeaderText; }
    public String getTopSubHeaderText() { return topSubHeaderText; }
    public void setTopSubHeaderText(String topSubHeaderText) { this.topSubHeaderText = topSubHeaderText; }
}
