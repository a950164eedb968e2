package com.payu.paymentparamhelper.threeDS2Params;

/** Stand-in for the payment-param helper's SDKEphemParams: plain holder of the ephemeral public key members this SDK sets (not the real library). */
public class SDKEphemParams {
    private String crv;
    private String kty;
    private String x;
    private String y;

    public String getCrv() { return crv; }
    public void setCrv(String crv) { this.crv = crv; }
    public String getKty() { return kty; }
    public void setKty(String kty) { this.kty = kty; }
    public String getX() { return x; }
    public void setX(String x) { this.x = x; }
    public String getY() { return y; }
    public void setY(String y) { this.y = y; }
}
