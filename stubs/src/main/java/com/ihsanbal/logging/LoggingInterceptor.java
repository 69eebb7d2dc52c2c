// Stand-in for LoggingInterceptor (OkHttp): adds the configured headers to every request and, when loggable,
// logs method/url/status (BASIC), plus headers (HEADERS) or bodies (BODY) under the request/response tags.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class LoggingInterceptor implements Interceptor {

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.headers.isEmpty()) {
            Request.Builder rb = request.newBuilder();
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                rb.header(header.getKey(), header.getValue());
            }
            request = rb.build();
        }
        boolean log = builder.loggable && builder.level != Level.NONE;
        if (log) {
            StringBuilder sb = new StringBuilder(request.method()).append(' ').append(request.url());
            if (builder.level == Level.HEADERS || builder.level == Level.BODY) {
                sb.append('\n').append(request.headers());
            }
            if (builder.level == Level.BODY && request.body() != null) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                sb.append('\n').append(buffer.readUtf8());
            }
            Log.println(builder.priority, builder.requestTag, sb.toString());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        if (log) {
            long ms = (System.nanoTime() - start) / 1000000L;
            StringBuilder sb = new StringBuilder().append(response.code()).append(' ').append(response.message())
                    .append(' ').append(response.request().url()).append(" (").append(ms).append("ms)");
            if (builder.level == Level.HEADERS || builder.level == Level.BODY) {
                sb.append('\n').append(response.headers());
            }
            if (builder.level == Level.BODY && response.body() != null) {
                sb.append('\n').append(response.peekBody(1024 * 1024).string());
            }
            Log.println(builder.priority, builder.responseTag, sb.toString());
        }
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String requestTag = "LoggingI";
        private String responseTag = "LoggingI";
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
