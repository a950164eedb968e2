/*
 * Two log severity constants, ERROR and INFO, with no behavior.
 */
package com.payu.threeDS2.enums;

public enum LogLevel {
    ERROR,
    INFO;
}
