/*
 * Screen action that reports code 32 to TridentityManager.baseCallback, when one is set.
 */
package com.payu.threeDS2.utils

internal object DeRegisteredErrorAction : Function0<Unit> {

    override fun invoke() {
        TridentityManager.baseCallback?.onError(32, "Device de-registered")
    }
}
