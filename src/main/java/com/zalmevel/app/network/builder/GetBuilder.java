package com.zalmevel.app.network.builder;

import com.zalmevel.app.network.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * A GET request: the parameters go in the query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        HttpUrl parsed = HttpUrl.get(absoluteUrl());
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        return new RequestCall(requestBuilder().url(urlBuilder.build()).get().build());
    }
}
