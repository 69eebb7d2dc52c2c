package com.zalmevel.teams.imlib;

import android.net.Uri;

/**
 * Gives the preview image of a location message.
 */
public interface ILocationThumbnailProvider {

    Uri getLocationPreview(double latitude, double longitude, String coordType);
}
