package com.payu.threeDS2.utils;

import com.payu.threedsbase.enums.ACSActionType;
import com.payu.threedsui.uiCustomisation.enums.ButtonTextCaseType;
import com.payu.threedsui.uiCustomisation.enums.FontName;
import com.wibmo.threeds2.sdk.cfg.Severity;
import com.wibmo.threeds2.sdk.event.ActionType;

// Maps enum constants of several types to switch case numbers.
public abstract class EnumSwitchMaps {
    /**
     * Each table is indexed by its enum's ordinal(). A slot left at 0 has no mapped case.
     */
    public static final int[] acsActionType;
    public static final int[] actionType;
    public static final int[] buttonTextCaseType;
    public static final int[] fontName;
    public static final int[] severity;
    static {
        // The length equals the constant count, so every ordinal is a valid index.
        int[] iArr = new int[Severity.values().length];
        severity = iArr;
        // A constant missing at run time raises NoSuchFieldError. Catching it leaves that slot 0
        // instead of breaking static initialisation.
        try {
            iArr[Severity.LOW.ordinal()] = 1;
        } catch (NoSuchFieldError e ) {
        }
        try {
            severity[Severity.MEDIUM.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            severity[Severity.HIGH.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        int[] iArr2 = new int[FontName.values().length];
        fontName = iArr2;
        try {
            iArr2[FontName.ROBOTO_MEDIUM.ordinal()] = 1;
        } catch (NoSuchFieldError e4) {
        }
        try {
            fontName[FontName.ROBOTO_REGULAR.ordinal()] = 2;
        } catch (NoSuchFieldError e5) {
        }
        int[] iArr3 = new int[ButtonTextCaseType.values().length];
        buttonTextCaseType = iArr3;
        try {
            iArr3[ButtonTextCaseType.LOWER_CASE.ordinal()] = 1;
        } catch (NoSuchFieldError e6) {
        }
        try {
            buttonTextCaseType[ButtonTextCaseType.UPPER_CASE.ordinal()] = 2;
        } catch (NoSuchFieldError e7) {
        }
        int[] iArr4 = new int[ACSActionType.values().length];
        acsActionType = iArr4;
        // ACSActionType and ActionType use the same numbers: CANCEL 1, RESEND 2 and SUBMIT 3.
        // Their ordinals may differ, so each needs its own table.
        try {
            iArr4[ACSActionType.CANCEL.ordinal()] = 1;
        } catch (NoSuchFieldError e8) {
        }
        try {
            acsActionType[ACSActionType.RESEND.ordinal()] = 2;
        } catch (NoSuchFieldError e9) {
        }
        try {
            acsActionType[ACSActionType.SUBMIT.ordinal()] = 3;
        } catch (NoSuchFieldError e10) {
        }
        int[] iArr5 = new int[ActionType.values().length];
        actionType = iArr5;
        try {
            iArr5[ActionType.CANCEL.ordinal()] = 1;
        } catch (NoSuchFieldError e11) {
        }
        try {
            actionType[ActionType.RESEND.ordinal()] = 2;
        } catch (NoSuchFieldError e12) {
        }
        try {
            actionType[ActionType.SUBMIT.ordinal()] = 3;
        } catch (NoSuchFieldError e13) {
        }
    }
}
