package com.payu.threeDS2.interfaces.listeners

interface PayUAsyncTaskResponse {
    /**
     * httpCode defaults to null, so callers may leave it out.
     */
    fun onSuccess(response: Any, executionTime: Long, httpCode: Int? = null)
    fun onFailure(errorCode: Int, errorMessage: String, executionTime: Long, httpCode: Int? = null)
}
