/*
 * Numbers four TridentityFlow constants from 1 to 4 in an array indexed by ordinal, and any other
 * constant reads 0. The numbering differs from the registration and deregistration maps: here
 * DEREGISTRATION is 4, while there it is 2. A case number therefore only makes sense together with
 * the array it came from.
 */
package com.payu.threeDS2.utils;

import com.payu.threedsbase.enums.TridentityFlow;

// Maps TridentityFlow constants to switch case numbers.
public abstract class TridentityFlowSwitchMap {
    public static final int[] ordinals;
    static {
        // A constant missing from the loaded enum throws NoSuchFieldError, which is swallowed
        // below, so its slot stays 0.
        ordinals = new int[TridentityFlow.values().length];
        try {
            ordinals[TridentityFlow.REGISTRATION.ordinal()] = 1;
        } catch (NoSuchFieldError e ) {
        }
        try {
            ordinals[TridentityFlow.TRANSACTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[TridentityFlow.OOB_INITIATED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[TridentityFlow.DEREGISTRATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
