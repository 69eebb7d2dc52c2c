package com.zalmevel.app.imlib.provider;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * The teams version's file addresses (no-auth file host, small rendition for thumbnails), with
 * the message's access parameters added to the query.
 */
public class DefaultFileUrlGenerator implements FileUrlGenerator {

    private final com.zalmevel.teams.imlib.FileUrlGenerator base = new com.zalmevel.teams.imlib.DefaultFileUrlGenerator();

    private static String withParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    @Override
    public String getImageThumbnailUrl(String fileId, Map<String, String> params) {
        return withParams(base.getImageThumbnailUrl(fileId), params);
    }

    @Override
    public String getImageLargeUrl(String fileId, Map<String, String> params) {
        return withParams(base.getImageLargeUrl(fileId), params);
    }

    @Override
    public String getImageOriginUrl(String fileId, Map<String, String> params) {
        return withParams(base.getImageOriginUrl(fileId), params);
    }

    @Override
    public String getVideoThumbnail(String fileId, Map<String, String> params) {
        return withParams(base.getVideoThumbnail(fileId), params);
    }
}
