package com.zalmevel.teams.imkit;

import okhttp3.Headers;

/**
 * Settings for the image pipeline set up by WeaverIM.initImageLoadConfig: the headers that each
 * image request carries.
 */
public class ImageLoadConfig {

    private Headers headers;

    public ImageLoadConfig(Headers headers) {
        this.headers = headers;
    }

    public Headers getHeaders() {
        return headers;
    }
}
