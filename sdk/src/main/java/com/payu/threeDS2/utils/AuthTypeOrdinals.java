/*
 * A lookup table indexed by an AuthType constant's ordinal: BIOMETRIC maps to 1, OTP to 2 and
 * USER_CANCELLED to 3.
 */
package com.payu.threeDS2.utils;

import com.payu.threedsbase.enums.AuthType;

// Maps AuthType ordinals to switch case indices.
public abstract class AuthTypeOrdinals {

    public static final int[] ordinals;

    static {
        // Any constant not assigned below keeps Java's default value of 0.
        int[] cases = new int[AuthType.values().length];
        cases[AuthType.BIOMETRIC.ordinal()] = 1;
        cases[AuthType.OTP.ordinal()] = 2;
        cases[AuthType.USER_CANCELLED.ordinal()] = 3;
        ordinals = cases;
    }
}
