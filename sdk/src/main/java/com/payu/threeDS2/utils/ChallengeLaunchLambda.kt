/*
 * Wraps ThreeDSHelper.launchChallenge in a no-argument function, so AuthTypeResultLambda and
 * TransactionFallbackCallback can start the challenge with the activity, parameter and callback
 * captured at construction.
 */
package com.payu.threeDS2.utils

import android.app.Activity
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback

internal class ChallengeLaunchLambda(
    private val activity: Activity,
    private val parameter: ChallengeParameter,
    private val callback: PayU3DS2BaseCallback
) : () -> Unit {
    override fun invoke() {
        ThreeDSHelper.launchChallenge(
            activity = activity,
            parameter = parameter,
            callback = callback
        )
    }
}
