// Stand-in for JsBridge's CallBackFunction: answers a page's call (or receives a page handler's answer).
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
