/*
 * Holds process-wide mutable values in one Kotlin singleton, so all callers share them.
 */
package com.payu.threeDS2.config

object InternalConfig {
    var key: String? = null
    var requestId: String? = null
    var authenticateOnly:Boolean = false

    var referenceId: String? = null

    var merchantName:String? = null
    var txnAmount:String? = null
    /**
     * Nullable, yet starts as false rather than null.
     */
    var deviceDeregistered: Boolean? = false
}
