package com.payu.threedsui.uiCustomisation;

/** Stand-in for the payment-UI module's UICustomisation: plain holder of the members this SDK reads (not the real library). */
public class UICustomisation {
    private BottomSheetCustomisation bottomSheetCustomisation;
    private ButtonCustomisation buttonCustomisation;
    private ToolbarCustomisation toolbarCustomisation;
    private LabelCustomisation labelCustomisation;
    private TextBoxCustomisation textBoxCustomisation;
    private FontFamilyCustomisation fontFamilyCustomisation;
    private TextCustomization textCustomization;

    public BottomSheetCustomisation getBottomSheetCustomisation() { return bottomSheetCustomisation; }
    public void setBottomSheetCustomisation(BottomSheetCustomisation bottomSheetCustomisation) { this.bottomSheetCustomisation = bottomSheetCustomisation; }
    public ButtonCustomisation getButtonCustomisation() { return buttonCustomisation; }
    public void setButtonCustomisation(ButtonCustomisation buttonCustomisation) { this.buttonCustomisation = buttonCustomisation; }
    public ToolbarCustomisation getToolbarCustomisation() { return toolbarCustomisation; }
    public void setToolbarCustomisation(ToolbarCustomisation toolbarCustomisation) { this.toolbarCustomisation = toolbarCustomisation; }
    public LabelCustomisation getLabelCustomisation() { return labelCustomisation; }
    public void setLabelCustomisation(LabelCustomisation labelCustomisation) { this.labelCustomisation = labelCustomisation; }
    public TextBoxCustomisation getTextBoxCustomisation() { return textBoxCustomisation; }
    public void setTextBoxCustomisation(TextBoxCustomisation textBoxCustomisation) { this.textBoxCustomisation = textBoxCustomisation; }
    public FontFamilyCustomisation getFontFamilyCustomisation() { return fontFamilyCustomisation; }
    public void setFontFamilyCustomisation(FontFamilyCustomisation fontFamilyCustomisation) { this.fontFamilyCustomisation = fontFamilyCustomisation; }
    public TextCustomization getTextCustomization() { return textCustomization; }
    public void setTextCustomization(TextCustomization textCustomization) { this.textCustomization = textCustomization; }
}
