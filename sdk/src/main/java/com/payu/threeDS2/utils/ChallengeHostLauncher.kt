/*
 * Defers Tridentity setup until a host activity exists: invoking this function object wraps the
 * captured parameter, flow and caller callback in a TridentityFlowCallback, then passes it to
 * TridentityManager.configure with ThreeDSHelper's production flag and config.
 */
package com.payu.threeDS2.utils

import androidx.appcompat.app.AppCompatActivity
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.enums.TridentityFlow
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback

/**
 * Receives the host [AppCompatActivity] and configures [TridentityManager] against it, with a
 * [TridentityFlowCallback] that handles the flow's result.
 */
internal class ChallengeHostLauncher(
    private val parameter: ChallengeParameter,
    private val flow: TridentityFlow,
    private val callback: PayU3DS2BaseCallback
) : (AppCompatActivity) -> Unit {
    override fun invoke(host: AppCompatActivity) {
        val tridentityFlowCallback = TridentityFlowCallback(
            activity = host,
            parameter = parameter,
            flow = flow,
            callback = callback
        )
        // The manager gets the wrapper, not the caller's callback, so any result it reports is
        // routed by flow first.
        TridentityManager.configure(
            appCompatActivity = host,
            isProduction = ThreeDSHelper.isProduction,
            challengeParameter = parameter,
            flowType = flow,
            config = ThreeDSHelper.config,
            callback = tridentityFlowCallback
        )
    }
}
