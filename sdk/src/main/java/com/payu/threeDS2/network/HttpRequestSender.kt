/*
 * Sends one form-encoded HTTP call with OkHttp and reports the result through a
 * PayUAsyncTaskResponse. Bad input is reported right away with code 1, on the calling thread,
 * before any network work. Otherwise the call is enqueued, and NetworkCallback delivers the
 * outcome later.
 */
package com.payu.threeDS2.network

import com.payu.threeDS2.interfaces.listeners.PayUAsyncTaskResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

class HttpRequestSender {

    fun send(httpMethod: String, payUNetworkData: ApiRequest, payUAsyncTaskResponse: PayUAsyncTaskResponse) {
        val startTime = System.currentTimeMillis()
        val requestBody = payUNetworkData.body
        // The body check runs before the URL check, so a POST that lacks both reports only the
        // missing body.
        if (httpMethod == "POST" && requestBody.isNullOrEmpty()) {
            payUAsyncTaskResponse.onFailure(
                1,
                "Request body missing",
                System.currentTimeMillis() - startTime
            )
            return
        }
        val apiEndPoint = payUNetworkData.url
        if (apiEndPoint.isNullOrEmpty()) {
            payUAsyncTaskResponse.onFailure(
                1,
                "API endpoint path missing",
                System.currentTimeMillis() - startTime
            )
            return
        }

        // A new client is built for every call, with 10-second connect, write and read timeouts.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
        val mediaType = "application/x-www-form-urlencoded".toMediaType()

        val request = Request.Builder().apply {
            addHeader("accept", "application/json")

            // Any method other than POST goes out as GET, which is the builder's default method,
            // using the query string built below.
            if (httpMethod == "POST") {
                post(requestBody!!.toRequestBody(mediaType))
                url(apiEndPoint)
            } else {
                // Params are joined as key=value& (values URL-encoded) and the trailing & dropped,
                // e.g. {a=1, b=2} gives "?a=1&b=2"; with none, the URL ends in a bare "?".
                var queryParams = ""
                payUNetworkData.queryParams?.forEach { (key, value) ->
                    queryParams += "$key=${URLEncoder.encode(value.toString(), "UTF-8")}&"
                }

                url("$apiEndPoint?${queryParams.dropLast(1)}")
            }
            // addHeader appends rather than replaces, so a caller header named accept is sent
            // alongside the default one.
            payUNetworkData.headers?.forEach { (key, value) ->
                addHeader("$key", "$value")
            }
        }

        // startTime is passed on, so reported durations run from the start of send to the arrival
        // of the reply.
        client.newCall(request.build()).enqueue(
            NetworkCallback(
                payUAsyncTaskResponse,
                startTime,
                this
            )
        )
    }
}
