package com.zalmevel.teams.custom.circularavatar;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmevel.teams.custom.CircleImageView;

/**
 * The round avatar of a person or a group (a group's picture is made of its members' avatars by
 * JoinBitmaps); the same round image view as CircleImageView.
 */
public class CircularImageView extends CircleImageView {

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
