package com.wibmo.tridentity.sdk.theme;

/** Stand-in for the Tridentity SDK's ButtonCustomization: plain holder of the members this SDK sets (not the real library). */
public class ButtonCustomization {
    private String fontName;
    private Float fontSize;
    private String buttonTextTransform;
    private Integer buttonCornerRadius;
    private PrimaryButtonCustomization primaryButtonCustomization;

    public String getFontName() { return fontName; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public Float getFontSize() { return fontSize; }
    public void setFontSize(Float fontSize) { this.fontSize = fontSize; }
    public String getButtonTextTransform() { return buttonTextTransform; }
    public void setButtonTextTransform(String buttonTextTransform) { this.buttonTextTransform = buttonTextTransform; }
    public Integer getButtonCornerRadius() { return buttonCornerRadius; }
    public void setButtonCornerRadius(Integer buttonCornerRadius) { this.buttonCornerRadius = buttonCornerRadius; }
    public PrimaryButtonCustomization getPrimaryButtonCustomization() { return primaryButtonCustomization; }
    public void setPrimaryButtonCustomization(PrimaryButtonCustomization primaryButtonCustomization) { this.primaryButtonCustomization = primaryButtonCustomization; }
}
