package com.taboola.lightnetwork.protocols.http;

/** Stand-in for the news SDK's HTTP failure: status code (-1 when no answer came) and message. */
public class HttpError {
    public final int mCode;
    public final String mMessage;

    public HttpError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
