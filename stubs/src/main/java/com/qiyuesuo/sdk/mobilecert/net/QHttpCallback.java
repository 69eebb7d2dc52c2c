// Stand-in for the vendor module com.qiyuesuo.sdk.mobilecert's QHttpCallback: the result callback of its HTTP
// calls (parsed response object, or an error code with the cause).
package com.qiyuesuo.sdk.mobilecert.net;

public abstract class QHttpCallback {
    public abstract void onSuccess(Object message);

    public abstract void onError(int errorCode, Exception exception);
}
