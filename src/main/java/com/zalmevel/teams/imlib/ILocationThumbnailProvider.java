package com.zalmevel.teams.imlib;

/**
 * Gives the preview image of a location message.
 */
public interface ILocationThumbnailProvider {

    String getLocationPreview(double latitude, double longitude, String coordType);
}
