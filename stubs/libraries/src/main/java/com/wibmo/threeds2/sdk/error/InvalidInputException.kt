package com.wibmo.threeds2.sdk.error

/** Stand-in for the 3DS2 SDK's InvalidInputException. */
class InvalidInputException(message: String) : RuntimeException(message)
