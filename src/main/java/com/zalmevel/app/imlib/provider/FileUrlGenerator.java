package com.zalmevel.app.imlib.provider;

import java.util.Map;

/**
 * Builds the addresses of the files of messages, with the access parameters of the message
 * (weaOaId, weappAuthStr) appended. The app version's form of the teams FileUrlGenerator.
 */
public interface FileUrlGenerator {

    String getImageThumbnailUrl(String fileId, Map<String, String> params);

    String getImageLargeUrl(String fileId, Map<String, String> params);

    String getImageOriginUrl(String fileId, Map<String, String> params);

    String getVideoThumbnail(String fileId, Map<String, String> params);
}
