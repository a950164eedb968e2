/*
 * Two log kinds, Error and Info, with no fields or behaviour.
 */
package com.payu.threeDS2.enums;

public enum LogType {
        Error, Info
}
