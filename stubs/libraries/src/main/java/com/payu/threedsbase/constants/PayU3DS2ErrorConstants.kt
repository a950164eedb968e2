package com.payu.threedsbase.constants

/** Stand-in for the base library's error constants. */
object PayU3DS2ErrorConstants {
    /** Device-binding codes meaning the device was already de-registered (see the tridentity stand-in). */
    @JvmField
    val RBA_ALREADY_DEREGISTERED_CODE: List<Int> = listOf(4001, 4002)
}
