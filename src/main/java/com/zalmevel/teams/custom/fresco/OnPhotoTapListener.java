package com.zalmevel.teams.custom.fresco;

import android.view.View;

/**
 * Registered through PhotoDraweeView.setOnPhotoTapListener, which hands it to the attacher.
 */
public interface OnPhotoTapListener {

    /**
     * A callback to receive where the user taps on a photo.
     *
     * @param view - View the user tapped.
     * @param x    - horizontal position of the tap.
     * @param y    - vertical position of the tap.
     */
    public void onPhotoTap(View view, float x, float y);
}
