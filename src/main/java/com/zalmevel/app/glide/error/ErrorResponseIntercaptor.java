/*
 * OkHttp interceptor that lets each request run, then inspects successful, JSON-typed responses
 * for no-auth, image, redirect and video-cover URLs. If such a body parses as ErrorResponse and
 * ErrorResponseFilter, given the current top activity, treats it as a no-permission result, the
 * response is closed and an IOException is thrown, so the caller gets a failure instead of the
 * JSON. All other responses are returned unchanged.
 */
package com.zalmevel.app.glide.error;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ErrorResponseIntercaptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The request always proceeds first; only the URL filter decides whether its response is
        // examined afterwards.
        if (!isImageAuthCheckUrl(request.url())) {
            return response;
        }
        if (response.isSuccessful()) {
            if (!isJsonContentType(response)) {
                return response;
            }
            // peekBody copies the body without consuming it, so the response returned below can
            // still be read downstream; Long.MAX_VALUE puts no size cap on that copy.
            String responseBody = response.peekBody(Long.MAX_VALUE).string();
            ErrorResponse errorResponse = parseErrorResponse(responseBody);
            if (errorResponse != null) {
                Activity topActivity = ActivityUtils.getTopActivity();
                if (ErrorResponseFilter.isNoPremissionDatas(topActivity, errorResponse)) {
                    // The response is closed before throwing because it is never returned, so its
                    // resources would otherwise stay held.
                    response.close();
                    throw new IOException("HTTP NO PREMISSION");
                }
            }
        }
        return response;
    }

    /**
     * Examples: a path containing "/noauth/" matches, "?type=big" matches, "?videoType=videocover"
     * matches, while "?type=thumb" does not; query values are compared exactly and
     * case-sensitively.
     */
    private boolean isImageAuthCheckUrl(HttpUrl url) {
        if (url == null) {
            return false;
        }
        String path = url.encodedPath();
        if (!TextUtils.isEmpty(path) && path.contains("/noauth/")) {
            return true;
        }

        String type = url.queryParameter("type");
        if ("small".equals(type) || "big".equals(type) || "imgs".equals(type)
                || "image".equals(type) || "redirect".equals(type)) {
            return true;
        }

        String videoType = url.queryParameter("videoType");
        return "videocover".equals(videoType);
    }

    /**
     * A declared body media type decides on its own: application or text with a subtype containing
     * "json" (such as application/problem+json) is true, anything else false. The raw header is
     * used only without one, and a missing header counts as JSON.
     */
    private boolean isJsonContentType(Response response) {
        ResponseBody body = response.body();
        if (body != null) {
            MediaType contentType = body.contentType();
            if (contentType != null) {
                String type = contentType.type();
                String subType = contentType.subtype();
                if ("application".equalsIgnoreCase(type) && subType != null
                        && subType.toLowerCase().contains("json")) {
                    return true;
                }
                return "text".equalsIgnoreCase(type) && subType != null
                        && subType.toLowerCase().contains("json");
            }
        }

        String contentType = response.header("Content-Type");
        if (TextUtils.isEmpty(contentType)) {
            return true;
        }
        return contentType.toLowerCase().contains("json");
    }

    /**
     * A parse exception yields null, which makes intercept return the response untouched.
     */
    private ErrorResponse parseErrorResponse(String responseBody) {
        try {
            return GsonUtil.getObject(responseBody, ErrorResponse.class);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

}
