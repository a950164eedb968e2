package com.payu.threeDS2.utils

/**
 * Tells the registered base callback, if any, that the device was de-registered.
 */
internal object DeregisteredNotifier : () -> Unit {
    override fun invoke() {
        // Does nothing when no base callback is set; 32 is the code TridentityFlowCallback reads
        // as AUTO de-registration.
        TridentityManager.baseCallback?.onError(32, "Device de-registered")
    }
}
