/*
 * A table from a TridentityFlow ordinal to a case number: REGISTRATION maps to 1, TRANSACTION to 2
 * and OOB_INITIATED to 3.
 */
package com.payu.threeDS2.utils;

import com.payu.threedsbase.enums.TridentityFlow;

// Maps TridentityFlow ordinals to switch case indices.
public abstract class TridentityFlowOrdinals {

    public static final int[] ordinals;

    static {
        // The table has one slot per constant, and any slot not assigned below stays 0.
        int[] cases = new int[TridentityFlow.values().length];
        cases[TridentityFlow.REGISTRATION.ordinal()] = 1;
        cases[TridentityFlow.TRANSACTION.ordinal()] = 2;
        cases[TridentityFlow.OOB_INITIATED.ordinal()] = 3;
        ordinals = cases;
    }
}
