/*
 * Maps OkHttp's asynchronous result onto PayUAsyncTaskResponse and always delivers it on the
 * Android main thread through a main-looper Handler. Only a body that parses as a JSON object
 * reaches onSuccess. Below status 500, the status must also be exactly 200.
 */
package com.payu.threeDS2.network

import android.os.Handler
import android.os.Looper
import com.payu.threeDS2.interfaces.listeners.PayUAsyncTaskResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class NetworkCallback(
    private val responseListener: PayUAsyncTaskResponse,
    private val startTime: Long,
    private val sender: HttpRequestSender
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Handler(Looper.getMainLooper()).post {
            responseListener.onFailure(
                1,
                "Something went wrong, please try again",
                System.currentTimeMillis() - startTime
            )
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is read here on OkHttp's thread, before posting, because string() consumes the
        // stream.
        val result = response.body?.string()
        val httpStatus = response.code
        Handler(Looper.getMainLooper()).post {
            // 504 is checked first so it keeps its own code, and the other 5xx statuses fall
            // through to the JSON check.
            if (response.code == 504) {
                responseListener.onFailure(504, "Gateway timeout.", System.currentTimeMillis() - startTime, httpStatus)
            } else if (response.code >= 500) {
                try {
                    // A null body makes result!! throw inside the try, so it is also reported as
                    // 500. return@post leaves only the posted block.
                    JSONObject(result!!)
                } catch (e: Exception) {
                    responseListener.onFailure(
                        500,
                        "Something went wrong, please try again",
                        System.currentTimeMillis() - startTime,
                        httpStatus
                    )
                    return@post
                }
                // A 5xx reply with a JSON body goes to onSuccess, so the response handler can read
                // its error or metaData fields.
                responseListener.onSuccess(if (result.isNullOrEmpty()) "" else result, System.currentTimeMillis() - startTime, httpStatus)
            } else {
                val isSuccess = try {
                    JSONObject(result!!)
                    true
                } catch (e: Exception) {
                    false
                }
                // For example, a 201 with a JSON body and a 404 with any body both end as failure
                // code 500, with the server status attached.
                if (isSuccess && response.code == 200) {
                    responseListener.onSuccess(if (result.isNullOrEmpty()) "" else result, System.currentTimeMillis() - startTime, httpStatus)
                } else {
                    responseListener.onFailure(
                        500,
                        "Something went wrong, please try again",
                        System.currentTimeMillis() - startTime,
                        httpStatus
                    )
                }
            }
        }
    }
}
