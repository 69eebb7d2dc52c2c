package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.WeaverIMClient;

import java.util.Map;

/**
 * Addresses of IM files by rendition: "small" is the thumbnail, any other type the original
 * file; withParams adds the message's access parameters.
 */
public final class ImUrlUtils {

    private ImUrlUtils() {
    }

    public static String getIMUrl(String type, String fileId, Map<String, String> params, boolean withParams) {
        Map<String, String> p = withParams ? params : null;
        if ("small".equals(type)) {
            return WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(fileId, p);
        }
        return WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(fileId, p);
    }
}
