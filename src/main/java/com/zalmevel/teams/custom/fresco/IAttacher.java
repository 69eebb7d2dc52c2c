package com.zalmevel.teams.custom.fresco;

import android.view.GestureDetector;
import android.view.View;

/**
 * The zoom settings and tap listeners of a zoomable drawee view.
 */
public interface IAttacher {

	float DEFAULT_MAX_SCALE = 3.0f;
	float DEFAULT_MID_SCALE = 1.75f;
	float DEFAULT_MIN_SCALE = 1.0f;
	long ZOOM_DURATION = 200L;

	float getMinimumScale();

	void setMinimumScale(float minimumScale);

	float getMediumScale();

	void setMediumScale(float mediumScale);

	float getMaximumScale();

	void setMaximumScale(float maximumScale);

	float getScale();

	void setScale(float scale);

	void setScale(float scale, boolean animate);

	void setScale(float scale, float focalX, float focalY, boolean animate);

	void setZoomTransitionDuration(long duration);

	void setAllowParentInterceptOnEdge(boolean allow);

	void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener);

	void setOnScaleChangeListener(OnScaleChangeListener listener);

	void setOnLongClickListener(View.OnLongClickListener listener);

	OnPhotoTapListener getOnPhotoTapListener();

	void setOnPhotoTapListener(OnPhotoTapListener listener);

	OnViewTapListener getOnViewTapListener();

	void setOnViewTapListener(OnViewTapListener listener);

	void update(int imageWidth, int imageHeight);
}
