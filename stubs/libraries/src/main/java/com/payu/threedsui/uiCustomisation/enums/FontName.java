package com.payu.threedsui.uiCustomisation.enums;

/** Stand-in for the payment-UI module's FontName enum (not the real library). */
public enum FontName { ROBOTO_REGULAR, ROBOTO_MEDIUM }
