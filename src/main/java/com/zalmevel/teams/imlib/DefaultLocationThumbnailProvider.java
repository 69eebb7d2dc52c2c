package com.zalmevel.teams.imlib;

import android.net.Uri;

/**
 * Used while the app registers no provider of its own: there is no map service to draw a preview,
 * so a location message shows none.
 */
public class DefaultLocationThumbnailProvider implements ILocationThumbnailProvider {

    @Override
    public Uri getLocationPreview(double latitude, double longitude, String coordType) {
        return null;
    }
}
