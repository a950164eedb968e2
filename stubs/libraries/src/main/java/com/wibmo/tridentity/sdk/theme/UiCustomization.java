package com.wibmo.tridentity.sdk.theme;

/** Stand-in for the Tridentity SDK's UiCustomization: plain holder of the members this SDK sets; the button and label sections exist by default so that merchant overrides can be applied to them (not the real library). */
public class UiCustomization {
    private ButtonCustomization buttonCustomization = new ButtonCustomization();
    private ToolbarCustomization toolbarCustomization;
    private LabelCustomization labelCustomization = new LabelCustomization();

    public ButtonCustomization getButtonCustomization() { return buttonCustomization; }
    public void setButtonCustomization(ButtonCustomization buttonCustomization) { this.buttonCustomization = buttonCustomization; }
    public ToolbarCustomization getToolbarCustomization() { return toolbarCustomization; }
    public void setToolbarCustomization(ToolbarCustomization toolbarCustomization) { this.toolbarCustomization = toolbarCustomization; }
    public LabelCustomization getLabelCustomization() { return labelCustomization; }
    public void setLabelCustomization(LabelCustomization labelCustomization) { this.labelCustomization = labelCustomization; }
}
