/*
 * Builds, once at class load, an array indexed by AuthType ordinal that gives BIOMETRIC 1, OTP 2
 * and USER_CANCELLED 3. Every other constant reads 0, so a switch on these numbers sends it to its
 * default branch.
 */
package com.payu.threeDS2.utils;

import com.payu.threedsbase.enums.AuthType;

// Maps AuthType constants to switch case numbers.
public abstract class AuthTypeSwitchMap {
    public static final int[] ordinals;
    static {
        // Sized from values() so that any AuthType ordinal is a valid index.
        ordinals = new int[AuthType.values().length];
        try {
            ordinals[AuthType.BIOMETRIC.ordinal()] = 1;
        } catch (NoSuchFieldError e){
        }
        try {
            ordinals[AuthType.OTP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[AuthType.USER_CANCELLED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
