/*
 * Builds an array indexed by TridentityFlow ordinal that gives REGISTRATION 1 and DEREGISTRATION
 * 2. TRANSACTION and the other flows read 0, and the numbers match DeregistrationFlowSwitchMap's.
 */
package com.payu.threeDS2.utils;

import com.payu.threedsbase.enums.TridentityFlow;

// Maps registration and deregistration flows to switch case numbers.
public abstract class RegistrationFlowSwitchMap {
    public static final int[] ordinals;
    static {
        ordinals = new int[TridentityFlow.values().length];
        try {
            ordinals[TridentityFlow.REGISTRATION.ordinal()] = 1;
        } catch (NoSuchFieldError e ) {
        }
        try {
            ordinals[TridentityFlow.DEREGISTRATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
