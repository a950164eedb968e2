package com.payu.threeDS2.interfaces.listeners

interface PayUAsyncTaskResponse {
    /**
     * httpCode defaults to null, so callers may leave it out.
     */
    fun onSuccess(response: Any, executionTime: Long, httpCode: Int? = null)
        { onSuccess(response, executionTime) }
    fun onFailure(errorCode: Int, errorMessage: String, executionTime: Long, httpCode: Int? = null)
        { onFailure(errorCode, errorMessage, executionTime) }

    /** Handlers override either these forms or the ones with httpCode; each form reaches the other. */
    fun onSuccess(response: Any, executionTime: Long): Unit = onSuccess(response, executionTime, null)
    fun onFailure(errorCode: Int, errorMessage: String, executionTime: Long): Unit =
        onFailure(errorCode, errorMessage, executionTime, null)
}
