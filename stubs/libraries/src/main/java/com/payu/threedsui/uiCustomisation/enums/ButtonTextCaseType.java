package com.payu.threedsui.uiCustomisation.enums;

/** Stand-in for the payment-UI module's ButtonTextCaseType enum (not the real library). */
public enum ButtonTextCaseType { LOWER_CASE, UPPER_CASE }
