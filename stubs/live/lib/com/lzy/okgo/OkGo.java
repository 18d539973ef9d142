/*
 * STAND-IN for OkGo (com.lzy.net:okgo 3.0.4), which no registry here serves: the members that
 * the live program calls, doing the real HTTP work with java.net (see README).
 */
package com.lzy.okgo;

import com.lzy.okgo.model.HttpHeaders;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final HttpHeaders commonHeaders = new HttpHeaders();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** The headers that every request sends */
    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }
}
