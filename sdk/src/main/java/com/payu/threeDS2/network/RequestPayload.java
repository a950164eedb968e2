/*
 * A mutable holder for a request's URL, body, headers and query parameters.
 */
package com.payu.threeDS2.network;

import java.util.HashMap;

public final class RequestPayload {
    public String url;
    public String body;
    public HashMap headers;
    public HashMap queryParams;
}
