package com.wibmo.threeds2.sdk.cfg;

import java.util.EnumMap;
import java.util.Map;

/** Stand-in for the 3DS2 SDK's UiCustomization: plain holder of the members this SDK sets (not the real library). */
public class UiCustomization {
    private ToolbarCustomization toolbarCustomization;
    private LabelCustomization labelCustomization;
    private TextBoxCustomization textBoxCustomization;
    private BottomSheetButtonCustomization bottomSheetButtonCustomization;
    private BottomSheetLabelCustomization bottomSheetLabelCustomization;
    private FontFamilyCustomization fontFamilyCustomization;
    private String themeType;
    private final Map<ButtonType, ButtonCustomization> buttonCustomizations = new EnumMap<>(ButtonType.class);

    public ToolbarCustomization getToolbarCustomization() { return toolbarCustomization; }
    public void setToolbarCustomization(ToolbarCustomization toolbarCustomization) { this.toolbarCustomization = toolbarCustomization; }
    public LabelCustomization getLabelCustomization() { return labelCustomization; }
    public void setLabelCustomization(LabelCustomization labelCustomization) { this.labelCustomization = labelCustomization; }
    public TextBoxCustomization getTextBoxCustomization() { return textBoxCustomization; }
    public void setTextBoxCustomization(TextBoxCustomization textBoxCustomization) { this.textBoxCustomization = textBoxCustomization; }
    public BottomSheetButtonCustomization getBottomSheetButtonCustomization() { return bottomSheetButtonCustomization; }
    public void setBottomSheetButtonCustomization(BottomSheetButtonCustomization bottomSheetButtonCustomization) { this.bottomSheetButtonCustomization = bottomSheetButtonCustomization; }
    public BottomSheetLabelCustomization getBottomSheetLabelCustomization() { return bottomSheetLabelCustomization; }
    public void setBottomSheetLabelCustomization(BottomSheetLabelCustomization bottomSheetLabelCustomization) { this.bottomSheetLabelCustomization = bottomSheetLabelCustomization; }
    public FontFamilyCustomization getFontFamilyCustomization() { return fontFamilyCustomization; }
    public void setFontFamilyCustomization(FontFamilyCustomization fontFamilyCustomization) { this.fontFamilyCustomization = fontFamilyCustomization; }
    public String getThemeType() { return themeType; }
    public void setThemeType(String themeType) { this.themeType = themeType; }

    public ButtonCustomization getButtonCustomization(ButtonType buttonType) { return buttonCustomizations.get(buttonType); }
    public void setButtonCustomization(ButtonCustomization buttonCustomization, ButtonType buttonType) {
        buttonCustomizations.put(buttonType, buttonCustomization);
    }

    public enum FontType { ROBOTO_REGULAR, ROBOTO_MEDIUM }
    public enum ButtonTextTransformType { LOWER_CASE, UPPER_CASE }
    public enum ButtonType { VERIFY }
    public enum UICustomizationType { DEFAULT }
}
