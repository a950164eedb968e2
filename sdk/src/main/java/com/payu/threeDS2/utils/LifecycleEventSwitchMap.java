/*
 * Maps androidx Lifecycle.Event ordinals to case numbers: ON_RESUME gives 1 and ON_DESTROY gives
 * 2. Events such as ON_CREATE or ON_PAUSE read 0, so a switch built on this array ignores them.
 */
package com.payu.threeDS2.utils;

import androidx.lifecycle.Lifecycle;

// Maps Lifecycle.Event constants to switch case numbers.
public abstract class LifecycleEventSwitchMap {
    public static final int[] ordinals;
    static {
        ordinals = new int[Lifecycle.Event.values().length];
        try {
            ordinals[Lifecycle.Event.ON_RESUME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Lifecycle.Event.ON_DESTROY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
