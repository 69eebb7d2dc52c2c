package com.zalmevel.app.network.utils;

import okhttp3.Response;

/**
 * A failed request: the response (when the server answered), the cause and the HTTP code.
 */
public class NetException extends Exception {

    private final Response response;
    private final int code;

    public NetException(Response response, Throwable cause, int code) {
        super(cause != null ? cause.getMessage() : (response != null ? "HTTP " + response.code() : "request failed"), cause);
        this.response = response;
        this.code = code;
    }

    public Response getResponse() {
        return response;
    }

    public int getCode() {
        return code;
    }
}
