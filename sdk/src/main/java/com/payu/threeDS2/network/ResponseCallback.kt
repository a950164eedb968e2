/*
 * Adapts OkHttp callbacks to PayUAsyncTaskResponse and delivers every result on the Android main
 * thread. Status code and a JSON-object check decide between success and failure. The elapsed time
 * is measured from the start time NetworkClient captured.
 */
package com.payu.threeDS2.network

import android.os.Handler
import android.os.Looper
import com.payu.threeDS2.interfaces.listeners.PayUAsyncTaskResponse
import com.payu.threeDS2.utils.Utils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class ResponseCallback(
    private val callback: PayUAsyncTaskResponse,
    private val startTimeMillis: Long,
    private val networkClient: NetworkClient
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // Transport errors such as timeouts lose their detail and become a generic code 1 failure.
        Handler(Looper.getMainLooper()).post {
            handleFailure(callback, startTimeMillis)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // Read on OkHttp's worker thread because string() performs I/O and can be consumed only
        // once.
        val responseBody = response.body?.string()
        // Posting moves the listener call onto the main thread.
        Handler(Looper.getMainLooper()).post {
            handleResponse(response, callback, startTimeMillis, networkClient, responseBody)
        }
    }

    companion object {
        private fun handleFailure(
            callback: PayUAsyncTaskResponse,
            startTimeMillis: Long
        ) {
            callback.onFailure(
                1, "Something went wrong, please try again",
                Utils.getTimeDifferenceInMilliSeconds(startTimeMillis)
            )
        }

        private fun handleResponse(
            response: Response,
            callback: PayUAsyncTaskResponse,
            startTimeMillis: Long,
            networkClient: NetworkClient,
            responseBody: String?
        ) {
            // Branch order matters, because 504 must be tested before the general ">= 500" case.
            when {
                response.code == 504 -> {
                    callback.onFailure(
                        504, "Gateway timeout.",
                        Utils.getTimeDifferenceInMilliSeconds(startTimeMillis)
                    )
                }
                // A server error whose body is a JSON object is reported as success, so callers
                // must read the error from the body. For example, a 503 with body {"status":0}
                // calls onSuccess.
                response.code >= 500 -> {
                    if (networkClient.isValidJson(responseBody)) {
                        callback.onSuccess(
                            responseBody.orEmpty(),
                            Utils.getTimeDifferenceInMilliSeconds(startTimeMillis)
                        )
                    } else {
                        callback.onFailure(
                            500,
                            "Something went wrong, please try again",
                            Utils.getTimeDifferenceInMilliSeconds(startTimeMillis)
                        )
                    }
                }
                // Only 200 succeeds here. A 201 with valid JSON, a 404, or a 200 with a non-JSON
                // body all fall to the failure branch.
                networkClient.isValidJson(responseBody) && response.code == 200 -> {
                    callback.onSuccess(
                        responseBody.orEmpty(),
                        Utils.getTimeDifferenceInMilliSeconds(startTimeMillis)
                    )
                }
                else -> {
                    // Non-5xx errors are still reported with code 500, so the real status code
                    // never reaches the callback.
                    callback.onFailure(
                        500,
                        "Something went wrong, please try again",
                        Utils.getTimeDifferenceInMilliSeconds(startTimeMillis)
                    )
                }
            }
        }
    }
}
