package com.zalmevel.app.web.offlineApp;

public interface OpenCallback {

    void onSuccess(String url);

    void onFail(String errorMsg);
}
