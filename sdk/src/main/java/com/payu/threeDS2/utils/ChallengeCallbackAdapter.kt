/*
 * Passes a Tridentity session result back into the 3DS flow. Outside REGISTRATION, both success
 * and error go on to launch the challenge. In REGISTRATION, the outcome is reported to the wrapped
 * callback instead.
 */
package com.payu.threeDS2.utils

import android.app.Activity
import com.payu.threedsbase.data.ChallengeParameter
import com.payu.threedsbase.enums.TridentityFlow
import com.payu.threedsbase.interfaces.listeners.PayU3DS2BaseCallback

class ChallengeCallbackAdapter(
    private val activity: Activity,
    private val parameter: ChallengeParameter,
    private val flow: TridentityFlow,
    private val callback: PayU3DS2BaseCallback
) : PayU3DS2BaseCallback {

    override fun onSuccess(response: Any) {
        if (flow != TridentityFlow.REGISTRATION) {
            ThreeDS2Helper.launchChallenge(activity, parameter, callback)
        } else {
            val result = HashMap<String, Any>()
            result["mfaRegistrationStatus"] = "mfa_registration_success"
            callback.onSuccess(result)
            // After registration succeeds, the shared service and transaction in ThreeDS2Helper
            // are cleared; the error path leaves them set.
            ThreeDS2Helper.threeDS2Service = null
            ThreeDS2Helper.transaction = null
        }
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        if (flow != TridentityFlow.REGISTRATION) {
            ThreeDS2Helper.launchChallenge(activity, parameter, callback)
        } else {
            callback.onError(errorCode, errorMessage)
        }
    }
}
