package com.payu.threedsui.uiCustomisation;

/** Stand-in for the payment-UI module's FontFamilyCustomisation: plain holder of the members this SDK reads (not the real library). */
public class FontFamilyCustomisation {
    private String headerFontFamily;
    private String subTextFontFamily;

    public String getHeaderFontFamily() { return headerFontFamily; }
    public void setHeaderFontFamily(String headerFontFamily) { this.headerFontFamily = headerFontFamily; }
    public String getSubTextFontFamily() { return subTextFontFamily; }
    public void setSubTextFontFamily(String subTextFontFamily) { this.subTextFontFamily = subTextFontFamily; }
}
