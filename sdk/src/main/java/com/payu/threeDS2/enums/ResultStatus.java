/*
 * Four result states for an operation, carrying no fields or behaviour.
 */
package com.payu.threeDS2.enums;

public enum ResultStatus {
    Initiated,
    Success,
    Failed,
    Fallback,
}
