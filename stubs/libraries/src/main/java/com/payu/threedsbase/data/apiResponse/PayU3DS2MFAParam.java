package com.payu.threedsbase.data.apiResponse;

/** Stand-in for the base library's PayU3DS2MFAParam: the MFA block of the gateway's payment answer. */
public class PayU3DS2MFAParam {
    private String messageType, name, id, status, issuerImage, psImage, tdyClientId, tdyCardId, data;
    private boolean criticalityIndicator;

    public String getMessageType() { return messageType; }
    public void setMessageType(String v) { messageType = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getId() { return id; }
    public void setId(String v) { id = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { status = v; }
    public String getIssuerImage() { return issuerImage; }
    public void setIssuerImage(String v) { issuerImage = v; }
    public String getPsImage() { return psImage; }
    public void setPsImage(String v) { psImage = v; }
    public String getTdyClientId() { return tdyClientId; }
    public void setTdyClientId(String v) { tdyClientId = v; }
    public String getTdyCardId() { return tdyCardId; }
    public void setTdyCardId(String v) { tdyCardId = v; }
    public String getData() { return data; }
    public void setData(String v) { data = v; }
    public boolean getCriticalityIndicator() { return criticalityIndicator; }
    public void setCriticalityIndicator(boolean v) { criticalityIndicator = v; }
}
