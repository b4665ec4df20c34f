package com.taboola.lightnetwork.protocols.http;

import java.nio.charset.StandardCharsets;

/** Stand-in for the news SDK's HTTP answer: status code and body, as bytes and as text. */
public class HttpResponse {
    public final int mCode;
    public final byte[] mMessageAsBytes;
    public final String mMessage;

    public HttpResponse(int code, byte[] body) {
        mCode = code;
        mMessageAsBytes = body;
        mMessage = new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + mCode + ", bytes=" + mMessageAsBytes.length + "}";
    }
}
