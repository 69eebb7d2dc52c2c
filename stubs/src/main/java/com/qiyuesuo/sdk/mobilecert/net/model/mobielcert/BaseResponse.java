// Stand-in for the vendor module com.qiyuesuo.sdk.mobilecert's BaseResponse: the common reply body (code 0 is
// success, message explains a failure).
package com.qiyuesuo.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public int code;
    public String message;
}
