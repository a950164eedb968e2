package com.wibmo.tridentity.sdk.theme;

/** Stand-in for the Tridentity SDK's ThemeConfig: plain holder of the theme sections; both exist by default because this SDK only applies merchant overrides to sections that already exist (not the real library). */
public class ThemeConfig {
    private TextCustomization textCustomization = new TextCustomization();
    private UiCustomization uiCustomization = new UiCustomization();

    public TextCustomization getTextCustomization() { return textCustomization; }
    public void setTextCustomization(TextCustomization textCustomization) { this.textCustomization = textCustomization; }
    public UiCustomization getUiCustomization() { return uiCustomization; }
    public void setUiCustomization(UiCustomization uiCustomization) { this.uiCustomization = uiCustomization; }
}
