package com.payu.threedsbase.config

/** Stand-in for the base library's PayU3DS2BaseConfig: the environment flag every config carries. */
open class PayU3DS2BaseConfig {
    var isProduction: Boolean = false
}
