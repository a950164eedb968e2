package com.payu.threeDS2.network

/** Another name for the request that HttpRequestSender sends. */
typealias ApiRequest = RequestPayload

/** The query parameters, under the name params. */
var ApiRequest.params: HashMap<*, *>?
    get() = queryParams
    set(value) { queryParams = value }
