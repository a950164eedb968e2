/*
 * Holds SDK-wide state in public static fields that any code may assign directly. The static
 * getters return those fields as they are, with no checks, and values stay until they are
 * overwritten.
 */
package com.payu.threeDS2.config;

import com.payu.threeDS2.data.MfaParams;

public abstract class SdkConfig {
  public static String baseUrl;
  public static String key;
  public static boolean authenticateOnly;
  public static String requestId;
  public static String merchantName;
  public static String environment;
  /**
   * The only boxed flag, so it is set to false explicitly: left unset it would be null, and
   * unboxing it would throw.
   */
  public static Boolean deviceDeregistered = false;
  public static String acsTransactionId;
  public static MfaParams sessionData;
  public static String merchantTxnId;
  public static boolean initialized;
  public static boolean registered;
  /** Issued by the gateway with a payment answer; the authentication call sends it back. */
  public static String referenceId;

  public static MfaParams getSessionData() { return sessionData; }
  public static String getRequestId() { return requestId; }
  public static String getEnvironment() { return environment; }
  public static String getMerchantName() { return merchantName; }
  public static String getMerchantTxnId() { return merchantTxnId; }
  public static String getKey() { return key; }
}
