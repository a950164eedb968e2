package com.payu.threeDS2.network

/** 001's name for the request that HttpRequestSender sends. */
typealias ApiRequest = RequestPayload

/** 001 calls the query parameters params. */
var ApiRequest.params: HashMap<*, *>?
    get() = queryParams
    set(value) { queryParams = value }
