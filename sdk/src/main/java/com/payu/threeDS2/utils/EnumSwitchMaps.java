/*
 * Builds five lookup arrays in one static block, each indexed by the ordinal of its enum and sized
 * by that enum's values() length. A switch can then branch on fixed case numbers instead of on
 * constants; for example severity[Severity.HIGH.ordinal()] yields 3. Constants that are not listed
 * read 0 and reach a default branch.
 */
package com.payu.threeDS2.utils;

import com.payu.threedsbase.enums.ACSActionType;
import com.payu.threedsui.uiCustomisation.enums.ButtonTextCaseType;
import com.payu.threedsui.uiCustomisation.enums.FontName;
import com.wibmo.threeds2.sdk.cfg.Severity;
import com.wibmo.threeds2.sdk.event.ActionType;

// Maps enum constants of several types to switch case numbers.
public abstract class EnumSwitchMaps {
    /**
     * Uses the same numbering as actionType (CANCEL 1, RESEND 2, SUBMIT 3), even though the two
     * enums come from different libraries.
     */
    public static final int[] acsActionType;
    public static final int[] actionType;
    public static final int[] buttonTextCaseType;
    public static final int[] fontName;
    public static final int[] severity;
    static {
        // Each try catches NoSuchFieldError, so a missing constant only leaves its entry at 0 and
        // the class still loads.
        severity = new int[Severity.values().length];
        try {
            severity[Severity.LOW.ordinal()] = 1;
        } catch (NoSuchFieldError e ) {
        }
        try {
            severity[Severity.MEDIUM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            severity[Severity.HIGH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Only two font constants are given numbers; any other FontName reads 0.
        fontName = new int[FontName.values().length];
        try {
            fontName[FontName.ROBOTO_MEDIUM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            fontName[FontName.ROBOTO_REGULAR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        buttonTextCaseType = new int[ButtonTextCaseType.values().length];
        try {
            buttonTextCaseType[ButtonTextCaseType.LOWER_CASE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            buttonTextCaseType[ButtonTextCaseType.UPPER_CASE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        acsActionType = new int[ACSActionType.values().length];
        try {
            acsActionType[ACSActionType.CANCEL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            acsActionType[ACSActionType.RESEND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            acsActionType[ACSActionType.SUBMIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        actionType = new int[ActionType.values().length];
        try {
            actionType[ActionType.CANCEL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionType[ActionType.RESEND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionType[ActionType.SUBMIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
