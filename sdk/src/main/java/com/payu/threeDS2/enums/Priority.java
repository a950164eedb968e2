/*
 * Two priority constants: HIGH is declared first, so its ordinal is 0.
 */
package com.payu.threeDS2.enums;

public enum Priority {
    HIGH,
    LOW;
}
