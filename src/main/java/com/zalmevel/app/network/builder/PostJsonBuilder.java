package com.zalmevel.app.network.builder;

import com.zalmevel.app.network.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST whose body is a JSON text (content).
 */
public class PostJsonBuilder extends OkHttpRequestBuilder<PostJsonBuilder> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String content = "{}";

    public PostJsonBuilder content(String content) {
        this.content = content == null ? "{}" : content;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(requestBuilder().url(absoluteUrl()).post(RequestBody.create(JSON, content)).build());
    }
}
