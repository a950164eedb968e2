package com.wibmo.threeds2.sdk.event;

/** Stand-in for the 3DS2 SDK's UIData: what a merchant needs to render the ACS screen itself. */
public class UIData {
    private final String acsTransactionID, acsRenderingType;
    private final Image issuerImage, psImage;

    public UIData(String acsTransactionID, String acsRenderingType, Image issuerImage, Image psImage) {
        this.acsTransactionID = acsTransactionID;
        this.acsRenderingType = acsRenderingType;
        this.issuerImage = issuerImage;
        this.psImage = psImage;
    }

    public String getAcsTransactionID() { return acsTransactionID; }
    public String getAcsRenderingType() { return acsRenderingType; }
    public Image getIssuerImage() { return issuerImage; }
    /** The payment system's (card scheme's) logo. */
    public Image getPsImage() { return psImage; }

    public static class Image {
        private final String medium, high, extraHigh;

        public Image(String medium, String high, String extraHigh) {
            this.medium = medium;
            this.high = high;
            this.extraHigh = extraHigh;
        }

        public String getMedium() { return medium; }
        public String getHigh() { return high; }
        public String getExtraHigh() { return extraHigh; }
    }
}
