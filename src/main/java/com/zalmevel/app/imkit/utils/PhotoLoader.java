package com.zalmevel.app.imkit.utils;

import android.content.Context;

import com.zalmevel.app.imkit.model.ImageItem;

/**
 * Reads the photos of the device's media store (the loader of com.zalmevel.teams.imkit.utils),
 * as the app IM kit's ImageItems.
 */
public class PhotoLoader extends com.zalmevel.teams.imkit.utils.PhotoLoader {

    public PhotoLoader(Context context) {
        super(context);
    }

    @Override
    protected ImageItem newItem() {
        return new ImageItem();
    }

    @Override
    public ImageItem getLatestPhoto() {
        return (ImageItem) super.getLatestPhoto();
    }
}
