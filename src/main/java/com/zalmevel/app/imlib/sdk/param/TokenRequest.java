package com.zalmevel.app.imlib.sdk.param;

import java.util.Map;

/**
 * HTTP request that fetches the login token: URL, headers and body.
 */
public class TokenRequest {


    private final String url;
    private final Map<String, String> header;
    private final String body;

    public TokenRequest(String url, Map<String, String> header, String body) {
        this.url = url;
        this.header = header;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }
}
