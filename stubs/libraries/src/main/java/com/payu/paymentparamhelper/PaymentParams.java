/*
 * Plain holder of payment request fields, with a getter and setter for each; toString shows only
 * key, txnId, amount and pg.
 */
package com.payu.paymentparamhelper;

import com.payu.paymentparamhelper.threeDS2Params.SDKInfo;

/** Stand-in for the param helper's PaymentParams: the merchant's payment request fields. */
public class PaymentParams {
    private String key, txnId, amount, productInfo, firstName, email, phone, surl, furl, hash, pg, bankCode;
    private String cardNumber, nameOnCard, expiryMonth, expiryYear, cvv, cardToken, cardBin;
    private String udf1, udf2, udf3, udf4, udf5, userCredentials, sdkPlatformData;
    private Object siParams;
    private SDKInfo sdkInfo;
    private boolean encryptData;

    public String getKey() { return key; }
    public void setKey(String v) { key = v; }
    public String getTxnId() { return txnId; }
    public void setTxnId(String v) { txnId = v; }
    public String getAmount() { return amount; }
    public void setAmount(String v) { amount = v; }
    public String getProductInfo() { return productInfo; }
    public void setProductInfo(String v) { productInfo = v; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String v) { firstName = v; }
    public String getEmail() { return email; }
    public void setEmail(String v) { email = v; }
    public String getPhone() { return phone; }
    public void setPhone(String v) { phone = v; }
    public String getSurl() { return surl; }
    public void setSurl(String v) { surl = v; }
    public String getFurl() { return furl; }
    public void setFurl(String v) { furl = v; }
    public String getHash() { return hash; }
    public void setHash(String v) { hash = v; }
    public String getPg() { return pg; }
    public void setPg(String v) { pg = v; }
    public String getBankCode() { return bankCode; }
    public void setBankCode(String v) { bankCode = v; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String v) { cardNumber = v; }
    public String getNameOnCard() { return nameOnCard; }
    public void setNameOnCard(String v) { nameOnCard = v; }
    public String getExpiryMonth() { return expiryMonth; }
    public void setExpiryMonth(String v) { expiryMonth = v; }
    public String getExpiryYear() { return expiryYear; }
    public void setExpiryYear(String v) { expiryYear = v; }
    public String getCvv() { return cvv; }
    public void setCvv(String v) { cvv = v; }
    public String getCardToken() { return cardToken; }
    public void setCardToken(String v) { cardToken = v; }
    public String getCardBin() { return cardBin; }
    public void setCardBin(String v) { cardBin = v; }
    public String getUdf1() { return udf1; }
    public void setUdf1(String v) { udf1 = v; }
    public String getUdf2() { return udf2; }
    public void setUdf2(String v) { udf2 = v; }
    public String getUdf3() { return udf3; }
    public void setUdf3(String v) { udf3 = v; }
    public String getUdf4() { return udf4; }
    public void setUdf4(String v) { udf4 = v; }
    public String getUdf5() { return udf5; }
    public void setUdf5(String v) { udf5 = v; }
    public String getUserCredentials() { return userCredentials; }
    public void setUserCredentials(String v) { userCredentials = v; }
    public String getSdkPlatformData() { return sdkPlatformData; }
    public void setSdkPlatformData(String v) { sdkPlatformData = v; }
    public Object getSiParams() { return siParams; }
    public void setSiParams(Object v) { siParams = v; }
    public SDKInfo getSdkInfo() { return sdkInfo; }
    public void setSdkInfo(SDKInfo v) { sdkInfo = v; }
    public boolean isEncryptData() { return encryptData; }
    public void setEncryptData(boolean v) { encryptData = v; }

    @Override
    public String toString() {
        return "PaymentParams(key=" + key + ", txnId=" + txnId + ", amount=" + amount + ", pg=" + pg + ")";
    }
}
