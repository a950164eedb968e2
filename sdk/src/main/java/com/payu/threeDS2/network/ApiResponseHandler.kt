/*
 * Turns the gateway's reply to the payment POST into one outcome for the caller. NetworkCallback
 * calls onSuccess with a body that parsed as JSON, and calls onFailure for I/O errors, timeouts
 * and unusable replies. A reply counts as a success only when result.postToBank is present. In
 * that case its referenceId goes into the shared SdkConfig and its fields are copied into a
 * PArsResponse for callback.onSuccess. Every other path logs api_failed and calls callback.onError
 * once.
 */
package com.payu.threeDS2.network

import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threeDS2.config.SdkConfig
import com.payu.threeDS2.interfaces.listeners.PayUAsyncTaskResponse
import com.payu.threedsbase.data.apiResponse.PArsResponse
import com.payu.threedsbase.data.apiResponse.PayU3DS2MFAParam
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import org.json.JSONObject

/**
 * networkData is read only for its URL in log events, and callback receives the single outcome.
 */
class ApiResponseHandler(
    private val networkData: ApiRequest,
    private val apiService: ThreeDS2ApiService,
    private val callback: PayU3DS2Callback
): PayUAsyncTaskResponse {

    override fun onSuccess(result: Any, duration: Long, statusCode: Int?) {
        val resultJson = JSONObject(result.toString()).optJSONObject("result")
        val postToBank = resultJson?.optJSONObject("postToBank")
        if (postToBank == null) {
            val errorCode = JSONObject(result.toString()).optString("error")
            // optString returns an empty string for an absent key, so a reply without error falls
            // through to the metaData check. For example, {"error":"E1","message":"Bad input"}
            // gives onError(1, "Bad input"), while error EX087 gives onError(108, "Please check
            // hash").
            if(errorCode.isNotEmpty()) {
                ThreeDS2ApiService.logEvent(apiService, "api_failed", "Error $errorCode", duration=duration, status=ResultStatus.Failed, logType = LogType.Error, level = Level.High, httpStatus=statusCode, url=networkData.url)
                when (errorCode) {
                    "EX087" -> {
                        callback.onError(108, "Please check hash")
                    }
                    else -> {
                        callback.onError(1, JSONObject(result.toString()).optString("message"))
                    }
                }
            } else {
                val metaData = JSONObject(result.toString()).optJSONObject("metaData")
                // The whole metaData object is logged, but only its message field is passed on,
                // still with code 1.
                if (metaData != null) {
                    ThreeDS2ApiService.logEvent(apiService, "api_failed", "Error $metaData", duration=duration, status=ResultStatus.Failed, logType = LogType.Error, level =Level.High, httpStatus=statusCode, url=networkData.url)
                    callback.onError(1, metaData.optString("message"))
                } else {
                    ThreeDS2ApiService.logEvent(apiService, "api_failed", "Error Something went wrong, please try again", duration=duration, status=ResultStatus.Failed, logType = LogType.Error, level = Level.High, httpStatus=statusCode, url=networkData.url)
                    callback.onError(1, "Something went wrong, please try again")
                }
            }
        } else {
            // This is set before the callback runs, so code started from onSuccess can already
            // read it. A missing key stores an empty string.
            SdkConfig.referenceId = postToBank.optString("referenceId")

            ThreeDS2ApiService.logEvent(apiService,"api_success", "$resultJson", duration=duration, status=ResultStatus.Success, httpStatus = statusCode, url=networkData.url)
            // These top-level fields use optString, so absent ones become empty strings. The
            // mfaParams fields use getStringOrNull instead, so they become null when absent, empty
            // or the literal null.
            val responseParams : PArsResponse = PArsResponse().apply {
                setCavv(postToBank.optString("cavv"))
                setEci(postToBank.optString("eci"))
                setThreeDSTransID(postToBank.optString("threeDSTransID"))
                setThreeDSTransStatus(postToBank.optString("threeDSTransStatus"))
                setThreeDSVersion(postToBank.optString("threeDSVersion"))
                setThreeDSTransStatusReason(postToBank.optString("threeDSTransStatusReason"))
                setThreeDSServerTransID(postToBank.optString("threeDSServerTransID"))
                setAcsSignedContent(postToBank.optString("acsSignedContent"))
                setAcsReferenceNumber(postToBank.optString("acsReferenceNumber"))
                setAcsTransID(postToBank.optString("acsTransID"))
                val mfaParams = postToBank.optJSONObject("mfaParams")
                // Without mfaParams the response keeps no MFA parameter. criticalityIndicator
                // reads as false when it is missing.
                if (mfaParams != null) {
                    setPayU3DS2MfaParam(PayU3DS2MFAParam().apply {
                        setMessageType(ThreeDS2ApiService.getStringOrNull("messageType", mfaParams))
                        setName(ThreeDS2ApiService.getStringOrNull("name", mfaParams))
                        setId(ThreeDS2ApiService.getStringOrNull("id", mfaParams))
                        setCriticalityIndicator(mfaParams.optBoolean("criticalityIndicator"))
                        setStatus(ThreeDS2ApiService.getStringOrNull("status", mfaParams))
                        setIssuerImage(ThreeDS2ApiService.getStringOrNull("issuerImage", mfaParams))
                        setPsImage(ThreeDS2ApiService.getStringOrNull("psImage", mfaParams))
                        setTdyClientId(ThreeDS2ApiService.getStringOrNull("tdyClientId", mfaParams))
                        setTdyCardId(ThreeDS2ApiService.getStringOrNull("tdyCardId", mfaParams))
                        setData(ThreeDS2ApiService.getStringOrNull("data", mfaParams))
                    })
                }
            }
            callback.onSuccess(responseParams)
        }
    }

    /**
     * The status code and message come from HttpRequestSender or NetworkCallback and are forwarded
     * unchanged. Examples are 1 for a missing body or an I/O error, 504 for a gateway timeout and
     * 500 for an unusable reply.
     */
    override fun onFailure(statusCode: Int, failureMessage: String, duration: Long, statusCodeServer: Int?) {
        ThreeDS2ApiService.logEvent(apiService,"api_failed", "Error $failureMessage", statusCode = statusCode, logType = LogType.Error, level = Level.High, duration=duration,  status=ResultStatus.Failed, url = networkData.url)
        callback.onError(statusCode, failureMessage)
    }
}
