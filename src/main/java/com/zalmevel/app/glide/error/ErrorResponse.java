package com.zalmevel.app.glide.error;

/**
 * A JSON error that the server sends in place of an image: its code and message.
 */
public class ErrorResponse {

    public int code;
    public String msg;
    public boolean status = true;
}
