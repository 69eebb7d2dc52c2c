package com.zalmevel.teams.imkit.provider;

import android.graphics.drawable.Drawable;

/**
 * Gives the progress drawable that image messages show while their picture loads.
 */
public interface ProgressDrawableProvider {

    Drawable newProgressDrawable();
}
