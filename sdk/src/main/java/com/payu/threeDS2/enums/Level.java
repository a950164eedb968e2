/*
 * Two-valued enum, High and Low, carrying no fields or behaviour.
 */
package com.payu.threeDS2.enums;

public  enum Level {
    High,
    Low,
}
