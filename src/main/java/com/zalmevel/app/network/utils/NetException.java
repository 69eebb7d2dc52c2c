package com.zalmevel.app.network.utils;

import okhttp3.Response;

/**
 * A failed request: the response (when the server answered), the cause, and the id of the error
 * (the HTTP code when the server answered with an error status).
 */
public class NetException extends Exception {

    public final int id;
    private final Response response;

    public NetException(Response response, Throwable cause, int id) {
        super(cause != null ? cause.getMessage() : (response != null ? "HTTP " + response.code() : "request failed"), cause);
        this.response = response;
        this.id = id;
    }

    public Response getResponse() {
        return response;
    }
}
