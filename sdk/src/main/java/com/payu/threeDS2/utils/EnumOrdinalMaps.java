/*
 * Five lookup tables, one per enum, each indexed by a constant's ordinal and holding a case number
 * that starts at 1. A switch can branch on table[x.ordinal()], so its case labels do not depend on
 * the enum's declaration order. Each table is built once during class initialization and is
 * assigned to its final field only after it is filled.
 */
package com.payu.threeDS2.utils;

import com.payu.threedsbase.enums.ACSActionType;
import com.payu.threedsui.uiCustomisation.enums.ButtonTextCaseType;
import com.payu.threedsui.uiCustomisation.enums.FontName;
import com.wibmo.threeds2.sdk.cfg.Severity;
import com.wibmo.threeds2.sdk.event.ActionType;

// Maps enum ordinals to switch case indices.
public abstract class EnumOrdinalMaps {

    public static final int[] severity;
    public static final int[] fontName;
    public static final int[] buttonTextCaseType;
    public static final int[] acsActionType;
    public static final int[] actionType;

    static {
        // Sizing the table from values() keeps every ordinal in range; any constant not assigned
        // here reads 0.
        int[] severityCases = new int[Severity.values().length];
        severityCases[Severity.LOW.ordinal()] = 1;
        severityCases[Severity.MEDIUM.ordinal()] = 2;
        severityCases[Severity.HIGH.ordinal()] = 3;
        severity = severityCases;

        int[] fontNameCases = new int[FontName.values().length];
        fontNameCases[FontName.ROBOTO_MEDIUM.ordinal()] = 1;
        fontNameCases[FontName.ROBOTO_REGULAR.ordinal()] = 2;
        fontName = fontNameCases;

        int[] buttonTextCaseCases = new int[ButtonTextCaseType.values().length];
        buttonTextCaseCases[ButtonTextCaseType.LOWER_CASE.ordinal()] = 1;
        buttonTextCaseCases[ButtonTextCaseType.UPPER_CASE.ordinal()] = 2;
        buttonTextCaseType = buttonTextCaseCases;

        // ACSActionType and ActionType get the same numbering (CANCEL 1, RESEND 2, SUBMIT 3), so
        // matching constants land on the same case.
        int[] acsActionCases = new int[ACSActionType.values().length];
        acsActionCases[ACSActionType.CANCEL.ordinal()] = 1;
        acsActionCases[ACSActionType.RESEND.ordinal()] = 2;
        acsActionCases[ACSActionType.SUBMIT.ordinal()] = 3;
        acsActionType = acsActionCases;

        int[] actionCases = new int[ActionType.values().length];
        actionCases[ActionType.CANCEL.ordinal()] = 1;
        actionCases[ActionType.RESEND.ordinal()] = 2;
        actionCases[ActionType.SUBMIT.ordinal()] = 3;
        actionType = actionCases;
    }
}
