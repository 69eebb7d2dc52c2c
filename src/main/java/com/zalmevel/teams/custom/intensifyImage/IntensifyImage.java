package com.zalmevel.teams.custom.intensifyImage;

import java.io.File;

/**
 * A view that shows a (possibly very large) picture that can be zoomed and moved.
 */
public interface IntensifyImage {

	void setImage(File file);

	/** A single tap; inside tells whether it hit the picture. */
	interface OnSingleTapListener {
		void onSingleTap(boolean inside);
	}

	/** A long press; inside tells whether it hit the picture. */
	interface OnLongPressListener {
		void onLongPress(boolean inside);
	}

	/** The picture could not be decoded. */
	interface OnExceptionCallBack {
		void onExceptionCallBack();
	}
}
