package com.wibmo.threeds2.sdk.cfg;

/** Stand-in for the 3DS2 SDK's FontFamilyCustomization: plain holder of the members this SDK sets (not the real library). */
public class FontFamilyCustomization {
    private String headerFontFamilyPath;
    private String textFontFamilyPath;

    public String getHeaderFontFamilyPath() { return headerFontFamilyPath; }
    public void setHeaderFontFamilyPath(String headerFontFamilyPath) { this.headerFontFamilyPath = headerFontFamilyPath; }
    public String getTextFontFamilyPath() { return textFontFamilyPath; }
    public void setTextFontFamilyPath(String textFontFamilyPath) { this.textFontFamilyPath = textFontFamilyPath; }
}
