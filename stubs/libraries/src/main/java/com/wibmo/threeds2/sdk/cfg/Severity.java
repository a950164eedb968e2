package com.wibmo.threeds2.sdk.cfg;

/** Stand-in for the 3DS2 SDK's Severity enum (not the real library). */
public enum Severity { LOW, MEDIUM, HIGH }
