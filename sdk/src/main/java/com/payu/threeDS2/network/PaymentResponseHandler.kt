/*
 * Turns the reply to the payment POST into either a PArsResponse or an error for the callback.
 * onSuccess treats a present result.postToBank object as success: it copies the 3DS fields and any
 * MFA data into a PArsResponse and stores referenceId in InternalConfig. Without postToBank, the
 * error is chosen from the top-level error, message or metaData fields. onFailure logs transport
 * failures and forwards them unchanged. Every log call goes through the activity held by
 * paymentApi.apiLayer.
 */
package com.payu.threeDS2.network

import com.payu.threeDS2.config.InternalConfig
import com.payu.threeDS2.interfaces.listeners.PayUAsyncTaskResponse
import com.payu.threeDS2.utils.LoggingUtils
import com.payu.threedsbase.data.apiResponse.MFAParams
import com.payu.threedsbase.data.apiResponse.PArsResponse
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import org.json.JSONObject

class PaymentResponseHandler(
    private val paymentApi: PaymentApiService,
    private val callback: PayU3DS2Callback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any, time: Long) {
        // The response text is parsed as a JSON object; text that is not one makes the JSONObject
        // constructor throw JSONException.
        val result = JSONObject(response.toString()).optJSONObject("result")
        val postToBank = result?.optJSONObject("postToBank")

        // Example: {"error":"EX087"} has no result object, so postToBank is null, error is
        // non-empty, and the callback gets 108 "Please check hash".
        if (postToBank == null) {
            val error = JSONObject(response.toString()).optString("error")
            // optString returns an empty string for a missing key, so this tests whether an error
            // field is present.
            if (error.isNotEmpty()) {
                LoggingUtils.logMessage(paymentApi.apiLayer.activity!!, "_Payment API", "Error Please check hash", time)
                // Only EX087 maps to code 108 with a fixed message. Any other error is reported as
                // code 1 with the top-level message field.
                if (error == "EX087") {
                    callback.onError(108, "Please check hash")
                } else {
                    LoggingUtils.logMessage(paymentApi.apiLayer.activity!!, "_Payment API", "Error ${JSONObject(response.toString()).optString("message")}", time)
                    callback.onError(1, JSONObject(response.toString()).optString("message"))
                }
            } else {
                // With neither postToBank nor error, metaData.message is used if metaData exists,
                // and a generic message otherwise; both cases report code 1.
                val metaData = JSONObject(response.toString()).optJSONObject("metaData")
                metaData?.let {
                    LoggingUtils.logMessage(paymentApi.apiLayer.activity!!, "_Payment API", "Error ${it.optString("message")}", time)
                    callback.onError(1, it.optString("message"))
                } ?: run {
                    LoggingUtils.logMessage(paymentApi.apiLayer.activity!!, "_Payment API", "Error Something went wrong, please try again", time)
                    callback.onError(1, "Something went wrong, please try again")
                }
            }
        } else {
            // Stored in shared InternalConfig state; a missing referenceId stores an empty string.
            InternalConfig.referenceId = postToBank.optString("referenceId")
            val binData = JSONObject(response.toString()).optJSONObject("binData")
            // binValue is null when binData is absent and an empty string when binData has no
            // cardBin.
            val binValue = binData?.optString("cardBin")

            val pArsResponse = PArsResponse().apply {
                // optString turns every missing postToBank field into an empty string, not null.
                cavv = postToBank.optString("cavv")
                eci = postToBank.optString("eci")
                threeDSTransID = postToBank.optString("threeDSTransID")
                threeDSTransStatus = postToBank.optString("threeDSTransStatus")
                threeDSVersion = postToBank.optString("threeDSVersion")
                threeDSTransStatusReason = postToBank.optString("threeDSTransStatusReason")
                threeDSServerTransID = postToBank.optString("threeDSServerTransID")
                acsSignedContent = postToBank.optString("acsSignedContent")
                acsReferenceNumber = postToBank.optString("acsReferenceNumber")
                acsTransID = postToBank.optString("acsTransID")
            }

            // When postToBank has no mfaParams object, pArsResponse.mfaParams is left as
            // PArsResponse sets it.
            postToBank.optJSONObject("mfaParams")?.let { mfaJson ->
                val mfaParams = MFAParams().apply {
                    bankLogo = mfaJson.optString("bankLogo")
                    cardNetworkLogo = mfaJson.optString("cardNetworkLogo")
                    // The server sends the literal text "null" for absent ids
                    cardId = mfaJson.optString("cardId").takeIf { it != "null" }
                    tempCardId = mfaJson.optString("tempCardId").takeIf { it != "null" }
                    this.binValue = binValue
                    // optInt gives 0 when a timeout is missing or cannot be read as a number.
                    registrationTimeout = mfaJson.optInt("registrationTimeout")
                    transactionTimeout = mfaJson.optInt("transactionTimeout")
                    clientId = mfaJson.optString("clientId").takeIf { it != "null" }
                }
                pArsResponse.mfaParams = mfaParams
            }

            callback.onSuccess(pArsResponse)
        }
    }

    /**
     * The code and message from the network layer reach the callback unchanged after logging.
     */
    override fun onFailure(code: Int, errorMessage: String, time: Long) {
        LoggingUtils.logMessage(paymentApi.apiLayer.activity!!, "_Payment API", "Error $errorMessage", time)
        callback.onError(code, errorMessage)
    }
}
