package com.wibmo.tridentity_headless.di

import org.json.JSONObject

// Stand-ins for the device-binding SDK's callback interfaces.

interface ConfigStatusCallback {
    fun onSuccess(event: JSONObject)
    fun onError(code: Int, error: String)
}

interface RegistrationStatusCallBack {
    fun onSuccess(event: JSONObject)
    fun onError(code: Int, error: String)
    fun onRegistrationProgress(progressJson: String) {}
}

interface UpdateTransactionCallback {
    fun onSuccess(event: JSONObject)
    fun onError(code: Int, error: String)
    fun onTransactionProgress(progressJson: String) {}
}

interface DeregCallback {
    fun onSuccess(event: JSONObject)
    fun onError(code: Int, error: String)
}
