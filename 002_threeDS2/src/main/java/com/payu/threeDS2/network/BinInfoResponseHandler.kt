package com.payu.threeDS2.network

import com.payu.threeDS2.interfaces.listeners.PayUAsyncTaskResponse
import com.payu.threedsbase.data.apiResponse.BinInfoResponse
import com.payu.threedsbase.interfaces.listeners.PayU3DS2Callback
import org.json.JSONObject

class BinInfoResponseHandler(
    private val binInfoApi: BinInfoApiService,
    private val callback: PayU3DS2Callback
) : PayUAsyncTaskResponse {

    override fun onSuccess(response: Any, time: Long) {
        val jsonObject = JSONObject(response.toString())
        val status = jsonObject.optInt("status", 0)

        // Only status 1 is success. A missing status defaults to 0 and goes to the error branch.
        if (status == 1) {
            var binResponse: BinInfoResponse? = null
            if (jsonObject.has("data")) {
                val binValue = jsonObject.getJSONObject("data")
                // getJSONObject and getString throw JSONException when a field is missing, while
                // the opt* reads fall back to "" or 0.
                val binData = binValue.getJSONObject("bins_data")

                binResponse = BinInfoResponse()
                binResponse.apply {
                    cardType = binData.getString("card_type")
                    domestic = binData.getString("is_domestic")
                    atmPinCard = binData.optString("is_atmpin_card")
                    issuingBank = binData.getString("issuing_bank")
                    bin = binData.getString("bin")
                    category = binData.getString("category")
                    otpOnTheFly = binData.optInt("is_otp_on_the_fly")
                    siSupported = binData.optInt("is_si_supported")
                    messageVersion = binData.optString("messageVersion")
                    // True only when the value is exactly 1. If it is absent, optInt gives 0, so
                    // false.
                    oobEligible = binData.optInt("oobEligible") == 1
                }
            }

            if (binResponse != null) {
                binInfoApi.logToAnalytics("get_bin_info_success", time)
                callback.onSuccess(binResponse)
            } else {
                val errorMsg = "Something went wrong, please try again"
                binInfoApi.logToAnalytics(errorMsg, time)
                callback.onError(1, errorMsg)
            }
        } else {
            // A blank or absent msg is replaced by the generic text.
            val msg = jsonObject.optString("msg").takeIf { it.isNotBlank() }
                ?: "Something went wrong, please try again"
            binInfoApi.logToAnalytics("Error $msg", time)
            callback.onError(1, msg)
        }
    }

    override fun onFailure(code: Int, errorMessage: String, time: Long) {
        binInfoApi.logToAnalytics(errorMessage, time)
        callback.onError(code, errorMessage)
    }
}
