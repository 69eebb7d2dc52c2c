package com.zalmevel.teams.imlib;

/**
 * Turns the file id of an image, video or avatar into the URL it is loaded from.
 */
public interface FileUrlGenerator {

    String getImageThumbnailUrl(String fileId);

    String getImageLargeUrl(String fileId);

    String getImageOriginUrl(String fileId);

    String getVideoThumbnail(String fileId);
}
