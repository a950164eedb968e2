package com.payu.threedsui.uiCustomisation.enums;

/** Stand-in for PayU threedsui's FontName enum (not the real library). */
public enum FontName { ROBOTO_REGULAR, ROBOTO_MEDIUM }
