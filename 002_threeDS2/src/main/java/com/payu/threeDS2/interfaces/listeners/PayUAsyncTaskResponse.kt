package com.payu.threeDS2.interfaces.listeners

/**
 * Handlers log executionTime and pass errorCode on to the caller unchanged.
 */
internal interface PayUAsyncTaskResponse {
    fun onSuccess(response: Any, executionTime: Long)
    fun onFailure(errorCode: Int, errorMessage: String, executionTime: Long)
}
