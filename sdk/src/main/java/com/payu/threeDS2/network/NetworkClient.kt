/*
 * Sends one asynchronous OkHttp request built from a RequestPayload. Responses go to
 * ResponseCallback, which calls back into isValidJson here. Every outcome reaches the
 * PayUAsyncTaskResponse with the elapsed milliseconds since the call started.
 */
package com.payu.threeDS2.network

import com.payu.threeDS2.interfaces.listeners.PayUAsyncTaskResponse
import com.payu.threeDS2.utils.Utils
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

class NetworkClient {

    fun executeRequest(
        httpMethod: String,
        payUNetworkData: RequestPayload,
        payUAsyncTaskResponse: PayUAsyncTaskResponse
    ) {
        // Captured before validation so that even the early failures report an elapsed time.
        val startTimeMillis = System.currentTimeMillis()
        var url: String = ""
        val body = payUNetworkData.body

        // A POST with a null or empty body fails with code 1 before any network work.
        if (httpMethod == "POST" && body.isNullOrEmpty()) {
            payUAsyncTaskResponse.onFailure(
                1, "Request body missing",
                Utils.getTimeDifferenceInMilliSeconds(startTimeMillis)
            )
            return
        }

        payUNetworkData.url?.let {
            url = it
        }
        // A null or empty url takes this path and fails with code 1.
        if (url.isNullOrEmpty()) {
            payUAsyncTaskResponse.onFailure(
                1, "API endpoint path missing", Utils.getTimeDifferenceInMilliSeconds(
                    startTimeMillis
                )
            )
            return
        }

        //Creating client
        val client: OkHttpClient = OkHttpClient
            .Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS).build()

        // Creating media type
        val mediaType: MediaType = "application/x-www-form-urlencoded".toMediaType()

        // Without post(), the Request.Builder default is GET, so every method other than "POST" is
        // sent as a GET.
        val request = Request.Builder().apply {
            addHeader("accept", "application/json")

            if (httpMethod == "POST") {
                //Setting up body
                post(body!!.toRequestBody(mediaType))

                // Adding URL
                url(url)
            } else {
                //Setting query param
                var queryParam = ""
                // With {a=1, b=2} this builds "a=1&b=2&", and dropLast(1) removes the trailing
                // '&'. Values are URL-encoded. With no params the URL ends in a bare "?".
                payUNetworkData.queryParams?.forEach {
                    val key = it.key
                    val value = it.value
                    queryParam += "${key}=${URLEncoder.encode(value.toString(), "UTF-8")}" + "&"
                }

                //Adding URL with query param
                url("$url?${queryParam.dropLast(1)}")
            }

            //Adding headers
            payUNetworkData.headers?.forEach {
                // addHeader appends rather than replaces, so a caller header named "accept" adds a
                // second value next to the one set above.
                addHeader("${it.key}", "${it.value}")
            }
        }.build()

        //Generating call
        val call = client.newCall(request)

        //Executing request
        call.enqueue(ResponseCallback(payUAsyncTaskResponse, startTimeMillis, this))
    }

    /**
     * Accepts only a top-level JSON object, so an array or plain text returns false. A null
     * argument makes the `!!` throw, and the catch turns that into false.
     */
    fun isValidJson(data: String?): Boolean {
        try {
            JSONObject(data!!)
        } catch (exception: Exception) {
            return false
        }
        return true
    }
}
