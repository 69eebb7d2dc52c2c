/*
 * Shakes a view sideways by shifting it 20·sin(50t) pixels, so over the animation it swings about
 * eight times between −20 and 20 with no vertical movement.
 */
package com.zalmevel.teams.custom;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CustomShakeAnimation extends Animation{
	
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		t.getMatrix().setTranslate((float)Math.sin(50 * interpolatedTime) * 20, 0);  
		super.applyTransformation(interpolatedTime, t);
	};
}
