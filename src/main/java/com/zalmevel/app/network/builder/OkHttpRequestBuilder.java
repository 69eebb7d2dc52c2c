package com.zalmevel.app.network.builder;

import android.text.TextUtils;

import com.zalmevel.app.network.request.RequestCall;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * What the request builders share: the address, the parameters and the headers; the login key of
 * the signed-in user goes with every request.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String key, String value) {
        params.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        headers.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return (T) this;
    }

    protected String absoluteUrl() {
        return NewAPIConst.toAbsolute(url);
    }

    protected Request.Builder requestBuilder() {
        Request.Builder builder = new Request.Builder();
        String loginKey = Utils.getLoginKeyValue();
        if (!TextUtils.isEmpty(loginKey)) {
            builder.header("ETEAMSID", loginKey);
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        return builder;
    }

    public abstract RequestCall build();
}
