package com.zalmevel.teams.custom.fresco;

import android.view.View;

/**
 * Registered through PhotoDraweeView.setOnViewTapListener; coordinates are relative to the view
 * itself.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a view.
     *
     * @param view - View the user tapped.
     * @param x    - where the user tapped from the left of the View.
     * @param y    - where the user tapped from the top of the View.
     */
    public void onViewTap(View view, float x, float y);
}
