// Stand-in for android-query (AQuery) AjaxStatus, for use only if com.googlecode.android-query:android-query is
// dropped from the pom (no served version has the post(JSONObject) form and the visible request params that the
// app calls). The outcome of one request: the HTTP code (or a negative code when no answer came) and a message.
package com.androidquery.callback;

public class AjaxStatus {

    /** No answer: the connection failed or timed out (the app's callbacks test for -101). */
    public static final int NETWORK_ERROR = -101;
    /** An answer came but could not be turned into the asked type. */
    public static final int TRANSFORM_ERROR = -103;

    private int code = 200;
    private String message = "OK";
    private String error;

    public AjaxStatus() {
    }

    AjaxStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The body of an error answer, if the server sent one. */
    public String getError() {
        return error;
    }

    void setError(String error) {
        this.error = error;
    }
}
