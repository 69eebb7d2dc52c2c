package com.zalmevel.teams.imlib;

import android.text.TextUtils;

/**
 * Builds file URLs on the no-auth file host that WeaverIMClient.initEteamsApi stores: the file
 * itself at noauth/{id}, and the small rendition with ?type=small. An id that already is a URL is
 * kept.
 */
public class DefaultFileUrlGenerator implements FileUrlGenerator {

    private static String url(String fileId, boolean small) {
        if (TextUtils.isEmpty(fileId)) {
            return "";
        }
        if (fileId.startsWith("http://") || fileId.startsWith("https://") || fileId.startsWith("file://")) {
            return fileId;
        }
        return SharedPreferencesUtil.getEteamsNoAuthFileHost() + "noauth/" + fileId + (small ? "?type=small" : "");
    }

    @Override
    public String getImageThumbnailUrl(String fileId) {
        return url(fileId, true);
    }

    @Override
    public String getImageLargeUrl(String fileId) {
        return url(fileId, false);
    }

    @Override
    public String getImageOriginUrl(String fileId) {
        return url(fileId, false);
    }

    @Override
    public String getVideoThumbnail(String fileId) {
        return url(fileId, true);
    }
}
