package com.payu.threeDS2.utils

import com.payu.threedsbase.enums.TridentityFlow
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback

/**
 * Reports the skipped MFA outcome for [flow] to [callback].
 */
internal class MfaSkippedReporter(
    private val flow: TridentityFlow,
    private val callback: PayU3DS2BaseCallback
) : () -> Unit {
    /**
     * Runs no Tridentity step; only the skipped outcome is reported.
     */
    override fun invoke() {
        ThreeDSHelper.reportMfaSkipped(flow, callback)
    }
}
