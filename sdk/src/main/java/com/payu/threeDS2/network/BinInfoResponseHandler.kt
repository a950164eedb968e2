/*
 * Turns the raw bin-info API reply into a BinInfoResponse or an error for the caller's
 * PayU3DS2Callback, logging each outcome with the request URL through
 * BinInfoService.sendAnalyticsEvent. onSuccess handles replies the transport accepted, but it
 * still treats any status other than 1 as a failure. onFailure forwards transport errors
 * unchanged.
 */
package com.payu.threeDS2.network

import com.payu.threeDS2.enums.Level
import com.payu.threeDS2.enums.LogType
import com.payu.threeDS2.enums.ResultStatus
import com.payu.threedsbase.data.apiResponse.BinInfoResponse
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import com.payu.threeDS2.interfaces.listeners.PayUAsyncTaskResponse
import org.json.JSONObject

class BinInfoResponseHandler(
    private val binInfoService: BinInfoService,
    private val request: ApiRequest,
    private val callback: PayU3DS2Callback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any, executionTime: Long, responseCode: Int?) {
        val data = response.toString()
            // A body that is not a JSON object makes JSONObject throw JSONException, which is not
            // caught here.
            val result = JSONObject(data)
            // A missing or non-numeric status reads as 0 and takes the error branch.
            if (result.optInt("status", 0) == 1) {

                val responseBinInfoObj: BinInfoResponse? = extractBinInfoResponse(result)
                if (responseBinInfoObj != null) {
                    binInfoService.sendAnalyticsEvent(
                        action = "api_success",
                        message = "get_bin_info_success $data",
                         startTime = executionTime,
                        resultStatus = ResultStatus.Success,
                        responseCode = responseCode,
                        requestUrl = request.url
                    )
                    callback.onSuccess(responseBinInfoObj)
                } else {
                    binInfoService.sendAnalyticsEvent(
                        action = "api_failed",
                        message = data, level = Level.High, logType = LogType.Error,
                        startTime = executionTime,
                        resultStatus = ResultStatus.Failed,
                        requestUrl = request.url
                    )
                    callback.onError(
                        1,
                        "Something went wrong, please try again"
                    )
                }
            } else {
                // optString returns an empty string when msg is absent, and the blank check then
                // supplies the fallback text. The analytics event logs the raw body, not this
                // message.
                var errorMsg = result.optString("msg")
                if (errorMsg.isNullOrBlank()) {
                    errorMsg = "Something went wrong, please try again"
                }
                binInfoService.sendAnalyticsEvent(
                    action = "api_failed",
                    message = data, level = Level.High, logType = LogType.Error,
                    startTime = executionTime,
                    resultStatus = ResultStatus.Failed,
                    requestUrl = request.url

                )
                callback.onError(1, errorMsg)
            }

    }

    /**
     * Returns null only when "data" is absent. Once "data" is present, bins_data and the
     * card_type, is_domestic, issuing_bank, bin and category keys are required, because
     * getJSONObject and getString throw JSONException if any is missing. The opt fields fall back
     * to "" or 0.
     */
    private fun extractBinInfoResponse(result: JSONObject): BinInfoResponse? {
        var responseBinInfoObj: BinInfoResponse? = null
        if (result.has("data")) {
            val binsObj = result.getJSONObject("data").getJSONObject("bins_data")

            responseBinInfoObj = BinInfoResponse().apply {
                this.cardType = binsObj.getString("card_type")
                this.domestic = binsObj.getString("is_domestic")
                this.atmPinCard = binsObj.optString("is_atmpin_card")
                this.issuingBank = binsObj.getString("issuing_bank")
                this.bin = binsObj.getString("bin")
                this.category = binsObj.getString("category")

                this.otpOnTheFly = binsObj.optInt("is_otp_on_the_fly")
                this.siSupported = binsObj.optInt("is_si_supported")
                this.messageVersion = binsObj.optString("messageVersion")

                // True only for the integer 1; an absent field or any other value gives false.
                this.oobEligible = binsObj.optInt("oobEligible") == 1
            }
        }
        return responseBinInfoObj
    }

    /**
     * The transport's own errorCode and message reach the callback unchanged, unlike failures in
     * onSuccess, which always use code 1.
     */
    override fun onFailure(errorCode: Int, errorMessage: String, executionTime: Long, responseCode: Int?) {
        binInfoService.sendAnalyticsEvent(
            "api_failed", "Error $errorMessage", errorCode = errorCode, level = Level.High,
            logType = LogType.Error, startTime = executionTime, resultStatus = ResultStatus.Failed,
            responseCode = responseCode, requestUrl = request.url
        )
        callback.onError(errorCode, errorMessage)
    }
}
